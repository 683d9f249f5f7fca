/*
 * Turns any object into a map by writing it to JSON with one shared Gson and reading that JSON
 * back as a Map; null input gives an immutable empty map.
 */
package com.nortevan.network.utils;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

public class GsonUtils {

    public final static Gson GSON = new Gson();

    private GsonUtils(){}

    public static Map<String, Object> Object2Map(Object object){
        if (object == null){
            return Collections.emptyMap();
        }
        // Gson reads untyped numbers as Double, so an int field 5 comes back as 5.0.
        return GSON.fromJson(GSON.toJson(object),Map.class);
    }

    public static Map<String, String> Object2MapString(Object object){
        if (object == null){
            return Collections.emptyMap();
        }
        return GSON.fromJson(GSON.toJson(object),Map.class);
    }
}
