package com.brinetec.android.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 100 keeps full detail but yields the largest output.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 
	 * @param base64
	 * @return
	 */
	public static Bitmap bitmapFromBase64(String base64) {
		byte[] bs = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bs, 0, bs.length);
	}

	/**
	 * 
	 * @param bitmap
	 * @param fileDir
	 */
	public static void saveBitmap(Bitmap bitmap, String fileDir) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			FileOutputStream fos = new FileOutputStream(fileDir);
			fos.write(baos.toByteArray());
			fos.close();
			baos.close();
		} catch (Exception e) {
			Log.e("test", "cannot save bitmap", e);
		}
	}

	// ///////////////// 处理图片方向 start //////////////////
	/**
	 * 读取图片EXIF中的旋转角度
	 * 
	 * @param fn
	 * @return
	 */
	public static int readExifRotation(String fn) {
		ExifInterface exifInterface = null;
		int rotation = 0;
		try {
			exifInterface = new ExifInterface(fn);
		} catch (IOException e) {
			Log.e("test", "cannot read exif", e);
		}
		// A missing or unreadable orientation yields 0, so the image is left unrotated.
		if (exifInterface != null) {
			int o = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (o != -1) {
				switch (o) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				}
			}
		}
		return rotation;
	}

	/**
	 * rotateBitmap
	 * 
	 * @param bitmap
	 * @param rotation
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			// Creates a new bitmap; the input bitmap is not recycled here.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * 
	 * @param degree
	 * @param fn
	 */
	public static void rotateImageFile(int degree, String fn) {
		Bitmap bitmap = BitmapFactory.decodeFile(fn);
		bitmap = rotateBitmap(bitmap, degree);
		saveBitmap(bitmap, fn);
	}

	public static void compressToFile(Bitmap bitmap, String imgPath,
			String dfn, int sdk, int degree) throws Exception {
		// The bitmap argument is replaced by a fresh decode of imgPath, so its contents are never
		// used.
		if (Integer.valueOf(Build.VERSION.SDK) > 11)
			bitmap = decodeSampledBitmap(imgPath, 640, 960);
		else
			bitmap = decodeSampledBitmap(imgPath, 240, 320);
		Matrix m = new Matrix();
		m.postRotate(degree);
		if (degree != 0) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}

		File f = new File(dfn);
		if (f.exists())
			f.delete(); // 删除同名文件

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// The file is opened before compressing, so an exception later leaves an empty file and an
		// unclosed stream.
		FileOutputStream fos = new FileOutputStream(f);
		int baosSize = baos.toByteArray().length;
		// sdk is the size limit in KB. options steps 100, 97, ... 13, 10, so the loop stops at 10
		// at the latest; the last compression made is at quality 13.
		while ((baosSize / 1024) > sdk && options != 10) { // 循环判断压缩后图片是否大于指定大小(kb),大于继续压缩
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			baosSize = baos.toByteArray().length;
			options -= 3;// 每次都减少3
		}
		baosSize = baos.toByteArray().length;
		fos.write(baos.toByteArray());
		fos.close();
		baos.close();

		if (!bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * 按缩放值解码图片
	 * 
	 * @param imgPath
	 *            图片路径
	 * 
	 * @param reqWidth
	 *            需求宽度
	 * @param reqHeight
	 *            需求高度
	 * @return 缩放后的图片
	 */
	public static Bitmap decodeSampledBitmap(String imgPath, int reqWidth,
			int reqHeight) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap btp = BitmapFactory.decodeFile(imgPath, opts);
		opts.inJustDecodeBounds = false;
		int imgWidth = opts.outWidth;
		int imgHeight = opts.outHeight;
		int sampleSize = 1;

		// Landscape or square width is compared to reqHeight and portrait height to reqWidth, which
		// targets the long side. Example: 3000x2000 against 960 gives sampleSize 3.
		if (imgWidth >= imgHeight && imgWidth > reqHeight + 0f) {
			sampleSize = (int) (opts.outWidth / (reqHeight + 0f));
		} else if (imgWidth < imgHeight && imgHeight > reqWidth + 0f) {
			sampleSize = (int) (opts.outHeight / (reqWidth + 0f));
		} else {
			sampleSize = 1;
		}

		// An image that failed to decode reports 0 or -1 for its size, which would give a
		// non-positive sampleSize.
		if (sampleSize <= 0) {
			sampleSize = 1;
		}

		opts.inSampleSize = sampleSize;// 设置图片的缩放
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inTempStorage = new byte[12 * 1024];
		// RGB_565 uses 2 bytes per pixel instead of 4, halving memory at the cost of colour depth.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			btp = BitmapFactory.decodeFile(imgPath, opts);// 把图片转换为bitmap

		} catch (Exception e) {
			e.printStackTrace();
		}

		return btp;
	}
	// ///////////////// 处理图片方向 end //////////////////

}
