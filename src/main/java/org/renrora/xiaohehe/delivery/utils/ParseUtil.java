/*
 * Reads typed values out of loosely typed response maps. It falls back to a default for a missing
 * key, a null map, a null key or a value of the wrong type. Each single-key overload delegates to
 * the default-taking one with zero, false or null. The numeric readers accept any Number, and
 * parseInt and parseDouble also parse numeric strings. The list and map readers return the stored
 * object itself.
 */
package org.renrora.xiaohehe.delivery.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParseUtil {

    public static int parseInt(Map map, String key) {
        return parseInt(map, key, 0);
    }

    /**
     * Numbers are truncated by intValue, so 3.9 gives 3. A string such as "42" gives 42, while
     * "4.2" fails to parse, prints the trace and leaves defaultValue.
     */
    public static int parseInt(Map map, String key, int defaultValue) {
        int value = defaultValue;

        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                value = ((Number) object).intValue();
            } else if (object instanceof String){
                try {
                    String strValue = (String)object;
                    value = Integer.parseInt(strValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static boolean parseBoolean(Map map, String key) {
        return parseBoolean(map, key, false);
    }

    /**
     * Any nonzero intValue counts as true, but truncation happens first, so 0.5 gives false.
     * Strings such as "true" are not parsed and leave defaultValue.
     */
    public static boolean parseBoolean(Map map, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                int intValue = ((Number) object).intValue();
                value = intValue != 0;
            } else if (object instanceof Boolean) {
                value = ((Boolean) object);
            }
        }
        return value;
    }

    public static long parseLong(Map map, String key) {
        return parseLong(map, key, 0);
    }


    /**
     * The default is an int widened to long. Unlike parseInt, this method does not parse numeric
     * strings, so "42" gives defaultValue.
     */
    public static long parseLong(Map map, String key, int defaultValue) {
        long value = defaultValue;
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                value = ((Number) object).longValue();
            }
        }

        return value;
    }

    public static double parseDouble(Map map, String key) {
        return parseDouble(map, key, 0);
    }

    /**
     * Strings go through Double.parseDouble, so "2.50" gives 2.5; a string that cannot be parsed
     * leaves defaultValue.
     */
    public static double parseDouble(Map map, String key, double defaultValue) {
        double value = defaultValue;
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                value = ((Number) object).doubleValue();
            } else if (object instanceof String){
                try {
                    String strValue = (String)object;
                    value = Double.parseDouble(strValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    public static Number parseNumber(Map map, String key) {
        return parseNumber(map, key, null);
    }

    /**
     * Returns the stored Number object unchanged, so its concrete class depends on what the map
     * held.
     */
    public static Number parseNumber(Map map, String key, Number defaultValue) {
        Number value = defaultValue;
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                value = (Number)object;
            }
        }
        return value;
    }

    public static String parseString(Map map, String key) {
        return parseString(map, key, null);
    }

    /**
     * Only String values are returned; a number stored under the key gives defaultValue, not its
     * text.
     */
    public static String parseString(Map map, String key, String defaultValue) {
        String value = defaultValue;
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof String) {
                value = (String)object;

            }
        }
        return value;
    }

    public static List<String> parseStringList(Map map, String key) {
        List<String> list = new ArrayList<>(0);
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof List) {
                // The cast is unchecked, so element types are never verified. The caller gets the
                // map's own list object, and changing it changes the map's contents.
                list = (List<String>)object;

            }
        }
        return list;
    }

    /**
     * Returns null, not an empty map, when the key is missing or holds a value that is not a map.
     */
    public static Map parseMap(Map map, String key) {
        Map retMap = null;
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Map) {
                retMap = (Map) object;
            }
        }
        return retMap;
    }

    public static List<Map> parseMapList(Map map, String key) {
        List<Map> list = new ArrayList<>(0);
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof List) {
                // As with parseStringList, the cast does not check the elements, and the returned
                // list is the one stored in the map.
                list = (List<Map>)object;

            }
        }
        return list;
    }
}
