/*
 * Turns key/value data into an Android Bundle in one of two ways. The first is createFromParams,
 * which converts a list of PageParams entries, each holding a key, a dataType tag and a data
 * string. It picks the Bundle put for each entry by its tag and parses the text with Gson or a
 * valueOf call. The second is chaining put calls on a builder started by one of the static with*
 * methods, then calling build. Every put in both ways writes into the single Bundle the builder
 * holds.
 */
package com.ixtaro.toupiao.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtaro.toupiao.model.PageParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bundle 生成器
 */
public class BundleBuilder {

    /**
     * The one Bundle every put writes into. build returns this same object, not a copy, so puts
     * made after build still change it.
     */
    private Bundle bundle;

    /**
     * Private, so builders come only from the static with* methods or from createFromParams.
     */
    private BundleBuilder() {
        bundle = new Bundle();
    }

    public static Bundle createFromParams(List<PageParams> params) {
        BundleBuilder builder = new BundleBuilder();
        for (PageParams param : params) {
            // Each entry has its own try, so a failing entry (a bad number, bad JSON, a class that
            // cannot load) is printed and skipped while the rest are still added. A null list is
            // not caught.
            try {
                // Tags are matched as exact literal text. A later entry with the same key
                // overwrites an earlier one. An unknown tag whose param reports neither parcelable
                // nor serializable adds nothing.
                if (param.dataType.equals("String")) {
                    builder.putString(param.key, param.data);
                } else if (param.dataType.equals("String[]")) {
                    // JSON such as ["a","b"] parses to a two-element list and is copied into a
                    // String[] of length 2. JSON null gives a null list, whose size() throws, so
                    // the entry is dropped.
                    List<String> strings = new Gson().fromJson(param.data, new TypeToken<List<String>>() {
                    }.getType());
                    String[] array = new String[strings.size()];
                    for (int j = 0; j < strings.size(); j++) {
                        array[j] = strings.get(j);
                    }
                    builder.putStringArray(param.key, array);
                } else if (param.dataType.equals("ArrayList<String>")) {
                    List<String> strings = new Gson().fromJson(param.data, new TypeToken<List<String>>() {
                    }.getType());
                    builder.putStringArrayList(param.key, (ArrayList<String>) strings);
                } else if (param.dataType.equals("boolean")) {
                    // Boolean.valueOf is true only for "true" in any case. So "yes" or "1" stores
                    // false instead of failing.
                    builder.putBoolean(param.key, Boolean.valueOf(param.data));
                } else if (param.dataType.equals("int")) {
                    // Integer.valueOf throws NumberFormatException on text like "12a" or a value
                    // past int range, which skips the entry.
                    builder.putInt(param.key, Integer.valueOf(param.data));
                } else if (param.dataType.equals("long")) {
                    builder.putLong(param.key, Long.valueOf(param.data));
                } else if (param.dataType.equals("ArrayList<? extends Parcelable>")) {
                    ArrayList<? extends Parcelable> list = new Gson().fromJson(param.data, new TypeToken<ArrayList<? extends Parcelable>>() {
                    }.getType());
                    builder.putParcelableArrayList(param.key, list);
                } else if (param.isParcelable()) {
                    Parcelable parcelable = (Parcelable) new Gson().fromJson(param.data, Class.forName(param.getDataType()));
                    builder.putParcelable(param.key, parcelable);
                } else if (param.isSerializable()) {
                    Serializable serializable = (Serializable) new Gson().fromJson(param.data, Class.forName(param.getDataType()));
                    builder.putSerializable(param.key, serializable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return builder.build();
    }

    /**
     * Each static starter makes a fresh builder holding one entry, ready for further chained puts.
     */
    public static BundleBuilder withParcelable(String key, Parcelable value) {
        BundleBuilder builder = new BundleBuilder();
        builder.putParcelable(key, value);
        return builder;
    }

    public static BundleBuilder withSerializable(String key, Serializable value) {
        BundleBuilder builder = new BundleBuilder();
        builder.putSerializable(key, value);
        return builder;
    }

    public static BundleBuilder withString(String key, String value) {
        BundleBuilder builder = new BundleBuilder();
        builder.putString(key, value);
        return builder;
    }

    public static BundleBuilder withBoolean(String key, boolean value) {
        BundleBuilder builder = new BundleBuilder();
        builder.putBoolean(key, value);
        return builder;
    }

    public Bundle build() {
        return bundle;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putStringArray(String key, String[] value) {
        bundle.putStringArray(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }


    public BundleBuilder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }


    public BundleBuilder putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }
}
