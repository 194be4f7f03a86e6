// Stand-in for the Baidu OCR SDK.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
