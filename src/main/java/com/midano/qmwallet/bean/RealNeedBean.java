/*
 * Collects image data (bitmaps, their files and their names) together with identity-document
 * fields and a card name and number. It is a plain mutable holder with a no-arg constructor, a
 * full constructor and a getter and setter for every field. The three lists are stored and
 * returned by reference, so the caller and this bean share the same list objects.
 */
package com.midano.qmwallet.bean;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实名与认证bean数据
 * description： RealNeedBean.java
 */

public class RealNeedBean implements Serializable {
    private static final long serialVersionUID = -7948209984459962698L;
    /**
     * Marked transient because android.graphics.Bitmap does not implement java.io.Serializable;
     * without it, Java serialization of this bean would fail. After a serialization round trip,
     * bitmaps is null while paths and mImagName survive.
     */
    private transient ArrayList<Bitmap> bitmaps;
    private ArrayList<File> paths;
    private ArrayList<String> mImagName;
    //身份相关信息
    private String idName;
    private String idAdress;
    private String idNo;
    private String idTime;
    private String idBanLiPlace;

    private String cardName;
    private String cardNo;

    /**
     * Leaves every field null, including the three lists, so a caller must fill them through the
     * setters before use.
     */
    public RealNeedBean() {
    }

    /**
     * The parameter order differs from the field order: names first, then bitmaps, then files. All
     * three lists are kept as given, not copied.
     */
    public RealNeedBean(ArrayList<String> mImagName, ArrayList<Bitmap> bitmaps, ArrayList<File> files, String idName, String idAdress, String idNo, String idTime, String idBanLiPlace, String cardName, String cardNo) {
        this.mImagName = mImagName;
        this.bitmaps = bitmaps;
        this.paths = files;
        this.idName = idName;
        this.idAdress = idAdress;
        this.idNo = idNo;
        this.idTime = idTime;
        this.idBanLiPlace = idBanLiPlace;
        this.cardName = cardName;
        this.cardNo = cardNo;
    }

    /**
     * Returns the stored list itself, so adding to or clearing it changes this bean.
     */
    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public ArrayList<File> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<File> paths) {
        this.paths = paths;
    }

    public ArrayList<String> getmImagName() {
        return mImagName;
    }

    public void setmImagName(ArrayList<String> mImagName) {
        this.mImagName = mImagName;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getIdAdress() {
        return idAdress;
    }

    public void setIdAdress(String idAdress) {
        this.idAdress = idAdress;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdTime() {
        return idTime;
    }

    public void setIdTime(String idTime) {
        this.idTime = idTime;
    }

    public String getIdBanLiPlace() {
        return idBanLiPlace;
    }

    public void setIdBanLiPlace(String idBanLiPlace) {
        this.idBanLiPlace = idBanLiPlace;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
