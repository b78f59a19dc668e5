/*
 * Gathers twenty string values, from sign and access_token through timestamp and v, in one object.
 * A single constructor takes all twenty, and every field also has a plain getter and setter, so
 * any value can be replaced after construction. Nothing here checks, trims or derives a value:
 * null and empty strings are stored and returned as given. Among the fields are a password and
 * three image fields, all kept as text like the rest.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class SybOnBean implements Serializable {
    private static final long serialVersionUID = 5244899235835315765L;
    /**
     * This field is the first constructor parameter. The other nineteen follow it in alphabetical
     * order of their names.
     */
    private String  sign;
    private String  access_token;
    private String  app_key;
    private String  callback_url;
    private String  debit_bank_name;
    private String  debit_bank_no;
    private String  debit_card_no;
    private String  format;
    /**
     * Like neg_card_img and pos_card_img, this is a String, so the bean holds whatever text the
     * caller supplies rather than image bytes.
     */
    private String  hand_card_img;
    private String  id_card;
    private String  member_name;
    private String  member_no;
    private String  method;
    private String  neg_card_img;
    /**
     * Kept as a String. getPassword returns it unchanged, and Java serialization of the bean
     * writes it along with every other field.
     */
    private String  password;
    private String  pos_card_img;
    private String  sign_method;
    private String  store;
    /**
     * Held as a String rather than a number, so its format is entirely whatever the caller passes
     * in.
     */
    private String  timestamp;
    private String  v;

    /**
     * All twenty parameters are Strings matched by position, so the compiler cannot catch a
     * misplaced argument. Counting from sign, hand_card_img is the ninth argument and id_card the
     * tenth, and adding or reordering a parameter shifts every later one for all callers.
     */
    public SybOnBean(String sign, String access_token, String app_key, String callback_url, String debit_bank_name, String debit_bank_no, String debit_card_no, String format, String hand_card_img, String id_card, String member_name, String member_no, String method, String neg_card_img, String password, String pos_card_img, String sign_method, String store, String timestamp, String v) {
        this.sign = sign;
        this.access_token = access_token;
        this.app_key = app_key;
        this.callback_url = callback_url;
        this.debit_bank_name = debit_bank_name;
        this.debit_bank_no = debit_bank_no;
        this.debit_card_no = debit_card_no;
        this.format = format;
        this.hand_card_img = hand_card_img;
        this.id_card = id_card;
        this.member_name = member_name;
        this.member_no = member_no;
        this.method = method;
        this.neg_card_img = neg_card_img;
        this.password = password;
        this.pos_card_img = pos_card_img;
        this.sign_method = sign_method;
        this.store = store;
        this.timestamp = timestamp;
        this.v = v;
    }

    /**
     * Each getter below returns its field as stored, and each setter overwrites it with no
     * validation or side effect on other fields.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public String getDebit_bank_name() {
        return debit_bank_name;
    }

    public void setDebit_bank_name(String debit_bank_name) {
        this.debit_bank_name = debit_bank_name;
    }

    public String getDebit_bank_no() {
        return debit_bank_no;
    }

    public void setDebit_bank_no(String debit_bank_no) {
        this.debit_bank_no = debit_bank_no;
    }

    public String getDebit_card_no() {
        return debit_card_no;
    }

    public void setDebit_card_no(String debit_card_no) {
        this.debit_card_no = debit_card_no;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getHand_card_img() {
        return hand_card_img;
    }

    public void setHand_card_img(String hand_card_img) {
        this.hand_card_img = hand_card_img;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_no() {
        return member_no;
    }

    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getNeg_card_img() {
        return neg_card_img;
    }

    public void setNeg_card_img(String neg_card_img) {
        this.neg_card_img = neg_card_img;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPos_card_img() {
        return pos_card_img;
    }

    public void setPos_card_img(String pos_card_img) {
        this.pos_card_img = pos_card_img;
    }

    public String getSign_method() {
        return sign_method;
    }

    public void setSign_method(String sign_method) {
        this.sign_method = sign_method;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
