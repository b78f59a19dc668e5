/*
 * Appends timestamped lines to a daily text file in a given directory, through one static writer
 * shared by all callers. open always returns the single instance, but opens the file in append
 * mode only when DcConstant.isWriterLog is true, external storage is mounted and no writer is open
 * yet; otherwise print and close do nothing. The file name takes the date at opening, so lines
 * written after midnight stay in the earlier day's file until close and a new open.
 */
package com.zaldalia.p27.lib.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
	private static Writer mWriter = null;
	private static SimpleDateFormat df;
	private static SimpleDateFormat dfFileName;
	
	private static LogWriter mLogWriter;
	
	private static final String TAG="LogWriter";
	
	/**
	 * Both path arguments are ignored; open does all the file work.
	 */
	private LogWriter(String dir_path,String file_path) {
		mWriter = null;
	}
	


	public static LogWriter open(String dir_path,String file_path) throws IOException {
		
		if(mLogWriter==null){
			mLogWriter=new LogWriter(dir_path,file_path);
		}
		if(!DcConstant.isWriterLog) return mLogWriter;
		
		if(mWriter==null){
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return mLogWriter;
			dfFileName = new SimpleDateFormat("yyyy-MM-dd");
			File dir = new File(dir_path);
			if(!dir.exists()){
				dir.mkdirs();
			}
			String filePath = dir_path + "/" + dfFileName.format(new Date()) +".txt";
			File file = new File(filePath);
			mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
		}
			
		// df is set on every open past the isWriterLog check, so it is ready whenever mWriter is
		// non-null.
		df = new SimpleDateFormat("[yy-MM-dd hh:mm:ss]: ");
		
		return mLogWriter;
	}
	public void close() throws IOException{
		if(mWriter == null) return;
		mWriter.close();
		mWriter = null;
	}
	public void print(String log) throws IOException {
		if(mWriter == null) return;
		DCCharUtils.showLog(TAG, "logStr::"+log);
		mWriter.append(df.format(new Date())+" ");
		mWriter.append(log);
		mWriter.append("\n");
		mWriter.flush();
	}
	public void print(Class<?> cls, String log) throws IOException {
		if(mWriter == null) return;
		mWriter.append(df.format(new Date()));
		
		mWriter.append(cls.getSimpleName() + " ");
		
		mWriter.append(log);
		mWriter.append("\n");
		mWriter.flush();
	}
}
