/*
 * Declares only its serial version; it holds no fields of its own.
 */
package com.lanlador.paysdk.framework.beans;

import java.io.Serializable;

/**
 * The province list DBService keeps as JSON ({provinces:[{provinceCode, provinceName}]}).
 */
public class Provinces implements Serializable {
    private static final long serialVersionUID = 3560651287001392075L;
}
