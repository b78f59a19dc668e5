/*
 * Fixed Chinese status strings for connection success, failure and in-progress states.
 */
package com.lanlador.paysdk.framework.mposdriver.connstate;

public class ConnectMessages {

	/**
	 * 连接成功
	 */
	public static final String CONNECT_SUCCESS = "连接成功";
	/**
	 * 连接失败
	 */
	public static final String CONNECT_FAILED = "连接失败";
	/**
	 * 连接中
	 */
	public static final String CONNECTING = "连接中,请稍候...";

}
