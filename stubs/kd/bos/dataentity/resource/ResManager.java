/*
 * Stand-in for the platform's kd.bos.dataentity.resource.ResManager: it holds no translations, so
 * every text is loaded as given.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String systemType) {
        return text;
    }
}
