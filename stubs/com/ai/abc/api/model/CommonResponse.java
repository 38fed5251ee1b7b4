// Stand-in for outside framework code that can't be had here: the response wrapper
// that the controller answers with, holding only the members that the project calls.
package com.ai.abc.api.model;

public class CommonResponse<T> {
    private static final String SUCCESS_CODE = "0";

    private String code;
    private String message;
    private T data;

    private CommonResponse(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> CommonResponse<T> ok() {
        return ok(null);
    }

    public static <T> CommonResponse<T> ok(T data) {
        return new CommonResponse<T>(SUCCESS_CODE, "success", data);
    }

    public static <T> CommonResponse<T> fail(String code, String message) {
        return new CommonResponse<T>(code, message, null);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
