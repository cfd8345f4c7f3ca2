/*
 * Stand-in for the platform's kd.bos.service.authorize.model.ApiCommonResult: the result that a
 * service hands back to the platform.
 */
package kd.bos.service.authorize.model;

public class ApiCommonResult<T> {

    private boolean status;
    private String errorCode;
    private String message;
    private T data;

    public static <T> ApiCommonResult<T> getSuccessResult(String errorCode, String message) {
        ApiCommonResult<T> result = new ApiCommonResult<>();
        result.setStatus(true);
        result.setErrorCode(errorCode);
        result.setMessage(message);
        return result;
    }

    public static <T> ApiCommonResult<T> getFailResult(String errorCode, String message) {
        ApiCommonResult<T> result = getSuccessResult(errorCode, message);
        result.setStatus(false);
        return result;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
