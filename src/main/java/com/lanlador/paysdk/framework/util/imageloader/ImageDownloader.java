/*
 * Bridges the image loader to AppEnvService's apiService. The service is checked for null first,
 * so an SDK with no network service configured gets null instead of an exception.
 */
package com.lanlador.paysdk.framework.util.imageloader;

import android.graphics.Bitmap;

import com.lanlador.paysdk.framework.core.AppEnvService;

/**
 * 下载图片: 通过SDK的网络接口 (apiService.loadBitmap) 取得.
 */
public class ImageDownloader {

    /**
     * 下载失败或SDK未设置网络接口时返回null
     */
    public static Bitmap download(String url) {
        if (AppEnvService.getInstance().apiService == null) {
            return null;
        }
        return AppEnvService.getInstance().apiService.loadBitmap(url);
    }
}
