// Stand-in for the Baidu OCR SDK.
package com.baidu.ocr.sdk.model;

public class BankCardResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
