/*
 * Holds a phone number, new and old password Strings, and type and operaType Strings, all set once
 * by the constructor without checks. With no accessors, they can be read only by reflection or
 * serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class PswOnBean implements Serializable {

	private static final long serialVersionUID = 5131851608232613229L;
	
	private String phone;// 手机号码
	private String newPwd;// 新密码
	private String oldPwd;// 旧密码
	private String type;// 修改密码标识
	private String operaType;// 操作类型
	
	public PswOnBean(String phone, String newPwd, String oldPwd, String type, String operaType) {
		super();
		this.phone = phone;
		this.newPwd = newPwd;
		this.oldPwd = oldPwd;
		this.type = type;
		this.operaType = operaType;
	}
	
}
