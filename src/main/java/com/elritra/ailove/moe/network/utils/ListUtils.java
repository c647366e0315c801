/*
 * Static helpers for building, extending, converting, sorting, copying and filtering lists. The
 * varargs builders add elements in argument order, and sorting delegates to Collections.sort.
 */
package com.elritra.ailove.moe.network.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;

public class ListUtils {
    public static <T> List<T> toList(T... objs) {
        List<T> list = new ArrayList<T>();
        for (T obj : objs)
            list.add(obj);
        return list;
    }

    /**
     * Mutates and returns the list it is given, so a fixed-size or unmodifiable list throws
     * UnsupportedOperationException.
     */
    public static <T> List<T> append(List<T> list, T... objs) {
        for (T obj : objs)
            list.add(obj);
        return list;
    }

    /**
     * Converts each string to tclass with commons-beanutils ConvertUtils, keeping argument order.
     * The cast to T is unchecked.
     */
    public static <T> List<T> toTList(Class<T> tclass, String... vals) {
        List<T> list = new ArrayList<T>();
        for (String val : vals)
            list.add((T) ConvertUtils.convert(val, tclass));
        return list;
    }

    public static <T extends Comparable<? super T>> void sort(List<T> list) {
        Collections.sort(list);
    }

    public static <T> void sort(List<T> list, Comparator<T> cmp) {
        Collections.sort(list, cmp);
    }

    /**
     * Creates the copy through the list class's no-argument constructor. It returns null when that
     * fails.
     */
    public static <T> List<T> clone(List<T> list) {
        List<T> result = null;
        try {
            result = (List<T>) list.getClass().newInstance();
            for (T t : list) {
                result.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface ICollectionRemovable<T> {
        boolean removable(int index, T ele);
    }

    /**
     * Gathers matching indices first, then removes from the highest index down so earlier indices
     * stay valid. For example, with indices [1, 3] it removes 3 and then 1. intValue() selects
     * remove(int) rather than remove(Object).
     */
    public static <T> void remove(List<T> list, ICollectionRemovable<T> removeHandler) {
        List<Integer> rids = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++)
            if (removeHandler.removable(i, list.get(i)))
                rids.add(i);
        for (int i = rids.size() - 1; i >= 0; i--)
            list.remove(rids.get(i).intValue());
    }

}
