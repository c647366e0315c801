/*
 * Extends the commons-collections MapUtils, so its static helpers are also reachable here. It adds
 * pair builders, a list-valued append, a reflective copy and predicate-based removal; the builders
 * return LinkedHashMap instances that iterate in insertion order.
 */
package com.elritra.ailove.moe.network.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MapUtils extends org.apache.commons.collections.MapUtils {
    private static Logger logger = Logger.getLogger(MapUtils.class);

    /**
     * Reads the arguments as key, value pairs and ignores a trailing odd argument. For example
     * ("a", 1, "b") gives {a=1}. A repeated key keeps its first position but takes the later
     * value.
     */
    public static Map toMap(Object... objs) {
        Map map = new LinkedHashMap();
        for (int i = 0; i < objs.length - 1; i += 2)
            map.put(objs[i], objs[i + 1]);
        return map;

    }

    /**
     * Pairs elements by index only up to the shorter list, so any extra keys or values are
     * dropped.
     */
    public static <K, V> Map<K, V> toMap(List<K> keys, List<V> list) {
        Map<K, V> map = new LinkedHashMap<K, V>();
        int n = Math.min(keys.size(), list.size());
        for (int i = 0; i < n; i++)
            map.put(keys.get(i), list.get(i));
        return map;
    }

    /**
     * Creates a new list when the key is missing or mapped to null, then appends to it. An
     * existing value that is not a List throws ClassCastException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void appendValueAsList(Map map, String key, Object val) {
        if (map.get(key) == null) map.put(key, new ArrayList());
        List list = (List) map.get(key);
        list.add(val);
        map.put(key, list);
    }

    public interface IMapRemovable<K, V> {
        boolean removable(K key, V val);
    }

    /**
     * Copies through the map class's no-argument constructor and returns null if that fails.
     */
    public static <K, V> Map<K, V> clone(Map<K, V> source) {
        Map<K, V> result = null;
        try {
            result = (Map<K, V>) source.getClass().newInstance();
            for (K key : source.keySet())
                result.put(key, source.get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Collects the matching keys before removing any, because removing during keySet iteration
     * would throw ConcurrentModificationException on the standard maps.
     */
    public static <K, V> void remove(Map<K, V> map, IMapRemovable<K, V> removeHandler) {
        List<K> list = new ArrayList<K>();
        for (K key : map.keySet()) {
            V val = map.get(key);
            if (removeHandler.removable(key, val))
                list.add(key);
        }
        for (K key : list)
            map.remove(key);
    }


}
