/*
 * Generic server reply of code, message and data; only code 1 counts as success.
 */
package com.ixtaro.toupiao.model;

/**
 * 接口返回 {"code":1,"msg":"","data":...}，code 为 1 表示成功
 */
public class Response<T> {

    public int code;
    public String msg;
    public T data;

    public Response(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * 列表数据（ListData 或 List）为空
     */
    public boolean isListEmpty() {
        // Null data counts as empty. Data that is neither a ListData nor a List, such as a single
        // object, counts as not empty.
        if (data instanceof ListData) {
            return ((ListData) data).isListEmpty();
        }
        return data == null || (data instanceof java.util.List && ((java.util.List) data).isEmpty());
    }
}
