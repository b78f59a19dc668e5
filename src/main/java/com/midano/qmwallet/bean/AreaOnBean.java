/*
 * Wraps one string id, set by the constructor, as a serializable request body.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class AreaOnBean implements Serializable{
    private static final long serialVersionUID = 3913145606858014969L;
    private String id;

    public AreaOnBean(String id) {
        this.id = id;
    }
}
