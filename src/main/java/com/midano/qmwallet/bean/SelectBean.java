/*
 * Mutable holder for one selectable button: Select starts false and is changed only through
 * setSelect, and no other entry is cleared here.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * A choice shown as a button: its name and whether it is chosen.
 */
public class SelectBean implements Serializable {
    private String Name;
    private boolean Select;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isSelect() {
        return Select;
    }

    public void setSelect(boolean select) {
        Select = select;
    }
}
