/*
 * Carries the values for one level entry: an int Icon, two content strings, the caller's level
 * myLevel, the entry's level theLevel, a levelName, an isNeedPay flag and a button label. The
 * constructor fills all eight fields at once, and the getters and setters then read or replace
 * each one independently; no comparison between myLevel and theLevel happens here.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class UpgradeUseBean implements Serializable {
    private static final long serialVersionUID = 4909076101277119791L;

    /**
     * Icon is kept as a plain int with no lookup or validation.
     */
    private int Icon;
    private String content1;
    private String content2;
    private int myLevel;
    private int theLevel;
    private String levelName;
    private boolean isNeedPay;
    private String btnName;

    public UpgradeUseBean(int icon, String content1, String content2, int myLevel, int theLevel, String levelName, boolean isNeedPay, String btnName) {
        this.Icon = icon;
        this.content1 = content1;
        this.content2 = content2;
        this.myLevel = myLevel;
        this.theLevel = theLevel;
        this.levelName = levelName;
        this.isNeedPay = isNeedPay;
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    /**
     * Following the JavaBeans boolean pattern, isNeedPay() and setNeedPay() describe a property
     * named needPay although the field is isNeedPay, so tools that go by property names see
     * needPay.
     */
    public boolean isNeedPay() {
        return isNeedPay;
    }

    public void setNeedPay(boolean needPay) {
        isNeedPay = needPay;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getTheLevel() {
        return theLevel;
    }

    public void setTheLevel(int theLevel) {
        this.theLevel = theLevel;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public int getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(int myLevel) {
        this.myLevel = myLevel;
    }
}
