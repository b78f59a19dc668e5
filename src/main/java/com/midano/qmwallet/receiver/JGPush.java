/*
 * Process-wide mutable strings, empty until set; every reader sees the last value written.
 */
package com.midano.qmwallet.receiver;

/**
 * The logged-in merchant's name and phone (the phone is also the JPush alias), set by the home
 * screens when they register the alias.
 */
public class JGPush {
    public static String name = "";
    public static String phone = "";
}
