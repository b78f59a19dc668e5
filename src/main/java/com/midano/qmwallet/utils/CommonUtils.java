/*
 * Static helpers shared by the screens: jumps to the login and verification screens, lookup of
 * server request URLs by TransType, date strings, pull-to-refresh labels, ShareSDK sharing, camera
 * and dialler intents, and small crypto and string tools. The URL lookup keeps its map in
 * WholeConfig.mUrlMap. That map is filled on first use from the "RequestUrls" preference or,
 * failing that, from the bundled urldata.txt asset, so later hits read only memory. All share
 * helpers build the same web-page share and differ only in the platform name and listener passed
 * in. The photo helpers all work in the folder given by getSDPath.
 */
package com.midano.qmwallet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.midano.qmwallet.activity.LoginActivity;
import com.midano.qmwallet.activity.RealName2Activity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the screens.
 */
public class CommonUtils {

    /** Sends a visitor to the login screen. */
    public static void checkLogin(Context context) {
        ToastUtils.showToast(context, "请先登录");
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /** Sends a merchant whose real name is not verified yet to the verification screen. */
    public static void checkRealNanmeState(Context context) {
        ToastUtils.showToast(context, "请先实名认证");
        context.startActivity(new Intent(context, RealName2Activity.class));
    }

    /** The URL of a request's TransType. */
    public static String getUrls(Context context, Map<String, String> maps) {
        // The key is the request map's "TransType" entry. A map without one passes null, which
        // normally ends in "".
        return getUrls(context, maps.get("TransType"));
    }

    /**
     * The URL that the server's map gives a key, else the cached map ("RequestUrls"), else the
     * asset urldata.txt; "" when none has it.
     */
    public static String getUrls(Context context, String key) {
        // The in-memory map answers whenever it has the key. On a miss, a map is parsed afresh
        // from the preference or the asset, on every such call.
        if (WholeConfig.mUrlMap == null || WholeConfig.mUrlMap.get(key) == null) {
            String text = SharedPreferencesUtil.getShare(context, "RequestUrls");
            // The literal text "null" counts as an empty preference, so the lookup falls back to
            // the bundled asset.
            if (TextUtils.isEmpty(text) || "null".equals(text)) {
                text = readAsset(context, "urldata.txt");
            }
            // Gson returns null for empty input. This covers both an empty preference and a failed
            // asset read, since readAsset gives "" on any error.
            Map<String, String> map = new Gson().fromJson(text, HashMap.class);
            if (map == null) {
                return "";
            }
            // Case where a map is already loaded but lacks the key: the freshly parsed map answers
            // only this call, and WholeConfig.mUrlMap stays as it was.
            if (WholeConfig.mUrlMap != null) {
                String fallback = map.get(key);
                return fallback == null ? "" : fallback;
            }
            // First load: the parsed map becomes the shared one and serves this call and all later
            // lookups.
            WholeConfig.mUrlMap = map;
        }
        String url = WholeConfig.mUrlMap.get(key);
        return url == null ? "" : url;
    }

    private static String readAsset(Context context, String name) {
        try (InputStream is = context.getAssets().open(name)) {
            // The buffer is sized from available(). The loop is needed because a single read may
            // return fewer bytes than requested.
            byte[] buffer = new byte[is.available()];
            int read = 0;
            while (read < buffer.length) {
                read += is.read(buffer, read, buffer.length - read);
            }
            return new String(buffer, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 10 dp at density
        // 2.75 is 27.5, plus 0.5 is 28.0, so the result is 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String encodeUrl(String value) {
        try {
            // Form encoding: a space becomes "+", and other characters outside letters, digits and
            // a few symbols become UTF-8 percent escapes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch exists only to satisfy the
            // checked exception.
            return value;
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own status_bar_height dimension by name. An id of 0 means the
        // platform defines none, so the height is 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Today as yyyy-MM-dd. */
    public static String getSystemDayTime() {
        // Uses the device's default time zone. A new formatter is built on each call, so no
        // SimpleDateFormat instance is ever shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Pull-to-refresh texts of a list, with the time it was last updated. */
    public static void initListView(PullToRefreshListView listView, String lastUpdateTime) {
        initLabels(listView, lastUpdateTime);
    }

    public static void initScrollView(PullToRefreshScrollView scrollView, String lastUpdateTime) {
        initLabels(scrollView, lastUpdateTime);
    }

    private static void initLabels(PullToRefreshBase<?> view, String lastUpdateTime) {
        // Proxy (true, false) is the pull-down header and (false, true) is the pull-up footer.
        // Only the header shows the last-updated time.
        ILoadingLayout start = view.getLoadingLayoutProxy(true, false);
        start.setPullLabel("下拉刷新");
        start.setRefreshingLabel("正在刷新...");
        start.setReleaseLabel("松开刷新");
        start.setLastUpdatedLabel("最后更新: " + lastUpdateTime);
        ILoadingLayout end = view.getLoadingLayoutProxy(false, true);
        end.setPullLabel("上拉加载更多");
        end.setRefreshingLabel("正在加载...");
        end.setReleaseLabel("松开加载");
    }

    /** Opens the dialler on a number. */
    public static void playPhone(Context context, String phone, int requestCode) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** Shares a web page to WeChat friends. */
    public static void shareWx(Context context, String title, String content, int logo, String url, String platform, PlatformActionListener listener) {
        share(context, title, content, logo, url, platform, listener);
    }

    /** Shares a web page to WeChat moments. */
    public static void shareWxPyq(Context context, String title, String content, int logo, String url, String platform, PlatformActionListener listener) {
        share(context, title, content, logo, url, platform, listener);
    }

    /** Shares a web page to QQ or QZone. */
    public static void shareQQ(Context context, String title, String content, int logo, String url, String platform, PlatformActionListener listener) {
        share(context, title, content, logo, url, platform, listener);
    }

    /**
     * ShareSDK.getPlatform picks the target by the name the caller passes, so the public wrappers
     * only forward their arguments. The logo is a drawable resource id, decoded here into image
     * data. The page link is set both as the title link and as the share URL.
     */
    private static void share(Context context, String title, String content, int logo, String url, String platform, PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setTitleUrl(url);
        params.setText(content);
        params.setUrl(url);
        params.setImageData(BitmapFactory.decodeResource(context.getResources(), logo));
        Platform target = ShareSDK.getPlatform(platform);
        target.setPlatformActionListener(listener);
        target.share(params);
    }

    /** Whether date1 is a later day than date2 (both yyyy-MM-dd); false when either is unreadable. */
    public static boolean isDateOneBigger(String date1, String date2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Both dates parse to local midnight, so two equal days give false. The formatter is
            // lenient by default, so an out-of-range field rolls over instead of failing.
            return format.parse(date1).getTime() > format.parse(date2).getTime();
        } catch (Exception e) {
            return false;
        }
    }

    /** Shares a web page to WeChat friends from a screen, which then shows how the share ended. */
    public static void shareWx2(Context context, String title, String content, int logo, String url, String platform, com.midano.qmwallet.mvp.base.IBaseView view) {
        share(context, title, content, logo, url, platform, shareResult(view));
    }

    /** Shares a web page to WeChat moments from a screen, which then shows how the share ended. */
    public static void shareWxPyq2(Context context, String title, String content, int logo, String url, String platform, com.midano.qmwallet.mvp.base.IBaseView view) {
        share(context, title, content, logo, url, platform, shareResult(view));
    }

    private static PlatformActionListener shareResult(final com.midano.qmwallet.mvp.base.IBaseView view) {
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Posted through MainHandler, so the view is only touched on the main thread,
                // whichever thread ShareSDK calls back on.
                MainHandler.getInstance().post(() -> view.showToast("分享成功"));
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                MainHandler.getInstance().post(() -> view.showToast("分享失败"));
            }

            // A cancelled share shows nothing.
            @Override
            public void onCancel(Platform platform, int action) {
            }
        };
    }

    /** Dims (alpha below 1) or restores (1) the screen behind a popup. */
    public static void backgroundAlpha(Context context, float bgAlpha) {
        // The cast means context must be an Activity. The alpha applies to the Activity's own
        // window, so a popup shown in its own window stays bright above it.
        android.view.WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /** The folder for the photos the app takes, ending with "/". */
    public static String getSDPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    /** The photo file "name.jpg" in the folder dir. */
    public static java.io.File getSaveFile(String dir, String name) {
        java.io.File file = new java.io.File(dir, name + ".jpg");
        // Creates the folder first, so the camera has a place to write the file.
        file.getParentFile().mkdirs();
        return file;
    }

    /** The picture in the file at path, or null when there is none. */
    public static android.graphics.Bitmap getBitmapLocal(String path) {
        if (TextUtils.isEmpty(path) || !new java.io.File(path).exists()) {
            return null;
        }
        // Decodes at full size, with no sampling.
        return BitmapFactory.decodeFile(path);
    }

    /** Opens the camera to take a photo into the file at path; the result comes with requestCode. */
    public static void playPhoto(Context context, String path, int requestCode) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new java.io.File(path));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = androidx.core.content.FileProvider.getUriForFile(context, context.getResources().getString(
                    MResource.getIdByName(context, "string", "packagename")) + ".fileProvider", new java.io.File(path));
        }
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** The day the given number of days before date (both yyyy-MM-dd); date itself when unreadable. */
    public static String getDateBefore(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Calendar.add rolls months and years as needed, so going back 5 days from the 3rd
            // lands in the previous month. A negative days value moves forward instead.
            calendar.add(java.util.Calendar.DAY_OF_MONTH, -days);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    /** The number of days in a month, e.g. ("2024", "02") gives 29. */
    public static int getDayByYearMonth(String year, String month) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // clear() drops today's time fields, so only the given year, month and day 1 define the
        // date. The month is 1-based text but Calendar counts months from 0, hence the -1.
        // Non-numeric text makes parseInt throw NumberFormatException.
        calendar.clear();
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Shows the wheel's current text large and its other texts small. */
    public static void setTextviewSize(String curriteItemText, com.midano.qmwallet.weight.wheelweight.CalendarTextAdapter adapter, int maxsize, int minsize) {
        adapter.setCurrentText(curriteItemText);
    }

    /** Shows text with the characters from start to end (exclusive) in the colour colorId. */
    public static void setDifferentColorText(Context context, android.widget.TextView textView, int colorId, int start, int end, String text) {
        android.text.SpannableStringBuilder style = new android.text.SpannableStringBuilder(text);
        // colorId is resolved as a colour resource. start and end must lie within text, or setSpan
        // throws. Example: "Total 12" with start 6 and end 8 colours "12".
        style.setSpan(new android.text.style.ForegroundColorSpan(context.getResources().getColor(colorId)), start, end,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /** n asterisks, to mask part of a name or number. */
    public static String getXing(int n) {
        StringBuilder sb = new StringBuilder();
        // Gives "" when n is zero or negative.
        for (int i = 0; i < n; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /** Pull-to-refresh texts of a grid, with the time it was last updated. */
    public static void initGridview(com.handmark.pulltorefresh.library.PullToRefreshGridView gridView, String lastUpdateTime) {
        initLabels(gridView, lastUpdateTime);
    }

    /** Hides the soft keyboard that textView brought up. */
    public static void closeKeybordText(android.widget.TextView textView, Context context) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden by the window token of textView, so the view must be attached to
        // a window.
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /** Opens the dialler on a number. */
    public static void playPhone(Context context, String phone) {
        playPhone(context, phone, 0);
    }

    /** The time as yyyy-MM-dd HH:mm:ss, the timestamp of the 商银信 (linkea) requests. */
    public static String getSystemSecond() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The time as yyyyMMddHHmmss, used in order numbers. */
    public static String getSystemTime() {
        // Fixed-width and most-significant field first, so strings from the same time zone sort in
        // time order as plain text.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Lower-case hex MD5 of the text. */
    public static String md5(String text) {
        // Delegates to EncryptionHelper, so signatures built by either class match.
        return EncryptionHelper.md5(text);
    }

    /** AES-128/CBC/PKCS5 of data with the key and IV texts, Base64 encoded. */
    public static String encrypt128(String data, String key, String iv) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key and IV are the raw UTF-8 bytes of the texts. The IV must be exactly 16 bytes,
        // and a 16, 24 or 32 byte key selects AES-128, 192 or 256; any other length makes init
        // throw.
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes("utf-8"), "AES"),
                new javax.crypto.spec.IvParameterSpec(iv.getBytes("utf-8")));
        return android.util.Base64.encodeToString(cipher.doFinal(data.getBytes("utf-8")), android.util.Base64.NO_WRAP);
    }

    /** Downloads the image at url (off the main thread) and returns it Base64 encoded; "" on failure. */
    public static String getUrlImage(String url) {
        try {
            // execute() blocks until the reply arrives. Unsuccessful HTTP statuses close the
            // response and give "".
            okhttp3.Response response = NetUtil.getClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return "";
            }
            // The whole body is read into memory, then encoded without line breaks so the result
            // stays one line.
            return android.util.Base64.encodeToString(response.body().bytes(), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The app's files folder (getSDPath) and, in it, the file name. */
    public static String getSdPartPath(Context context, String name) {
        return getSDPath(context) + name;
    }

    /** The app's files folder, the one getSdPartPath puts its files in. */
    public static String getSdAndChildPartPath(Context context) {
        return getSDPath(context);
    }

    /** Calls a number; without the phone permission the fragment asks for it under requestCode. */
    public static void playPlone(Context context, int requestCode, String phone, androidx.fragment.app.Fragment fragment) {
        // ACTION_CALL dials immediately and needs CALL_PHONE. When the permission is missing, the
        // fragment gets the grant result under requestCode, but this method does not place the
        // call afterwards.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        } else {
            fragment.requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, requestCode);
        }
    }

    /** A random string of length characters: digits only when numbersOnly, else letters and digits. */
    public static String createRandomStr(boolean numbersOnly, int length) {
        String chars = numbersOnly ? "0123456789" : "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Each character is drawn uniformly by SecureRandom from 10 or 62 symbols. Example: 6
        // digits give 10^6 possible strings.
        java.util.Random random = new java.security.SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Whether the text is digits only (a phone number rather than a name). */
    public static boolean isNumeric(String text) {
        // matches must cover the whole text, and "+" needs at least one digit, so "" and null both
        // give false.
        return text != null && text.matches("[0-9]+");
    }
}
