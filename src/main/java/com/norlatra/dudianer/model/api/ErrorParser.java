/*
 * Turns a failed response's error body into an APIError through the Gson-backed converter of
 * ApiClient's Retrofit, then stamps the HTTP status on it.
 */
package com.norlatra.dudianer.model.api;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

import java.io.IOException;
import java.lang.annotation.Annotation;

public class ErrorParser {

    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter = ApiClient.getInstance().getRetrofit().responseBodyConverter(APIError.class, new Annotation[0]);
        APIError error;
        try {
            error = converter.convert(response.errorBody());
            error.statusCode = response.code();
        } catch (IOException e) {
            // An unreadable body still yields an error carrying the status code.
            error = new APIError(1, e);
            error.statusCode = response.code();
        }
        return error;
    }
}
