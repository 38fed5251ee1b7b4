// Stand-in for outside framework code that can't be had here: the unchecked business
// exception that the service throws, holding only the members that the project calls.
package com.ai.abc.exception;

public class BaseException extends RuntimeException {
    private String code;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
