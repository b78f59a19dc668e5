/*
 * Declares an empty Serializable type with no fields, so its instances carry no data.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class UserInfoOutBean implements Serializable {
}
