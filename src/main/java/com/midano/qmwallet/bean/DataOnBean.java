/*
 * Wraps one data string, set by the constructor, as a serializable request body.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class DataOnBean implements Serializable{

    /**
     * data : 1
     */
    private static final long serialVersionUID = 4518420184261788848L;
    private String data;

    public DataOnBean(String data) {
        this.data = data;
    }
}
