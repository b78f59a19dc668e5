/*
 * Constructing an instance fills the static addresses as a side effect, so the four page addresses
 * stay null until the constructor has run once.
 */
package com.midano.qmwallet.config;

import android.content.Context;
import android.text.TextUtils;

import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.SharedPreferencesUtil;

/**
 * Web addresses: PHOTO_URI is the image host that the version check sends as FileUrl (kept in
 * the preference "FileUrl"); the pages are on the app's server.
 */
public class UrlConfig {
    public static String PHOTO_URI = "";
    public static String OperateUrl;
    public static String help;
    public static String about;
    public static String xindaiMart;

    public UrlConfig(Context context) {
        String fileUrl = SharedPreferencesUtil.getShare(context, "FileUrl");
        // Only a non-empty stored host replaces PHOTO_URI; otherwise it keeps its current value.
        if (!TextUtils.isEmpty(fileUrl)) {
            PHOTO_URI = fileUrl;
        }
        String url = context.getResources().getString(MResource.getIdByName(context, "string", "url"));
        // The addresses are built by plain concatenation with no separator added, so the url
        // resource has to end with a slash before "page/".
        OperateUrl = url + "page/operate.html";
        help = url + "page/help.html";
        about = url + "page/about.html";
        xindaiMart = url + "page/loan.html";
    }
}
