/*
 * Bridges native-side calls to Android. Messages posted through sendMessage are queued on a static
 * main-looper handler, which passes each one back to UspSys.driveMsg on the main thread.
 * getLibPath finds the native base library in the app's library directory and loads it.
 */
package com.huawei.uspos.android;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

import java.io.File;

public class UspOsAndroid implements UspSysInterface {
	private static final String LOG_TAG = "UspOsAndroid";

	/**
	 * Bound to the main looper, so driveMsg always runs on the UI thread, whichever thread called
	 * sendMessage. It is static and shared by every instance.
	 */
	private static final Handler mJniMsgHandler = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			UspSys.driveMsg(msg.what, msg.obj);
		}
	};

	private Context mContext;

	public UspOsAndroid(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Returns 0 when the message was queued and 1 when Handler.sendMessage reports false.
	 */
	public int sendMessage(int what, Object obj) {
		Message msg = mJniMsgHandler.obtainMessage(what, obj);
		if (mJniMsgHandler.sendMessage(msg)) {
			return 0;
		} else {
			return 1;
		}
	}

	public void loadThirdLibrary() {

	}

	/**
	 * Returns null if there is no context, if the library file is absent, or if loading it throws
	 * UnsatisfiedLinkError; otherwise it returns the directory once the load succeeds.
	 */
	public String getLibPath() {
		if (null == mContext) {
			return null;
		}

		String libPath;
		// Above SDK level 9 the directory comes from nativeLibraryDir; older builds use the fixed
		// per-package data path.
		if (Build.VERSION.SDK_INT > 9) {
			libPath = mContext.getApplicationInfo().nativeLibraryDir;
		} else {
			libPath = "/data/data/" + mContext.getPackageName() + "/lib";
		}
		try {
			String filePath = libPath + "/libuspbase.so";
			File libPathFile = new File(filePath);
			if (!libPathFile.exists()) {
				Log.i(LOG_TAG, "usp cannot find libPath: " + libPath);
				return null;
			}
			System.load(filePath);
		} catch (UnsatisfiedLinkError e) {
			Log.e(LOG_TAG, "usp cannot load libPath: " + libPath);
			return null;
		}
		return libPath;
	}

	public String getLibIgnore() {
		return null;
	}
}
