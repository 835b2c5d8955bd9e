/*
 * Reads org.json values into maps, lists, converted objects and primitives through small converter
 * interfaces that may themselves throw JSONException. The JSONException is declared and passed to
 * the caller, not wrapped. A property that is absent or JSON null yields null for maps, lists,
 * objects and strings, and 0, false or 0.0 for the primitives, so these defaults cannot be told
 * apart from stored values.
 */
package net.fenrozo.racedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    /**
     * The key is passed along with the value so that a conversion can depend on which entry it is.
     */
    public static interface MapConverter<T> {
        T convert(String key, Object value) throws JSONException;
    }

    /**
     * The identity converters back the overloads that take no converter and leave values as
     * org.json stored them; e.g. nested objects stay JSONObject.
     */
    private static final MapConverter<Object> identityMapConverter = new MapConverter<Object>() {
        @Override
        public Object convert(String key, Object value) {
            return value;
        }
    };

    public static interface ArrayConverter<T> {
        T convert(Object value) throws JSONException;
    }

    private static final ArrayConverter<Object> identityArrayConverter = new ArrayConverter<Object>() {
        @Override
        public Object convert(Object value) {
            return value;
        }
    };

    public static Map<String, Object> mapFromJSONObject(JSONObject source, String property) throws JSONException {
        return mapFromJSONObject(source, property, identityMapConverter);
    }

    /**
     * Example: property "m" holding {"a":1} gives a map with key a mapped to
     * converter.convert("a", 1). If the property holds something other than an object,
     * getJSONObject throws JSONException. Key order is lost in the HashMap.
     */
    public static <T> Map<String, T> mapFromJSONObject(JSONObject source, String property, MapConverter<T> converter) throws JSONException {
        Map<String, T> result;
        if (source.has(property) && !source.isNull(property)) {
            result = new HashMap<>();
            JSONObject jo = source.getJSONObject(property);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object rawValue = jo.get(key);
                T convertedValue = converter.convert(key, rawValue);
                result.put(key, convertedValue);
            }
        } else {
            result = null;
        }
        return result;
    }

    public static List<Object> listFromJSONArray(JSONObject source, String property) throws JSONException {
        return listFromJSONArray(source, property, identityArrayConverter);
    }

    /**
     * Elements are converted in index order; an empty array gives an empty list, and a value that
     * is not an array makes getJSONArray throw.
     */
    public static <T> List<T> listFromJSONArray(JSONObject source, String property, ArrayConverter<T> converter) throws JSONException {
        List<T> result;
        if (source.has(property) && !source.isNull(property)) {
            result = new ArrayList<>();
            JSONArray ja = source.getJSONArray(property);
            for (int x = 0; x < ja.length(); x++) {
                Object rawValue = ja.get(x);
                result.add(converter.convert(rawValue));
            }
        } else {
            result = null;
        }
        return result;
    }

    public static interface ObjectConverter<T> {
        T convert(JSONObject source) throws JSONException;
    }

    public static <T> T objectFromJSONObject(JSONObject source, String property, ObjectConverter<T> converter) throws JSONException {
        Object value;
        if (source.has(property) && !source.isNull(property)) {
            JSONObject jo = source.getJSONObject(property);
            value = converter.convert(jo);
        } else {
            value = null;
        }
        return (T) value;
    }

    public static String stringFromJSON(JSONObject source, String property) throws JSONException {
        return source.has(property) && !source.isNull(property) ? source.getString(property) : null;
    }

    /**
     * getInt also accepts numeric strings and truncates fractions, e.g. 2.9 reads as 2; a value
     * that is not numeric throws JSONException.
     */
    public static int intFromJSON(JSONObject source, String property) throws JSONException {
        return source.has(property) && !source.isNull(property) ? source.getInt(property) : 0;
    }

    public static boolean booleanFromJSON(JSONObject source, String property) throws JSONException {
        return source.has(property) && !source.isNull(property) ? source.getBoolean(property) : false;
    }

    public static double doubleFromJSON(JSONObject source, String property) throws JSONException {
        return source.has(property) && !source.isNull(property) ? source.getDouble(property) : 0.0d;
    }
}
