/*
 * Wraps a map from business code to that business's FunctionBeans; the map is stored and returned
 * as given, so it may be null.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.Map;

/**
 * 业务开通状态表, 以业务码为键
 */
public class FunctionContent extends General {
    private static final long serialVersionUID = 1L;
    private Map<String, FunctionBeans> functionBeans;

    public Map<String, FunctionBeans> getFunctionBeans() {
        return functionBeans;
    }

    public void setFunctionBeans(Map<String, FunctionBeans> functionBeans) {
        this.functionBeans = functionBeans;
    }

}
