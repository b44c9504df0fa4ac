// Stand-in for the InMobi SDK (the outcome of a failed request): the stand-in's
// requests never fail.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode {}

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
