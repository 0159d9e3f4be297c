package com.norlatra.dudianer.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * An API failure. ErrorParser fills it from the error body with Gson and sets statusCode; the app
 * makes it itself with one of these errorCode values: 1 transport or HTTP failure, 2 empty body,
 * 3 no request, 4 no network, 5 unauthorized (401), 6 no data.
 */
public class APIError extends Exception {
    @SerializedName("error_code")
    public int errorCode;
    /**
     * The HTTP status of the reply, 0 when there was none.
     */
    public int statusCode;
    /**
     * A message for the user, shown as it comes.
     */
    @SerializedName("error_user_msg")
    public String errorUserMsg;

    public APIError() {
    }

    public APIError(int errorCode) {
        this.errorCode = errorCode;
    }

    public APIError(int errorCode, int statusCode) {
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public APIError(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "APIError{errorCode=" + errorCode + ", statusCode=" + statusCode
                + ", errorUserMsg=" + errorUserMsg + ", cause=" + getCause() + "}";
    }
}
