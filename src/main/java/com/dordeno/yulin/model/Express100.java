package com.dordeno.yulin.model;

/**
 * One company guess from the courier-number lookup service (comCode is the company code).
 */
public class Express100 {
    private String comCode;

    public String getComCode() {
        return comCode;
    }
}
