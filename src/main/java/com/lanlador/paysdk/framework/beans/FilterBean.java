package com.lanlador.paysdk.framework.beans;

/**
 * An entry a list filter matches by name.
 */
public interface FilterBean {

    /** The name the filter text is looked for in. */
    String getFilterName();
}
