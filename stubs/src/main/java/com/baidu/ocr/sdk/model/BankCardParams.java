// Stand-in for Baidu OCR SDK's BankCardParams (request of bank-card recognition).
package com.baidu.ocr.sdk.model;

import java.io.File;

public class BankCardParams {

    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
