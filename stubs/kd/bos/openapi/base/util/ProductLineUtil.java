/*
 * Stand-in for the platform's kd.bos.openapi.base.util.ProductLineUtil: the host's product line
 * code, from the host data.
 */
package kd.bos.openapi.base.util;

import host.HostData;

public class ProductLineUtil {

    public static String getProductLine() {
        return HostData.get("productline");
    }
}
