package com.norlatra.dudianer.model.api;

import b.l;

import java.io.IOException;
import java.lang.annotation.Annotation;

public class ErrorParser {

    public static APIError parseError(l<?> response) {
        b.e converter = ApiClient.getInstance().getRetrofit().b(APIError.class, new Annotation[0]);
        APIError error;
        try {
            error = (APIError) converter.a(response.d());
            error.statusCode = response.a();
        } catch (IOException e) {
            error = new APIError();
        }
        return error;
    }
}
