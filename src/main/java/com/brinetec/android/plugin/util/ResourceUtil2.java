/*
 * Looks up resources by name at run time and wraps small SharedPreferences and asset reads. Every
 * id lookup goes through getResId, which resolves names against the package named by AppPackage,
 * so the layout, view and string helpers all depend on that package name. The preference helpers
 * open a private store on each call, and the asset readers load a whole file into memory before
 * returning or decoding it.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.brinetec.android.plugin.config.AppPackage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil2 {

	public static final String TYPE_LAYOUT = "layout";
	public static final String TYPE_ID = "id";
	public static final String TYPE_DRAWABLE = "drawable";
	public static final String TYPE_STRING = "string";
	public static final String TYPE_STYLE = "style";
	
	/**
	 * 获取指定名称的资源id
	 */
	public static final int getResId(final Context context, final String resName,
			final String resourceTypeName) {
		// getIdentifier returns 0 when no resource matches, and every helper built on this method
		// passes that 0 onward when a name is misspelled.
		return context.getResources().getIdentifier(resName, resourceTypeName, AppPackage.getPackageName());
	}
	
	/**
	 * 获取layout xml资源id
	 */
	public static final int getLayoutResId(final Context context,
			final String resName) {
		return getResId(context, resName, TYPE_LAYOUT);
	}
	
	/**
	 * 获取指定名称的id资源
	 */
	public static final int getIdResId(final Context context,
			final String resName) {
		return getResId(context, resName, TYPE_ID);
	}
	
	/**
	 * 获取指定名称的style资源
	 */
	public static final int getStyleResId(final Context context,
			final String resName) {
		return getResId(context, resName, TYPE_STYLE);
	}
	
	/**
	 * 获取string资源
	 */
	public static final int getStringResId(final Context context,
			final String resName) {
		return getResId(context, resName, TYPE_STRING);
	}
	
	/**
	 * 获取drawable资源
	 */
	public static final int getDrawableResId(final Context context,
			final String resName) {
		return getResId(context, resName, TYPE_DRAWABLE);
	}

	/**
	 * 获取xml布局
	 */
	public static final View inflateLayout(Context context, final String layoutName) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// An unknown layout name gives id 0, which inflate rejects with an exception; with no
		// parent view, the root layout parameters from the XML are not applied.
		return inflater.inflate(getResId(context, layoutName, TYPE_LAYOUT), null);
	}

	/**
	 * 获取字符串
	 */
	public static final String getResourceString(final Context context, final String name) {
		// An unknown string name gives id 0, and getString throws for it rather than returning
		// null.
		return context.getString(ResourceUtil2.getStringResId(context, name));
	}

	/**
	 * 通过名称获取使用组件
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewByResName(final View v, final Context context, 
			final String viewName) {
		// The cast is unchecked, so a view of another type only fails, with a ClassCastException,
		// where the caller uses the result as T.
		return (T) v.findViewById(getIdResId(context, viewName));
	}

	public static String getPreference(Context context, String prefName,
			String strName, String strDefault) {
		SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return sp.getString(strName, strDefault);
	}

	public static void putPreference(Context context, String prefName,
			String strName, String strData) {
		SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// commit writes synchronously, blocking the calling thread until the write finishes, and
		// its boolean result is dropped.
		sp.edit().putString(strName, strData).commit();
	}

	public static String readAssetText(Context context, String filename, String encoding)
			throws IOException {
		byte[] data = readAssetBytes(context, filename);
		// Decodes the whole asset at once; an unknown encoding name raises
		// UnsupportedEncodingException, which is an IOException.
		return new String(data, encoding);
	}

    public static byte[] readAssetBytes(Context context,String filename) throws IOException {

        ByteArrayOutputStream baos = null;
        InputStream is = null;
        try {
            baos = new ByteArrayOutputStream();
            is = context.getResources().getAssets().open(filename);
            // Copies the asset in 1 KB chunks until read reports no more data, and the finally
            // block closes both streams even when open or read throws.
            int readLen = 0;
            byte[] buff = new byte[1024];
            while ((readLen = is.read(buff)) > 0) {
                baos.write(buff, 0, readLen);
            }
            baos.flush();
            return baos.toByteArray();
        } finally {
            if (baos != null) {
                baos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

}
