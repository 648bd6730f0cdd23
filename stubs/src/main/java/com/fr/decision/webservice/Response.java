package com.fr.decision.webservice;

/**
 * Stand-in for the platform's REST answer: the data is written to the browser as {"data": ...}.
 */
public class Response {
    private static final String SUCCESS = "success";

    private final Object data;

    private Response(Object data) {
        this.data = data;
    }

    public static Response ok(Object data) {
        return new Response(data);
    }

    public static Response success() {
        return new Response(SUCCESS);
    }

    public Object getData() {
        return data;
    }
}
