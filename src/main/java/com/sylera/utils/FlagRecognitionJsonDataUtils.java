/*
 * Generic Gson helpers. One decodes a single object of a given class, and the other decodes a JSON
 * array into a list of that class.
 */
package com.sylera.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FlagRecognitionJsonDataUtils {

    public static <T> T parseJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * getParameterized builds List<cls> at run time, because a raw List type would leave the
     * elements as generic maps.
     */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
