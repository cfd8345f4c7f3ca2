/*
 * Stand-in for the platform's kd.bos.openapi.common.util.CollectionUtil.
 */
package kd.bos.openapi.common.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
