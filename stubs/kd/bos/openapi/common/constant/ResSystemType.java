/*
 * Stand-in for the platform's kd.bos.openapi.common.constant.ResSystemType: the resource types
 * that localized texts are loaded for.
 */
package kd.bos.openapi.common.constant;

public enum ResSystemType {
    PUB_FORM_PLUGIN;

    public String getType() {
        return name();
    }
}
