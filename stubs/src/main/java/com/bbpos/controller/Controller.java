// Stand-in for the BBPOS SDK's com.bbpos.controller.Controller (the reader's device controller; its
// work is the device): its enums and the calls the protocol command layer hands to it instead of
// its own link. Each call only stands for the device taking the request: nothing here answers.
package com.bbpos.controller;

import java.util.Hashtable;

public class Controller {
    public enum TransactionType { GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND }

    public enum EmvOption { START, START_WITH_FORCE_ONLINE }

    public enum CheckCardMode { SWIPE, INSERT, SWIPE_OR_INSERT, TAP, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE }

    public void cancelOperation() {
    }

    public void cancelTransaction() {
    }

    public void disableCardCheck() {
    }

    public void enableCardCheck() {
    }

    public void getDeviceInfo() {
    }

    public void readTransactionData() {
    }

    public void sendControl() {
    }

    public void sendQuery() {
    }

    public void sendSetup() {
    }

    public void setConnectionMode() {
    }

    public void resetConnection() {
    }

    public void sendAbortCommand() {
    }

    public void sendCancelCommand() {
    }

    public void startCheckCard(Hashtable<String, Object> data) {
    }

    public void sendOnlineData(Hashtable<String, Object> data) {
    }

    public void requestCapkList(Hashtable<String, String> data) {
    }

    public void loadCapk(String capk) {
    }

    public void sendDf24Data(String data) {
    }

    public void loadWorkingKey(String data) {
    }

    public void readTag(String tag) {
    }

    public void sendIntParameter(int value) {
    }

    public void sendApdu(String apdu, int apduLength) {
    }

    public void setBooleanOption(boolean option) {
    }

    public void sendDataString(String data) {
    }

    public void sendDigits(String digits) {
    }

    public void setTerminalTime(String terminalTime) {
    }

    public void setSecureMode(boolean secureMode) {
    }

    public void showDisplayText(String text) {
    }

    public void startEmv(Hashtable<String, Object> data) {
    }

}
