/*
 * Stand-in for the platform's kd.bos.openapi.common.constant.ApiErrorCode: the open API's error
 * codes that the plug-in uses; each status code is the code's name.
 */
package kd.bos.openapi.common.constant;

public enum ApiErrorCode {
    Data_Invalid, Data_UpdateFail, HTTP_INTERNAL_ERROR;

    public String getStatusCode() {
        return name();
    }
}
