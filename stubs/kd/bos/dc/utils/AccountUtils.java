/*
 * Stand-in for the platform's kd.bos.dc.utils.AccountUtils: reads accounts from the host data.
 */
package kd.bos.dc.utils;

import host.HostData;
import kd.bos.dc.api.model.Account;

public class AccountUtils {

    /**
     * Null when the host data holds no account of that id.
     */
    public static Account getAccountById(String accountId) {
        String name = HostData.get("account." + accountId + ".name");
        return name == null ? null : new Account(HostData.get("tenant.id"), accountId, name);
    }
}
