/*
 * Wraps one shared Gson instance to turn objects into JSON and back, including turning a JSON
 * array string into a typed List.
 */
package com.norlatra.dudianer.helper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        // A null object yields an empty string, not the text "null".
        return null != object ? gson.toJson(object) : "";
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(final String jsonStr, final Class<T> clazz) {
        final List<T> retList = new ArrayList<>();
        // Parses the whole string as a JSON array, then converts each element to clazz one at a
        // time, which avoids needing a generic type token. Input that is not an array makes
        // getAsJsonArray throw.
        final JsonArray array = new JsonParser().parse(jsonStr).getAsJsonArray();
        for (final JsonElement elem : array) {
            retList.add(gson.fromJson(elem, clazz));
        }

        return retList;
    }
}
