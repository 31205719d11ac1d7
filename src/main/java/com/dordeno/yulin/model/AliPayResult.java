package com.dordeno.yulin.model;

import java.util.Map;

/**
 * Result of an Alipay payment call, read from the key/value map that the pay SDK returns (keys
 * resultStatus, result and memo). A missing key leaves its value null.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
