/*
 * Retries uploads of sign images whose earlier upload failed. run reads the pending entries from
 * dbService as "path|txn" strings and makes sure the sign directory exists. It then starts one
 * SignImageUploader thread per entry, and all of them share a single Base64Encoder. Each thread
 * reads signDir/path.jpg, compresses it, Base64-encodes it and sends it with the txn part through
 * apiService.uploadSignImage. A successful upload removes both the file and the stored entry,
 * while a failed upload leaves both in place for a later run.
 */
package com.lanlador.paysdk.framework.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlador.paysdk.framework.util.LogUtil;
import com.lanlador.paysdk.framework.beans.General;
import com.lanlador.paysdk.framework.util.Base64Encoder;
import com.lanlador.paysdk.framework.util.BitmapCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**上传签购单图片任务*/
public class PageImageUploadTask implements Runnable {

    /**
     * Returns at once after starting the threads; it does not wait for any upload to finish. A
     * null or empty entry list starts nothing.
     */
    @Override
    public void run() {
        List<String> images = AppEnvService.getInstance().dbService.getFailedSignImages();
        if(images != null && images.size() > 0){
            File signDir = new File(AppEnvService.getInstance().signDir);
            if(!signDir.isDirectory()){
                signDir.mkdirs();
            }
            Base64Encoder base64Encoder = new Base64Encoder();
            for(String image : images){
                // String.split drops trailing empty strings, so an entry stored with an empty txn,
                // such as "abc|", yields one element and is later deleted as malformed.
                String[] infos = image.split("\\|");
                SignImageUploader uploader = new SignImageUploader(base64Encoder, infos);
                uploader.start();
            }

        }
    }

    /**
     * Handles one pending entry on its own thread; infos[0] is the image name and infos[1] the txn
     * sent with it.
     */
    private static class SignImageUploader extends Thread{
        private Base64Encoder encoder;
        private String[] infos;
        public SignImageUploader(Base64Encoder encoder, String[] infos){
            this.encoder = encoder;
            this.infos = infos;
        }

        /**
         * The outer catch logs any failure, so a failing entry ends its own thread and leaves its
         * stored entry in place.
         */
        @Override
        public void run() {
            try{
                String path = infos[0];
                // Any split other than exactly two parts, for example a path that itself contains
                // "|", is treated as malformed and its entry is deleted.
                if(infos.length == 2){
                    File imageFile = new File(AppEnvService.getInstance().signDir+ File.separator+path+".jpg");
                    if(imageFile.exists()){
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        ByteArrayOutputStream baos = BitmapCompressor.compress(bitmap,100);
                        String encodeImage = encoder.encode(baos.toByteArray());
                        try {
                            baos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        General uploaded = AppEnvService.getInstance().apiService.uploadSignImage(encodeImage, path, infos[1]);
                        // Only a non-null result whose code is not -1 and that reports success
                        // counts; every other outcome keeps both the file and the entry.
                        if(uploaded != null && uploaded.getCode() != -1){
                            if(uploaded.isSuccess()){
                                LogUtil.debug("ContentValues",(Object) ("签购单上传成功,"+path));
                                imageFile.delete();
                                AppEnvService.getInstance().dbService.removeFailedSignImage(path);
                            } else {
                                LogUtil.debug("ContentValues",(Object) ("签购单上传失败,"+path));
                            }
                        } else {
                            LogUtil.debug("ContentValues",(Object) ("签购单上传失败,"+path));
                        }
                    } else {
                        // The image file is gone, so the entry could never succeed; it is dropped
                        // rather than retried.
                        AppEnvService.getInstance().dbService.removeFailedSignImage(path);
                        LogUtil.debug("ContentValues",(Object) ("删除图片不存在的键值,"+path));
                    }
                } else {
                    AppEnvService.getInstance().dbService.removeFailedSignImage(path);
                    LogUtil.debug("ContentValues",(Object) ("删除非法键值,"+path));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
