package com.dordeno.yulin.model;

/**
 * A server reply {"status":..., "msg":"...", "data":...} with its data read into T
 * (see JsonUtil.getDataObject / getDataArray). status 1 means success.
 * Also posted on the EventBus with a status only (e.g. new BaseResponse(-1)).
 */
public class BaseResponse<T> {

    private int status;
    private String msg;
    private T data;

    public BaseResponse() {
    }

    public BaseResponse(int status) {
        this.status = status;
    }

    public BaseResponse(int status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResponse{status=" + status + ", msg=" + msg + ", data=" + data + "}";
    }
}
