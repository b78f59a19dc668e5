/*
 * Asks for the connection's signal strength; getRSSI itself returns nothing.
 */
package com.melvelia.oaf.datahub.aio;

/**
 * 读取连接的信号强度
 */
public interface RSSI {

    void getRSSI();
}
