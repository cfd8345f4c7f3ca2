/*
 * Stand-in for the platform's kd.bos.openapi.common.result.CustomApiResult: an open API answer.
 */
package kd.bos.openapi.common.result;

public class CustomApiResult<T> {

    private String errorCode;
    private String message;
    private T data;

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
