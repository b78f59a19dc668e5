/*
 * Value object for one level-up page, filled whole by the constructor and never changed
 * afterwards, since it has no setters. value, levelType and businessValue are stored but have no
 * getter, so callers can read only the other seven.
 */
package com.midano.qmwallet.mine.model;

/**
 * One page of the level-up screen: the level's name, picture, whether it is reached already,
 * its description, the button text, the level value, the merchant's own level, the level type,
 * the second description and the merchant's business level.
 */
public class GradeBean {
    private String name;
    private int mipmap;
    private boolean reached;
    private String content;
    private String button;
    /**
     * levelValue is the level the page describes; value, next, is the merchant's own level, and
     * comparing the two is left to callers.
     */
    private int levelValue;
    private int value;
    private int levelType;
    private String other;
    private int businessValue;

    /**
     * Arguments are stored unchecked, so the String ones may be null and the ints keep whatever
     * range the caller passes.
     */
    public GradeBean(String name, int mipmap, boolean reached, String content, String button, int levelValue, int value, int levelType, String other, int businessValue) {
        this.name = name;
        this.mipmap = mipmap;
        this.reached = reached;
        this.content = content;
        this.button = button;
        this.levelValue = levelValue;
        this.value = value;
        this.levelType = levelType;
        this.other = other;
        this.businessValue = businessValue;
    }

    public String getName() {
        return name;
    }

    public int getMipmap() {
        return mipmap;
    }

    public boolean isReached() {
        return reached;
    }

    public String getContent() {
        return content;
    }

    public String getButton() {
        return button;
    }

    public int getLevelValue() {
        return levelValue;
    }

    public String getOther() {
        return other;
    }
}
