/*
 * One lazily created instance shares a single Gson for both directions: serialize writes JSON, and
 * unserialize builds an object of the given class from it.
 */
package com.galdato.serenity4.model;

import com.google.gson.Gson;

/**
 * Turns objects into JSON strings and back.
 */
public class Serializer {

    static Serializer instance;

    Gson gson = new Gson();

    public static synchronized Serializer get() {
        if (instance == null)
            instance = new Serializer();
        return instance;
    }

    public String serialize(Object object) {
        return gson.toJson(object);
    }

    public <T> T unserialize(String serializedString, Class<T> clazz) {
        return gson.fromJson(serializedString, clazz);
    }
}
