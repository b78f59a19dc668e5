/*
 * Connection choices passed to requestConnectBlueTooth; each enum has one value.
 */
package com.melvelia.org.scf4a;

/**
 * 蓝牙连接参数
 */
public class Event {

    /** 连接方式 */
    public enum ConnectType {
        /** 经典蓝牙串口 */
        SPP
    }

    /** 连接的机型 */
    public enum ConnectMachine {
        M2
    }
}
