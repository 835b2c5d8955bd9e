/*
 * Reads typed values, objects, lists and maps out of org.json objects and writes them back, with
 * optional commons-collections Transformers converting each value or element. Reads go through a
 * getValue helper, which for object properties falls back to a default, usually null. The
 * container readers return null for a missing property instead of an empty container. A
 * JSONException from org.json is rethrown inside the unchecked JSONHelperException, so callers
 * need no throws clause. Writes skip null maps and lists entirely.
 */
package net.fenrozo.racedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.Transformer;
import org.apache.commons.collections4.TransformerUtils;
import org.apache.commons.collections4.functors.NOPTransformer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONHelper {

    private JSONHelper() {
        // prevent instantiation
    }

    /**
     * Returns the property's value cast unchecked to T, or defaultValue when the key is absent or
     * holds JSON null; e.g. reading "b" from {"a":1} with default 7 gives 7. No type conversion
     * happens, so a value parsed as Double and read through getInteger fails with
     * ClassCastException in the caller.
     */
    private static <T> T getValue(JSONObject source, String property, T defaultValue) {
        try {
            Object value = null;
            if (source.has(property)) {
                value = source.get(property);
                // A JSON null is JSONObject.NULL, not Java null; it gives the default too.
                if (value == null || value == JSONObject.NULL) {
                    value = defaultValue;
                }
            } else {
                value = defaultValue;
            }
            return (T) value;
        } catch (JSONException e) {
            throw new JSONHelperException(e);
        }
    }

    /**
     * Reads one array element; an index outside 0 to length-1 makes JSONArray.get throw, and that
     * exception is rethrown inside JSONHelperException. JSON null elements are not replaced here,
     * unlike in the object reader above.
     */
    private static <T> T getValue(JSONArray source, int index) {
        Object value;
        try {
            value = source.get(index);
        } catch (JSONException e) {
            throw new JSONHelperException(e);
        }
        return (T) value;
    }

    public static Integer getInteger(JSONObject source, String property) {
        return getValue(source, property, null);
    }

    public static Integer getInteger(JSONObject source, String property, Integer defaultValue) {
        return getValue(source, property, defaultValue);
    }

    public static Boolean getBoolean(JSONObject source, String property) {
        return getValue(source, property, null);
    }

    public static Boolean getBoolean(JSONObject source, String property, Boolean defaultValue) {
        return getValue(source, property, defaultValue);
    }

    public static String getString(JSONObject source, String property) {
        return getValue(source, property, null);
    }

    public static String getString(JSONObject source, String property, String defaultValue) {
        return getValue(source, property, defaultValue);
    }

    /**
     * A missing or null property gives null; a string that is not a valid UUID makes
     * UUID.fromString throw IllegalArgumentException.
     */
    public static UUID getUUID(JSONObject source, String property) {
        return getObject(source, property, new Transformer<String, UUID>() {
            @Override
            public UUID transform(String input) {
                return input != null ? UUID.fromString(input) : null;
            }
        });
    }

    /**
     * The no-op transformer hands the raw value back, so this is only an unchecked cast of
     * whatever org.json stored.
     */
    public static <V> V getObject(JSONObject source, String property) {
        return getObject(source, property, NOPTransformer.<V>nopTransformer());
    }

    /**
     * The transformer is skipped for a missing or null value, and null is returned directly.
     */
    public static <I, V> V getObject(JSONObject source, String property, Transformer<I, V> transformer) {
        I rawValue = getValue(source, property, null);
        return rawValue != null ? transformer.transform(rawValue) : null;
    }

    public static <V> List<V> getList(JSONObject source, String property) {
        return getList(source, property, NOPTransformer.<V>nopTransformer());
    }

    /**
     * Reads the property as a JSONArray and converts each element. A missing property gives null,
     * not an empty list, while [] gives an empty list.
     */
    public static <I, V> List<V> getList(JSONObject source, String property, final Transformer<I, V> transformer) {
        return getObject(source, property, new Transformer<JSONArray, List<V>>() {
            @Override
            public List<V> transform(JSONArray jsonArray) {
                return getList(jsonArray, transformer);
            }
        });
    }

    /**
     * Elements are converted in index order, and each one goes through the transformer whatever
     * its value.
     */
    public static <I, V> List<V> getList(JSONArray source, Transformer<I, V> transformer) {
        List<V> result;
        if (source == null) {
            result = null;
        } else {
            result = new ArrayList<V>();
            for (int x = 0; x < source.length(); x++) {
                I rawValue = getValue(source, x);
                result.add(transformer.transform(rawValue));
            }
        }
        return result;
    }

    public static <V> Map<String, V> getMap(JSONObject source, String property) {
        return getMap(source, property, NOPTransformer.<String>nopTransformer(), NOPTransformer.<V>nopTransformer());
    }

    public static <V, I> Map<String, V> getMap(JSONObject source, String property, Transformer<I, V> valueTransformer) {
        return getMap(source, property, NOPTransformer.<String>nopTransformer(), valueTransformer);
    }

    /**
     * Copies every key of the nested object into a new HashMap, so key order is lost. Values go
     * through getValue with a null default, so a JSON null reaches valueTransformer as null. If
     * keyTransformer maps two keys to the same K, whichever is visited later overwrites the other.
     */
    public static <K, V, I> Map<K, V> getMap(JSONObject source, String property, Transformer<String, K> keyTransformer, Transformer<I, V> valueTransformer) {
        JSONObject jo = getValue(source, property, null);
        Map<K, V> result;
        if (jo == null) {
            result = null;
        } else {
            result = new HashMap<K, V>();
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String rawKey = keys.next();
                I rawValue = getValue(jo, rawKey, null);
                result.put(keyTransformer.transform(rawKey), valueTransformer.transform(rawValue));
            }
        }
        return result;
    }

    /**
     * putOpt writes nothing when the property or the value is null, so a null value leaves any
     * existing entry unchanged rather than removing it.
     */
    private static void putValue(JSONObject target, String property, Object value) {
        try {
            target.putOpt(property, value);
        } catch (JSONException e) {
            throw new JSONHelperException(e);
        }
    }

    public static void putInteger(JSONObject target, String property, Integer value) {
        putValue(target, property, value);
    }

    public static void putBoolean(JSONObject target, String property, Boolean value) {
        putValue(target, property, value);
    }

    public static void putString(JSONObject target, String property, String value) {
        putValue(target, property, value);
    }

    public static <V> void putMap(JSONObject target, String property, Map<String, V> map) {
        Transformer<String, String> keyTransformer = TransformerUtils.nopTransformer();
        Transformer<V, V> valueTransformer = TransformerUtils.nopTransformer();
        putMap(target, property, map, keyTransformer, valueTransformer);
    }

    public static <V, O> void putMap(JSONObject target, String property, Map<String, V> map, Transformer<V, O> valueTransformer) {
        Transformer<String, String> keyTransformer = TransformerUtils.nopTransformer();
        putMap(target, property, map, keyTransformer, valueTransformer);
    }

    /**
     * A null map writes nothing. Otherwise every entry is converted into a fresh JSONObject, and
     * putOpt drops entries whose converted key or value is null. put then replaces any existing
     * value of the property; e.g. an empty map writes {}.
     */
    public static <K, V, O> void putMap(JSONObject target, String property, Map<K, V> map, Transformer<K, String> keyTransformer, Transformer<V, O> valueTransformer) {
        if (map != null) {
            try {
                JSONObject jo = new JSONObject();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    jo.putOpt(keyTransformer.transform(entry.getKey()), valueTransformer.transform(entry.getValue()));
                }
                target.put(property, jo);
            } catch (JSONException e) {
                throw new JSONHelperException(e);
            }
        }
    }

    public static <V, O> void putList(JSONObject target, String property, List<V> list) {
        putList(target, property, list, TransformerUtils.<V>nopTransformer());
    }

    /**
     * A null list writes nothing. Otherwise the elements are converted in order into a new
     * JSONArray that replaces the property's value, and an empty list writes [].
     */
    public static <V, O> void putList(JSONObject target, String property, List<V> list, Transformer<V, O> transformer) {
        if (list != null) {
            try {
                JSONArray ja = new JSONArray();
                for (V rawValue : list) {
                    ja.put(transformer.transform(rawValue));
                }
                target.put(property, ja);
            } catch (JSONException e) {
                throw new JSONHelperException(e);
            }
        }
    }

}
