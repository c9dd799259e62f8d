// Stand-in for the Hawk 1.x key-value store: the static calls the app makes (init, put, get,
// contains, remove, chain().put(..).commit()), kept in SharedPreferences. Each value is written
// as JSON (fastjson) with a type tag on every node, so Strings, boxed numbers, Booleans, Lists
// and Maps (nested ones too) come back with the type they were put with. An object stored at the
// top (e.g. a Supplier) comes back as its class; an object nested inside a List or Map comes back
// as a Map of its properties, which is how the app reads it (ManifestCreateFragment reads the
// pick cache's "category" entry with ParseUtil.parseMap).
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Hawk {

    private static final String TAG_LIST = "list:";
    private static final String TAG_MAP = "map:";
    private static final String TAG_OBJECT = "object:";

    static SharedPreferences sStorage;

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    /**
     * Putting null removes the key.
     */
    public static <T> boolean put(String key, T value) {
        return write(sStorage.edit(), key, value).commit();
    }

    public static <T> T get(String key) {
        String text = sStorage.getString(key, null);
        if (text == null) {
            return null;
        }
        return (T) decode(JSON.parse(text, Feature.OrderedField, Feature.DisableSpecialKeyDetect));
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean contains(String key) {
        return sStorage.contains(key);
    }

    public static boolean remove(String... keys) {
        SharedPreferences.Editor editor = sStorage.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        return editor.commit();
    }

    /**
     * Collects several puts and writes them in one commit.
     */
    public static Chain chain() {
        return new Chain();
    }

    public static class Chain {
        private final SharedPreferences.Editor mEditor = sStorage.edit();

        public <T> Chain put(String key, T value) {
            write(mEditor, key, value);
            return this;
        }

        public boolean commit() {
            return mEditor.commit();
        }
    }

    private static SharedPreferences.Editor write(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            return editor.remove(key);
        }
        return editor.putString(key, JSON.toJSONString(encode(value, true)));
    }

    /**
     * Turns a value into a [tag, payload] node. Scalars keep their class name and text; Lists
     * and Maps keep their class name and hold encoded nodes.
     */
    private static Object encode(Object value, boolean top) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Integer || value instanceof Long
                || value instanceof Double || value instanceof Float || value instanceof Short
                || value instanceof Byte || value instanceof Boolean
                || value instanceof BigDecimal || value instanceof BigInteger) {
            return node(value.getClass().getName(), value.toString());
        }
        if (value instanceof List) {
            JSONArray items = new JSONArray();
            for (Object item : (List) value) {
                items.add(encode(item, false));
            }
            return node(TAG_LIST + value.getClass().getName(), items);
        }
        if (value instanceof Map) {
            JSONObject entries = new JSONObject(true);
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                entries.put(String.valueOf(e.getKey()), encode(e.getValue(), false));
            }
            return node(TAG_MAP + value.getClass().getName(), entries);
        }
        if (!top) {
            Object converted = JSON.toJSON(value);
            if (converted instanceof Map) {
                return encode(converted, false);
            }
        }
        return node(TAG_OBJECT + value.getClass().getName(), JSON.toJSONString(value));
    }

    private static JSONArray node(String tag, Object payload) {
        JSONArray node = new JSONArray(2);
        node.add(tag);
        node.add(payload);
        return node;
    }

    private static Object decode(Object json) {
        if (json == null) {
            return null;
        }
        JSONArray node = (JSONArray) json;
        String tag = node.getString(0);
        Object payload = node.get(1);

        if (tag.startsWith(TAG_LIST)) {
            List list = (List) newInstance(tag.substring(TAG_LIST.length()), ArrayList.class);
            for (Object item : (JSONArray) payload) {
                list.add(decode(item));
            }
            return list;
        }
        if (tag.startsWith(TAG_MAP)) {
            Map map = (Map) newInstance(tag.substring(TAG_MAP.length()), HashMap.class);
            for (Map.Entry<String, Object> e : ((JSONObject) payload).entrySet()) {
                map.put(e.getKey(), decode(e.getValue()));
            }
            return map;
        }
        if (tag.startsWith(TAG_OBJECT)) {
            try {
                Class<?> type = Class.forName(tag.substring(TAG_OBJECT.length()));
                return JSON.parseObject((String) payload, type, Feature.SupportNonPublicField);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        String text = (String) payload;
        switch (tag) {
            case "java.lang.String":
                return text;
            case "java.lang.Integer":
                return Integer.valueOf(text);
            case "java.lang.Long":
                return Long.valueOf(text);
            case "java.lang.Double":
                return Double.valueOf(text);
            case "java.lang.Float":
                return Float.valueOf(text);
            case "java.lang.Short":
                return Short.valueOf(text);
            case "java.lang.Byte":
                return Byte.valueOf(text);
            case "java.lang.Boolean":
                return Boolean.valueOf(text);
            case "java.math.BigDecimal":
                return new BigDecimal(text);
            case "java.math.BigInteger":
                return new BigInteger(text);
            default:
                throw new IllegalStateException("Unknown Hawk type " + tag);
        }
    }

    /**
     * Rebuilds a List or Map of the stored class; classes without a public no-argument
     * constructor (e.g. Arrays.asList's list) come back as the given fallback.
     */
    private static Object newInstance(String className, Class<?> fallback) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            try {
                return fallback.newInstance();
            } catch (Exception e2) {
                throw new IllegalStateException(e2);
            }
        }
    }
}
