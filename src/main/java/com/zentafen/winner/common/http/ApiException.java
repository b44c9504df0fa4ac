package com.zentafen.winner.common.http;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request. A code given by the server's envelope counts as normal; a parse error (8001),
 * a non-2xx answer or a broken connection does not.
 */
public class ApiException extends IOException {

    public static final int PARSE_ERROR = 8001;

    private final int code;
    private final String msg;

    /**
     * Wraps a transport failure: a non-2xx answer keeps its HTTP status as the code, anything else
     * gets -1.
     */
    public ApiException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = cause instanceof HttpException ? ((HttpException) cause).code() : -1;
        this.msg = cause == null || cause.getMessage() == null ? String.valueOf(cause) : cause.getMessage();
    }

    public ApiException(Throwable cause, int code, String msg) {
        super(msg, cause);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * True for the error codes the server sends on purpose (daily limits and the like).
     */
    public boolean isNormal() {
        return code > 0 && code != PARSE_ERROR && !(getCause() instanceof HttpException);
    }
}
