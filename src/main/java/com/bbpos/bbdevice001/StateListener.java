/*
 * Declares the connect and disconnect notifications that package-internal components can receive.
 */
package com.bbpos.bbdevice001;

interface StateListener {
    void onConnected();
    void onDisconnected();
}
