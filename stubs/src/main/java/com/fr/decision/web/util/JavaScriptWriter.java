package com.fr.decision.web.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's writer of Java constants as a script object.
 */
public class JavaScriptWriter {

    /**
     * Writes "prefix + name = {...};" where the object holds the public static fields of the classes,
     * and each public nested class as an object of its own under its simple name. For example a class
     * with field A = "a" and nested class B with field C = 1 gives {"A":"a","B":{"C":1}}.
     */
    public static StringBuilder write(Class[] classes, String name, String prefix) throws Exception {
        Map<String, Object> object = new LinkedHashMap<>();
        for (Class<?> clazz : classes) {
            put(clazz, object);
        }
        return new StringBuilder(prefix).append(name).append(" = ")
                .append(new ObjectMapper().writeValueAsString(object)).append(";\n");
    }

    private static void put(Class<?> clazz, Map<String, Object> object) throws IllegalAccessException {
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                object.put(field.getName(), field.get(null));
            }
        }
        for (Class<?> nested : clazz.getDeclaredClasses()) {
            if (Modifier.isPublic(nested.getModifiers())) {
                Map<String, Object> inner = new LinkedHashMap<>();
                put(nested, inner);
                object.put(nested.getSimpleName(), inner);
            }
        }
    }
}
