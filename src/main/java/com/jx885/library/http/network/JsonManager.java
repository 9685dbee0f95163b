/*
 * Thin static wrappers that turn JSON text into a typed list or a single typed object with
 * fastjson.
 */
package com.jx885.library.http.network;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonManager {

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
