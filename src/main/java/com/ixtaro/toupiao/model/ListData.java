/*
 * Generic Gson wrapper for a list found under the data key; isListEmpty returns true when the list
 * is null or has no elements.
 */
package com.ixtaro.toupiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 列表
 * @param <T>
 */
public class ListData<T> {


    @SerializedName("data")
    public List<T> list;

    public boolean isListEmpty(){
        return (list == null || list.isEmpty());
    }


}
