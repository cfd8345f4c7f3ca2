/*
 * Stand-in for the platform's kd.bos.openapi.common.util.StringUtil.
 */
package kd.bos.openapi.common.util;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
