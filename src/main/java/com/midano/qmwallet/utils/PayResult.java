/*
 * Copies the two fields out of a payment result map once, in the constructor. A null map leaves
 * both fields null, as does a missing key, so callers comparing resultStatus should put the
 * literal first.
 */
package com.midano.qmwallet.utils;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" is paid) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
