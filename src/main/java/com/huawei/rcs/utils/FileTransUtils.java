/*
 * Maps file paths to MIME content types, turns byte counts into a whole percentage, extracts the
 * last path segment, and deletes files either at once or on a shared background thread.
 * getFileType works from the lowercased text after the last dot. The nested deleting class serves
 * both as the static entry points and as the Callable queued for each path in a list.
 */
package com.huawei.rcs.utils;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileTransUtils {
	private static final String logTag = "FileTransUtils";
	
	public static final String CONTENT_TYPE_AUDIO = "audio/*";
	public static final String CONTENT_TYPE_TEXT = "text/*";
	public static final String CONTENT_TYPE_IMAGE = "image/*";
	public static final String CONTENT_TYPE_VIDEO = "video/*";
	public static final String CONTENT_TYPE_OTHER = "*/*";
	
	/**
	 * Integer division truncates, so 512 of 2048 bytes gives 25; a zero or negative total gives 0
	 * instead of dividing by zero.
	 */
	public static long getFileProgress(long currentBytes, long totalBytes){
		if(totalBytes > 0){
			return currentBytes * 100 / totalBytes;
		}else{
			return 0;
		}
	}
	
	public static String getFileType(String filePath){
		if(filePath == null){
			return CONTENT_TYPE_OTHER;
		}
		String fileExt = "";
		String strLowFileName = filePath.toLowerCase();
		// With no dot, lastIndexOf gives -1, so the extension becomes the whole lowercased path,
		// which matches no list below and leaves the default type.
		fileExt = strLowFileName.substring(strLowFileName.lastIndexOf(".")+1);
		// later matches override earlier ones
		String type = CONTENT_TYPE_OTHER;
		// Wrapping both the list and the extension in pipes makes only whole entries match, so
		// "mp" does not hit "mp3".
		if("|mp3|wma|wmv|wav|ogg|amr|".contains("|" + fileExt + "|")){
			type = CONTENT_TYPE_AUDIO;
		}
		if("|txt|xml|java|html|htm|sh|log|h|c|cpp|".contains("|" + fileExt + "|")){
			type = CONTENT_TYPE_TEXT;
		}
		if(strLowFileName.endsWith(".pdf")){
			type = "application/pdf";
		}
		if(strLowFileName.endsWith(".zip")){
			type = "application/zip";
		}
		if("|png|jpg|jpeg|bmp|gif|".contains("|" + fileExt + "|")){
			type = CONTENT_TYPE_IMAGE;
		}
		if("|3gp|avi|mp4|mpeg|asf|".contains("|" + fileExt + "|")){
			type = CONTENT_TYPE_VIDEO;
		}
		if(strLowFileName.endsWith(".doc")){
			type = "application/msword";
		}
		if("|ppt|pps|".contains("|" + fileExt + "|")){
			type = "application/vnd.ms-powerpoint";
		}
		return type;
	}
	
	/**
	 * Tasks from deleteFileList go to one single-thread executor shared by all calls, so deletions
	 * run one at a time in submission order, after the submitting call has returned.
	 */
	public static class FileDeleteUtils implements Callable<Integer>{
		private static ExecutorService executor = Executors.newSingleThreadExecutor();
		private String filePath;
		
		private FileDeleteUtils(){}
		
		private FileDeleteUtils(String filePath){
			this.filePath = filePath;
		}
		
		public static void deleteFile(String filePath){
			if(TextUtils.isEmpty(filePath)){
				LogApi.e(logTag, "deleteFile filePath is null");
				return;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				LogApi.e(logTag, "deleteFile file does not exist, filePath : " + filePath);
				return;
			}
			if (!file.isFile()) {
				LogApi.e(logTag, "deleteFile this is not a file, filePath : " + filePath);
				return;
			}
			LogApi.i(logTag, "deleteFile filePath : " + filePath);
			file.delete();
		}
		
		public static void deleteFileList(List<String> fileList){
			if(fileList == null){
				LogApi.e(logTag, "deleteFileList fileList is null");
				return;
			}
			long startTime = System.currentTimeMillis();
			for (String filePath : fileList) {
				// Submit does not wait, so the duration logged below covers queueing only, and
				// each returned Future is dropped.
				executor.submit(new FileDeleteUtils(filePath));
			}
			long endTime = System.currentTimeMillis();
			LogApi.i(logTag, "deleteFileList duration : " + (endTime - startTime));
		}
		
		/**
		 * Returns 3 for an empty path or a non-file, 2 for a missing path, and 0 once delete has
		 * been called, whether or not it succeeded.
		 */
		@Override
		public Integer call() throws Exception {
			if(TextUtils.isEmpty(filePath)){
				return 3;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				LogApi.e(logTag, "deleteFileList file does not exist, filePath : " + filePath);
				return 2;
			}
			if (!file.isFile()) {
				LogApi.e(logTag, "deleteFileList this is not a file, filePath : " + filePath);
				return 3;
			}
			LogApi.i(logTag, "deleteFileList filePath : " + filePath);
			file.delete();
			return 0;
		}
	}
	
	public static String getFileName(String filePath){
		String fileName = "unknown";
		if(filePath != null){
			// Only the final segment is kept, so "/sdcard/a/b.jpg" yields "b.jpg" and a path
			// without a slash comes back unchanged; a null path gives "unknown".
			String[] segs = filePath.split("\\/");
			fileName = segs[segs.length-1];
		}
		return fileName;
	}
}
