// A stand-in for Facebook SDK 3.x Response (not served): the answer of a Graph request (the raw JSON text).
package com.facebook;

public class Response {
    private final String rawResponse;

    Response(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
