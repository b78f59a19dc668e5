/*
 * Receives a banner entry as seven strings, BannerUrl, ID, PonitUrl, State, Type, BackUrl and
 * AgentID, each with a getter and setter. No constructor is declared, so the default no-arg one
 * exists. Instances therefore start with every field null and are filled by setters or by a
 * reflection-based parser.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class Tab1BannerOutBean implements Serializable {

    private static final long serialVersionUID = -1632761422792294797L;

    private String BannerUrl;
    private String ID;
    private String PonitUrl;
    private String State;
    private String Type;
    private String BackUrl;

    public String getAgentID() {
        return AgentID;
    }

    public void setAgentID(String agentID) {
        AgentID = agentID;
    }

    /**
     * Declared after its accessors; Java resolves instance fields regardless of their position in
     * the class, so moving this line changes nothing.
     */
    private String AgentID;

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        BannerUrl = bannerUrl;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPonitUrl() {
        return PonitUrl;
    }

    public void setPonitUrl(String ponitUrl) {
        PonitUrl = ponitUrl;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getBackUrl() {
        return BackUrl;
    }

    public void setBackUrl(String backUrl) {
        BackUrl = backUrl;
    }
}
