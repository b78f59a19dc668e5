/*
 * Serializable wrapper around a single String id, set once by the constructor and exposed by no
 * accessor.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;

public class DeleteAdressOnBean implements Serializable {
    private static final long serialVersionUID = -2252163810502198586L;
    private String id;

    public DeleteAdressOnBean(String id) {
        this.id = id;
    }
}
