/*
 * A mutable holder of a server answer's status, message and data, with one getter and one setter
 * per field; nothing checks or converts the values.
 */
package com.galvafen.sdk.http2;

/**
 * A server answer {status, message, data}; data stays JSON text.
 */
public class HttpResponse {
    private int status;
    private String message;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
