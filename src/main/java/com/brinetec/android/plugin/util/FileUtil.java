package com.brinetec.android.plugin.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static boolean fileExists(String fn) {
		File file = new File(fn);
		return file.exists();
	}

	public static byte[] readFile(String fn) throws Exception {
		File file = new File(fn);
		if (!file.exists())
			return null;
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			is = new BufferedInputStream(new FileInputStream(file));
			byte[] data_len = new byte[1024];
			int data_size = 0;
			// read returns -1 at end of file; a return of 0 would also end the loop.
			while ((data_size = is.read(data_len)) > 0) {
				os.write(data_len, 0, data_size);
			}
			os.flush();
			return os.toByteArray();
		} finally {
			if (os != null)
				os.close();
			if (is != null)
				is.close();
		}
	}

	public static void writeFile(String filePath, byte[] content)
			throws Exception {
		File file = new File(filePath);
		if (!file.exists()) {
			// Writing truncates any existing content, so a crash mid-write leaves a partial file.
			file.createNewFile();
		}
		OutputStream osw = null;
		try {
			osw = new BufferedOutputStream(new FileOutputStream(file));
			osw.write(content);
			osw.flush();
		} finally {
			if (osw != null)
				osw.close();
		}

	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		}
		// A path that does not exist counts as already deleted.
		return true;
	}

}
