/*
 * Stand-in for the platform's kd.bos.lang.Lang: the current language, from the host data.
 */
package kd.bos.lang;

import host.HostData;

public enum Lang {
    zh_CN, en_US;

    public static Lang get() {
        return valueOf(HostData.get("lang"));
    }
}
