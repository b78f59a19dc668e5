/*
 * Base of the reply beans: success, code and message, plus the server's raw code and the raw JSON
 * text. setOri_code keeps code and success in step with the raw code, so a reply that sets
 * ori_code needs no separate setSuccess; a later setCode or setSuccess can still override either.
 */
package com.lanlador.paysdk.framework.beans;

import java.io.Serializable;

/**
 * The common part of every SDK reply: success, the code (0 ok, -1 network or parse error, 29
 * invalid token, negative codes from the SDK itself) and its message.
 */
public class General implements Serializable {
    private static final long serialVersionUID = -2911389620520924478L;
    public boolean success;
    public int code;
    public String msg;
    private String ori_code;
    private String jsonData;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The server's result code; a numeric one is also the code, and "0" is a success. */
    public void setOri_code(String ori_code) {
        this.ori_code = ori_code;
        try {
            this.code = Integer.parseInt(ori_code);
        } catch (NumberFormatException e) {
            // Non-numeric or null text fails parsing, e.g. "E01" or null becomes -1, the same code
            // used for a network or parse error.
            this.code = -1;
        }
        // Only a value that parses to 0 succeeds: "0" and "00" pass, "29" fails.
        this.success = this.code == 0;
    }

    public String getOri_code() {
        return ori_code;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public boolean isSuccess() {
        return success;
    }
}
