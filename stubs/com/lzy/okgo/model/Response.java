// Stand-in for OkGo's response wrapper (see the class comment).
package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's response wrapper: the converted body, the HTTP status code (-1 when no HTTP
 * response arrived) and a message (the HTTP reason phrase, or the error's message on failure).
 */
public class Response<T> {
    private final T body;
    private final int code;
    private final String message;

    public Response(T body, int code, String message) {
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
