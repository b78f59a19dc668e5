/*
 * Saves downloaded bitmaps as files on external storage and reads them back. get and put derive
 * the same file path from the url, so a bitmap put under a url is found by a later get with that
 * url.
 */
package com.lanlador.paysdk.framework.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的磁盘缓存: 每个url一个文件 (以url的hash命名), 放在外部存储的缓存目录.
 */
public class DiskCache {

    private final File dir = new File(Environment.getExternalStorageDirectory(), "paysdk/imagecache");

    private File fileOf(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /**
     * 没有缓存时返回null
     */
    public Bitmap get(String url) {
        File file = fileOf(url);
        // A file that exists but cannot be decoded also yields null, because decodeFile returns
        // null in that case.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void put(Bitmap bitmap, String url) {
        // Without a usable directory the bitmap is simply not cached.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(fileOf(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Try-with-resources has already closed the stream here, so the partly written file
            // can be deleted, and a later get misses it instead of reading it.
            fileOf(url).delete();
        }
    }
}
