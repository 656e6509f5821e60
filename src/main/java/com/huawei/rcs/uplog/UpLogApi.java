/*
 * Gathers the app's log files, converts and compresses them, packs a size-limited set into a zip
 * and hands it to SciUplog for upload. It also relays the native layer's callbacks as local
 * broadcasts. initialApi must run first: it stores the context, creates the single worker thread
 * and registers mCallback. Without it, file-closed events are dropped and preference access is
 * skipped. An upload runs copyLastLog and compressHMELog, then checkFileSize picks the newest
 * files within the limit and packFiles zips them. The result returns through
 * sciUplogCbUplogResult, whose handleUploadResult deletes the zips and clears the stored URL.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciUplogCb;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpLogApi {
    /**
     * Set by initialApi and null before that call; with no context, URL storage, getUploadUrl and
     * file gathering all bail out early.
     */
    private static Context mContext = null;

    /**
     * When non-empty, this overrides the native current log path in getCurrentLogPath. It is set
     * only by setCurrentLogPath, for an existing path, or by setLogFileInfo.
     */
    private static String mLogDir = "";

    private static String mFileName = "hrcs.log";

    /**
     * In the code shown, this and the two fields around it are only stored and read back through
     * getLogFileInfo and setLogFileInfo.
     */
    private static long mFileCount = 40;

    /**
     * 500 * 1024 = 512000 bytes.
     */
    private static long mFileSize = 500 * 1024;

    private static boolean mCloseCache = false;

    /**
     * RESULT_FAILED is reported back to SciUplog.result after a failed upload that the user did
     * not cancel; UPLOAD_SUCCESS is the value handleUploadResult tests for.
     */
    public static final int RESULT_FAILED = 952;
    public static final int RESULT_USERCANCELED = 902;
    public static final int RESULT_SUCCESS = 900;
    public static final int UPLOAD_SUCCESS = 900;
    /**
     * Preference key in "setting_config" that holds the URL pushed by sciUplogCbUplogNotify.
     * getUploadUrl reads it, and a successful upload clears it.
     */
    private static final String UPLOAD_LOG_URL_TAG = "upload_log_url_tag";
    /**
     * Reset to false in the same preferences after a successful upload.
     */
    public static final String CRASH_TAG = "crash_tag";

    /**
     * The zip most recently built by a non-auth upload. Each prepare step deletes it first,
     * handleUploadResult deletes it after the result, and checkFileSize skips it so an old archive
     * is never packed into a new one.
     */
    private static String mUploadZipPath = "/storage/emulated/0/hrslog/log.zip";

    /**
     * A single worker, so file-closed handling runs one file at a time in arrival order; it stays
     * null until initialApi runs.
     */
    private static ExecutorService mExecutor = null;

    private static SciUplogCb.Callback mCallback = new SciUplogCb.Callback() {
        // Stores the pushed URL so that the next getUploadUrl prefers it, then broadcasts an
        // upload request to local receivers.
        @Override
        public final void sciUplogCbUplogNotify(String logUrl) {
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_REQUEST");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SciLog.logNty("UpLogApi", "EVENT_LOG_UPLOAD_REQUEST: logUrl:" + logUrl);
            if (mContext == null) {
                SciLog.e("UpLogApi", "mContext == null");
            } else {
                // commit writes synchronously, so the URL is already stored when the broadcast
                // below goes out, and a receiver that starts an upload will read it.
                mContext.getSharedPreferences("setting_config", Context.MODE_PRIVATE).
                        edit().putString(UPLOAD_LOG_URL_TAG, logUrl).commit();
            }

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        // Cleans up the zips first, then broadcasts the native result code; on success that code
        // equals UPLOAD_SUCCESS (900).
        @Override
        public final void sciUplogCbUplogResult(int result, boolean isUserCanceled) {
            handleUploadResult(result, isUserCanceled);
            SciLog.logNty("UpLogApi", "EVENT_LOG_UPLOAD_RESULT: result:" + result);
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", result);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        // Moves file conversion off the thread that delivers the callback and onto the single
        // worker; before initialApi the event is dropped.
        @Override
        public final void sciUplogCbUplogFileClosed(String filePath) {
            SciLog.d("UpLogApi", "access sciUplogCbUplogFileClosed");
            Runnable task = new FileClosedTask(filePath);
            if (mExecutor != null) {
                mExecutor.execute(task);
            }
        }

        // Forwards the three strings unchanged as extras of one local broadcast.
        @Override
        public final void sciUplogCbLogErrorCode(String errorcode, String displaycontent,
                                                 String timestamp) {
            SciLog.d("UpLogApi", " " + errorcode + " " + displaycontent + " " + timestamp);

            Intent intent = new Intent("com.huawei.rcs.log.LOG_ERRORCODE");
            intent.putExtra("log_errorcode_code", errorcode);
            intent.putExtra("log_errorcode_time", timestamp);
            intent.putExtra("log_errorcode_desc", displaycontent);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    };

    public static final int UPLOAD_FAILED_FILE_DISEXIST = -1;
    public static final int UPLOAD_FAILED_TIME_OUT = -2;
    public static final int UPLOAD_FAILED_HTTP_FAILED = -3;

    /**
     * Stores the context used for preferences and broadcasts, creates the worker that runs
     * FileClosedTask, and registers mCallback with SciUplog.
     */
    public static void initialApi(Context context) {
        mContext = context;
        mExecutor = Executors.newSingleThreadExecutor();
        SciUplogCb.setCallback(mCallback);
    }

    public static void closeApi() {
    }

    /**
     * Counts below 2 never reach SciUplog and return 1; for example, 0 or 1 both yield 1. Any
     * other count returns the native result.
     */
    public static int setLogFileCount(int count) {
        if (count < 2) {
            return 1;
        }
        return SciUplog.setLogFileCount(count);
    }

    /**
     * Callers append file names directly, as in getCurrentLogPath() + "log.zip", so the returned
     * directory has to end with a separator.
     */
    public static String getCurrentLogPath() {
        if (!TextUtils.isEmpty(mLogDir)) {
            return mLogDir;
        }
        return SciSys.getCurLogPath();
    }

    public static void setCurrentLogPath(String path) {
        if (!new File(path).exists()) {
            SciLog.d("UpLogApi", "setCurrentLogPath is not exist.");
            return;
        }
        UpLogApi.mLogDir = path;
    }

    /**
     * Returns a new snapshot object, so changing its fields has no effect until it is passed to
     * setLogFileInfo.
     */
    public static LogFileInfo getLogFileInfo() {
        LogFileInfo logFileInfo = new LogFileInfo();
        logFileInfo.fileCount = mFileCount;
        logFileInfo.fileSize = mFileSize;
        logFileInfo.fileDir = mLogDir;
        logFileInfo.fileName = mFileName;
        logFileInfo.closeCache = mCloseCache;
        return logFileInfo;
    }

    /**
     * Only positive counts and sizes and non-empty dir and name values overwrite the current
     * settings; closeCache is always taken. For example, fileCount 0 keeps the current 40, and a
     * null info changes nothing.
     */
    public static void setLogFileInfo(LogFileInfo info) {
        if (info == null) {
            return;
        }
        if (info.fileCount > 0) {
            mFileCount = info.fileCount;
        }

        if (info.fileSize > 0) {
            mFileSize = info.fileSize;
        }

        if (!TextUtils.isEmpty(info.fileDir)) {
            mLogDir = info.fileDir;
        }

        if (!TextUtils.isEmpty(info.fileName)) {
            mFileName = info.fileName;
        }
        UpLogApi.mCloseCache = info.closeCache;
    }

    public static String getLogPathInWorkPath() {
        return SciSys.getLogPathInWorkPath();
    }

    public static String getLogPathInSDCard() {
        return SciSys.getLogPathInSDCard();
    }

    public static int setLogNtyErrCode(boolean enable) {
        return SciUplog.setLogNtyErrCode(enable);
    }

    /**
     * Packs into <log dir>log.zip, the same path getLogZipPath returns, so checkFileSize never
     * packs that zip into itself.
     */
    public int uploadLog(int fileMaxSize) {
        SciLog.d("UpLogApi", "====================Start upload log========================");
        String logZipPath = getCurrentLogPath()+"log.zip";
        readyUploadInfo(fileMaxSize, logZipPath);
        int result = SciUplog.upload(getUploadUrl(), getLogZipPath());
        // Only a non-zero return from SciUplog.upload is broadcast here, with upload_result 1.
        if (result != 0) {
            SciLog.d("UpLogApi", "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        // The HME zips from compressHMELog are removed after the call returns, whatever the
        // result.
        deleteHMEEnLog();
        SciLog.d("UpLogApi", "====================End upload log========================");
        return result;
    }

    public int nonAuthUploadLog(int fileMaxSize, final String userName) {
        // Without the server address (config 1) and port (config 2), nothing is packed; the call
        // broadcasts failure and returns 1.
        int result = 1;
        final String srvAddr = LoginApi.getConfig(1, Integer.MAX_VALUE);
        final String srvPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
        if ((srvAddr == null) || (srvPort == null)) {
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.d("UpLogApi", "getNonAuthLogUrl get parameter failed IP:" + srvAddr + "Port:" + srvPort);
            return result;
        }
        // Gives each call its own archive name; the zip is created in the log dir under that name
        // and uploaded as uploadurl plus the same name.
        String uploadFileName = buildUploadFileName(userName, "Mobile");
        String logZipPath = getCurrentLogPath()+uploadFileName;
        readyUploadInfo(fileMaxSize, logZipPath);

        // Assigned after readyUploadInfo has deleted the previous archive, so the next prepare and
        // handleUploadResult remove this one.
        mUploadZipPath = logZipPath;
        // A port that isn't numeric makes Long.parseLong throw NumberFormatException.
        String uploadurl = fetchNonAuthUploadUrl(srvAddr, Long.parseLong(srvPort));
        String uploadname = uploadurl+uploadFileName;
        // A null upload URL counts as failure (1) without calling SciUplog.
        result = uploadurl == null ? 1 : SciUplog.nonAuthUpload(uploadname, logZipPath);
        if (result != 0) {
            SciLog.d("UpLogApi", "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        deleteHMEEnLog();
        return result;
    }

    /**
     * Like uploadLog(int), but first compresses every file in path and packs those zips into
     * addtion.zip, which joins the main archive.
     */
    public int uploadLog(int fileMaxSize, String path) {
        SciLog.d("UpLogApi", "====================Start upload log========================");
        String logZipPath = getCurrentLogPath()+"log.zip";
        readyUploadInfoWithExtra(fileMaxSize, path ,logZipPath);
        int result = SciUplog.upload(getUploadUrl(), getLogZipPath());
        if (result != 0) {
            SciLog.d("UpLogApi", "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        deleteHMEEnLog();
        // Deletes every .zip in path, including the per-file zips that compressAdditionalPathLog
        // wrote there.
        deleteAdditionalPathLog(path);
        SciLog.d("UpLogApi", "====================End upload log========================");
        return result;
    }

    public int nonAuthUploadLog(int fileMaxSize, String path, final String userName) {
        int result = 1;
        final String srvAddr = LoginApi.getConfig(1, Integer.MAX_VALUE);
        final String srvPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
        if ((srvAddr == null) || (srvPort == null)) {
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.d("UpLogApi", "getNonAuthLogUrl get parameter failed IP:" + srvAddr + "Port:" + srvPort);
            return result;
        }
        // Identical to the other non-auth upload except for the "STB" device type in the name and
        // the extra directory.
        String uploadFileName = buildUploadFileName(userName, "STB");
        String logZipPath = getCurrentLogPath()+uploadFileName;
        readyUploadInfoWithExtra(fileMaxSize, path ,logZipPath);

        mUploadZipPath = logZipPath;
        String uploadurl = fetchNonAuthUploadUrl(srvAddr, Long.parseLong(srvPort));
        String uploadname = uploadurl+uploadFileName;
        result = uploadurl == null ? 1 : SciUplog.nonAuthUpload(uploadname, logZipPath);
        if (result != 0) {
            SciLog.d("UpLogApi", "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        deleteHMEEnLog();
        deleteAdditionalPathLog(path);
        return result;
    }

    private static String getUploadUrl() {
        // Returns null with no context. Otherwise it prefers the stored pushed URL and falls back
        // to SciUplog.getUrl; if both fail the result is "".
        String uploadUrl = "";
        if (mContext == null) {
            return null;
        }
        SharedPreferences pref = mContext.getSharedPreferences(
                "setting_config", Context.MODE_PRIVATE);
        String url = pref.getString(UPLOAD_LOG_URL_TAG, "");
        if (TextUtils.isEmpty(url)) {
            String[] uploadUrls = new String[1];
            // getUrl fills the one-element array; a non-zero return leaves uploadUrl as "".
            if (SciUplog.getUrl(uploadUrls) == 0) {
                uploadUrl = uploadUrls[0];
            }
        } else {
            uploadUrl = url;
        }
        return uploadUrl;
    }

    /**
     * fetchNonAuthUploadUrl to get the log upload url
     *
     * @param srvAddr : server address
     * @param srvPort : server port
     * @return string url
     */
    private static String fetchNonAuthUploadUrl(String srvAddr, long srvPort) {
        // A non-zero result returns null, which both non-auth callers treat as failure.
        SciLog.d("UpLogApi", "getNonAuthLogUrl() start!,SrvAddr = " + srvAddr +" SrvPort =" + srvPort);
        int result = 0;
        String uploadurl = null;
        String[] uploadUrls = new String[1];
        result = SciUplog.getNonAuthUploadUrl(srvAddr, srvPort, uploadUrls);
        if (result == 0) {
            uploadurl = uploadUrls[0];
        }
        return uploadurl;
    }

    /**
     * Collects the log files and packs them into the given zip file.
     *
     * @param fileMaxSize : maximum total size of the packed files
     * @param zipFilePath : path of the zip file to create
     */
    private void readyUploadInfo(int fileMaxSize, String zipFilePath) {
        SciLog.d("UpLogApi", "readyUploadInfo() start!, maxSize = " + fileMaxSize);
        // The order matters: copyLastLog first brings work-path logs into the log dir and
        // compressHMELog adds the HME zips, so the listing below includes both.
        copyLastLog();
        compressHMELog();
        List<String> allFiles = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        // Either early return leaves no zip behind, and the caller still attempts the upload.
        if (allFiles == null) {
            SciLog.d("UpLogApi", "readyUploadInfo(), allFile is null, upload failed!");
            return;
        } else if (null == mContext) {
            SciLog.d("UpLogApi", "readyUploadInfo(), mContext is null, upload failed!");
            return;
        } else {
            // Config files from the app data dir are added only when they exist.
            String appPath = "/data/data/" + mContext.getApplicationContext().getPackageName();
            if (SysApi.FileUtils.isFileExist(appPath + "/provisions.xml")) {
                allFiles.add(appPath + "/provisions.xml");
            }
            if (SysApi.FileUtils.isFileExist(appPath + "/provision.xml")) {
                allFiles.add(appPath + "/provision.xml");
            }
            if (SysApi.FileUtils.isFileExist(appPath + "/conf/param.plist")) {
                allFiles.add(appPath + "/conf/param.plist");
            }
            // If the listing already holds the same path, the TreeMap in checkFileSize keeps a
            // single entry.
            if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "crashreport.txt")) {
                allFiles.add(getCurrentLogPath() + "crashreport.txt");
            }
            if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "SDKCrashreport.txt")) {
                allFiles.add(getCurrentLogPath() + "SDKCrashreport.txt");
            }
            // Stale archives are removed so that packing writes a fresh file. allFiles was listed
            // before this deletion, but checkFileSize filters out log.zip, mUploadZipPath and
            // qoe.zip.
            if (SysApi.FileUtils.isFileExist(zipFilePath)) {
                SysApi.FileUtils.deleteFile(zipFilePath);
            }
            if(SysApi.FileUtils.isFileExist(mUploadZipPath)) {
                SysApi.FileUtils.deleteFile(mUploadZipPath);
            }
            List<String> uploadFiles = checkFileSize(allFiles, fileMaxSize);
            packFiles(uploadFiles, zipFilePath);
        }
        SciLog.d("UpLogApi", "readyUploadInfo() end!");
    }

    /**
     * Collects the log files plus the files of an extra directory and packs them into the given zip file.
     *
     * @param fileMaxSize : maximum total size of the packed files
     * @param path : extra directory to include
     * @param zipFilePath : path of the zip file to create
     */
    private void readyUploadInfoWithExtra(int fileMaxSize, String path, String zipFilePath) {
        // Unlike readyUploadInfo, this deletes the old archives before listing, so they never
        // appear in allFiles.
        SciLog.d("UpLogApi", "readyUploadInfo with extra start!, maxSize = " + fileMaxSize);

        if (SysApi.FileUtils.isFileExist(zipFilePath)) {
            SysApi.FileUtils.deleteFile(zipFilePath);
        }
        if (SysApi.FileUtils.isFileExist(getAdditionalZipPath())) {
            SysApi.FileUtils.deleteFile(getAdditionalZipPath());
        }
        if(SysApi.FileUtils.isFileExist(mUploadZipPath)) {
            SysApi.FileUtils.deleteFile(mUploadZipPath);
        }

        copyLastLog();
        compressHMELog();
        // Zips are written next to their sources inside path; deleteAdditionalPathLog removes them
        // after the upload.
        compressAdditionalPathLog(path);
        List<String> allFiles = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (allFiles == null) {
            SciLog.d("UpLogApi", "readyUploadInfo(), allFile is null, upload failed!");
            return;
        } else if (null == mContext) {
            SciLog.d("UpLogApi", "readyUploadInfo(), mContext is null, upload failed!");
            return;
        } else {
            String appPath = "/data/data/" + mContext.getApplicationContext().getPackageName();
            if (SysApi.FileUtils.isFileExist(appPath + "/provisions.xml")) {
                allFiles.add(appPath + "/provisions.xml");
            }
            if (SysApi.FileUtils.isFileExist(appPath + "/provision.xml")) {
                allFiles.add(appPath + "/provision.xml");
            }
            if (SysApi.FileUtils.isFileExist(appPath + "/conf/param.plist")) {
                allFiles.add(appPath + "/conf/param.plist");
            }
            if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "crashreport.txt")) {
                allFiles.add(getCurrentLogPath() + "crashreport.txt");
            }
            if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + "SDKCrashreport.txt")) {
                allFiles.add(getCurrentLogPath() + "SDKCrashreport.txt");
            }

            // Raw extra files pass checkFileSize only if their paths match its name filters, but
            // the zips just made contain "zip" and do pass. This first pass limits the extra set
            // alone to fileMaxSize.
            List<String> extraFiles = SysApi.FileUtils.getListFiles(path, null, true);
            List<String> extraUpLoadFiles = checkFileSize(extraFiles, fileMaxSize);
            packFiles(extraUpLoadFiles, getAdditionalZipPath());
            // addtion.zip lies in the log dir but was created after the listing, so it has to be
            // added explicitly; it contains "zip" and isn't on the exclusion list.
            if(SysApi.FileUtils.isFileExist(getAdditionalZipPath())) {
                allFiles.add(getAdditionalZipPath());
            }
        }
        // A second pass applies the limit to the whole set. Having just been written, addtion.zip
        // normally sorts among the newest files.
        List<String> uploadFiles = checkFileSize(allFiles, fileMaxSize);
        packFiles(uploadFiles, zipFilePath);
        SciLog.d("UpLogApi", "readyUploadInfo() end!");
    }

    private static void packFiles(List<String> fileList, String uploadFileName) {
        // A null or empty list returns before zipFiles, so no archive is written.
        File file = new File(uploadFileName);
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        List<File> fileArrayList = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            fileArrayList.add(new File(fileList.get(i)));
        }
        Object[] fileObjects = fileArrayList.toArray();
        File[] files = new File[fileObjects.length];
        for (int i = 0; i < fileObjects.length; i++) {
            files[i] = (File) fileObjects[i];
            Log.e("km", "sss[i]"+ files[i]);
        }
        SysApi.FileUtils.zipFiles(files, file);
    }

    private static String getLogZipPath() {
        // Same name that uploadLog builds, which lets checkFileSize recognize the archive and
        // exclude it.
        String zipFileName = "log.zip";
        return getCurrentLogPath()+ zipFileName;
    }

    /**
     * buildUploadFileName to get the upload file name
     *
     * @param userName : user name
     * @param devType : device type
     * @return upload file name
     */
    private static String buildUploadFileName(final String userName, final String devType) {
        // Builds "<user>#<devType>_Android<release>_<six digits>_<yyyyMMddHHmmss>.zip".
        // nextInt(899999) yields 0..899998, so the random part runs from 100000 to 999998 and
        // always has six digits.
        StringBuilder url = new StringBuilder();
        SecureRandom random=new SecureRandom();
        int ran=random.nextInt(899999)+100000;
        String str=String.valueOf(ran);
        Date d=new Date();
        // Formats with the device's default time zone and locale.
        SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
        String date =df.format(d);
        url.append(userName);
        url.append("#");
        url.append(devType);
        url.append("_");
        url.append("Android");
        url.append(Build.VERSION.RELEASE);
        url.append("_");
        url.append(str);
        url.append("_");
        url.append(date);
        url.append(".zip");
        return url.toString();
    }

    private static String getAdditionalZipPath() {
        // Fixed name in the log dir; handleUploadResult and readyUploadInfoWithExtra delete it.
        return getCurrentLogPath() + "addtion.zip";
    }

    public static synchronized void copyLastLog() {
        // Synchronized on the class, like onFileClosed, so a flush-and-copy never overlaps with
        // file-closed conversion.
        SciLog.d("UpLogApi", "----------------------------------------");
        // A failed flush is only logged, and the copy proceeds with what is on disk.
        if (SciUplog.getFlushLog() != 0) {
            SciLog.d("UpLogApi", "getFlushLog() failed.");
        }
        List<String> allFiles = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), null, true);
        if (allFiles != null && allFiles.size() > 0) {
            String logPath = getCurrentLogPath();
            for (String filePath : allFiles) {
                // Raw logs (not En_ or HME) are converted into En_ files while the source is kept.
                // Other files are moved only when an SD card is present, and .csv files stay put.
                if (!filePath.contains("En_") && !filePath.contains("HME_") && !filePath.contains("hme_")
                        && (filePath.endsWith("log"))) {
                    copyLogToCurPath(filePath, false);
                } else {
                    if (SysApi.FileUtils.isExistSDCard()) {
                        if(!filePath.contains(".csv")) {
                            copyFile(filePath, logPath, true);
                        }
                    }
                }
            }
        }
    }

    private static synchronized void compressHMELog() {
        SciLog.d("UpLogApi", "---------------Start compressHMELog---------------------");

        // Each HME_ or hme_ .log or .txt file gets a sibling <name>.zip. checkFileSize's "zip"
        // filter picks these up, and deleteHMEEnLog removes them after upload.
        List<String> logFileList = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (logFileList != null && logFileList.size() > 0) {
            for (String vFilePath : logFileList) {
                if (vFilePath.contains("HME_") || vFilePath.contains("hme_")) {
                    if (vFilePath.endsWith("log") || vFilePath.endsWith(".txt")) {
                        compressLog(vFilePath, getCurrentLogPath());
                    }
                }
            }
        }
    }

    private static synchronized void compressAdditionalPathLog(String path) {
        SciLog.d("UpLogApi", "---------------Start compressAdditionalPathLog---------------------");

        // Compresses every listed file regardless of type, writing each zip back into path itself.
        List<String> logFileList = SysApi.FileUtils.getListFiles(path, null, true);
        if (logFileList != null && logFileList.size() > 0) {
            for (String vFilePath : logFileList) {
                compressLog(vFilePath, path);
            }
        }
    }

    private static void compressLog(String vFilePath, String logPath) {
        // Takes the text between the last "/" and the last "."; for example, "/d/HME_a.log"
        // becomes "<logPath>/HME_a.zip". A name without a dot makes substring throw, which the
        // catch logs before returning.
        if (TextUtils.isEmpty(vFilePath)) {
            return;
        }
        try {
            int start = vFilePath.lastIndexOf("/") + 1;
            int end = vFilePath.lastIndexOf(".");
            String name = vFilePath.substring(start, end);
            String zipFilePath = name + ".zip";
            zipFilePath = logPath + File.separator + zipFilePath;
            File zipFile = new File(zipFilePath);

            File[] files = {new File(vFilePath)};
            SysApi.FileUtils.zipFiles(files, zipFile);
        } catch (Exception e) {
            SciLog.e("UpLogApi", "compressLog() failed! error message : " + e.getMessage());
        }
    }

    private static synchronized void deleteHMEEnLog() {
        SciLog.d("UpLogApi", "---------------Start deleteHMEEnLog---------------------");

        // Only HME zip files are deleted; the raw HME logs stay in place.
        List<String> logFileList = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (logFileList != null && logFileList.size() > 0) {
            for (String vFilePath : logFileList) {
                if (vFilePath.contains("HME_") || vFilePath.contains("hme_")) {
                    if (vFilePath.endsWith(".zip")) {
                        if (!new File(vFilePath).delete()) {
                            SciLog.e("UpLogApi", "copyLog2ZipPath delete failed");
                        }
                    }
                }
            }
        }
    }

    private static synchronized void deleteAdditionalPathLog(String path) {
        SciLog.d("UpLogApi", "---------------Start deleteAdditionalPathLog---------------------");

        // Deletes every .zip in path, not just those that compressAdditionalPathLog made.
        List<String> logFileList = SysApi.FileUtils.getListFiles(path, null, true);
        if (logFileList != null && logFileList.size() > 0) {
            for (String vFilePath : logFileList) {
                if (vFilePath.endsWith(".zip")) {
                    if (!new File(vFilePath).delete()) {
                        SciLog.e("UpLogApi", "copyLog2ZipPath delete failed");
                    }
                }
            }
        }
    }

    public int uploadLogQoe(int fileMaxSize) {
        SciLog.d("UpLogApi", "====================Start upload QoE========================");
        // Copies rather than moves, then selects files by size, rebuilds qoe.zip and uploads it to
        // the same URL as the logs. qoe.zip is not deleted by handleUploadResult; it is replaced
        // on the next call.
        copyLastQoeFile();
        List<String> qoeFiles = SysApi.FileUtils.getListFiles(SciSys.getCurLogQoePath(), null, true);
        if (qoeFiles == null) {
            SciLog.d("UpLogApi", "uploadLogQoE(), allFile is null, upload failed!");
            return 1;
        }

        // The log name filter applies here too, so only QoE files whose paths match it, such as
        // .csv files, are packed.
        List<String> uploadQoeFiles = checkFileSize(qoeFiles, fileMaxSize);
        if (SysApi.FileUtils.isFileExist(getQoeZipPath())) {
            SysApi.FileUtils.deleteFile(getQoeZipPath());
        }
        packFiles(uploadQoeFiles, getQoeZipPath());

        int result = SciUplog.upload(getUploadUrl(), getQoeZipPath());
        if (result != 0) {
            SciLog.d("UpLogApi", "SciUplog.upload QoE return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        SciLog.d("UpLogApi", "====================End upload QoE========================");
        return result;
    }

    private static String getQoeZipPath() {
        return SciSys.getCurLogQoePath() + "qoe.zip";
    }

    public static synchronized void copyLastQoeFile() {
        // Uses isDelete false, but copyFile still deletes a source whose destination copy is
        // newer.
        List<String> allFiles = SysApi.FileUtils.getListFiles(SciSys.getLogQoePathInWorkPath(), null, true);
        if (allFiles != null && allFiles.size() > 0) {
            String logPath = SciSys.getCurLogQoePath();
            for (String filePath : allFiles) {
                copyFile(filePath, logPath, false);
            }
        }
    }

    /**
     * Runs on the worker via FileClosedTask. The modification time is read first because
     * conversion deletes the source, and File.lastModified returns 0 for a missing file.
     */
    static synchronized void onFileClosed(String filePath) {
        long modifyTime = new File(filePath).lastModified();
        copyLogToCurPath(filePath, true);
        checkOtherFile(modifyTime);
    }

    /**
     * Moves the remaining files of the work path and converts log files older than the given time.
     *
     * @param modifyTime : modification time of the closed log file
     */
    private static void checkOtherFile(long modifyTime) {
        SciLog.d("UpLogApi", "checkOtherFile() start! modifyTime = " + modifyTime);
        // A listing with one file or none is left as is.
        List<String> logFiles = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), "", true);
        if (logFiles != null && logFiles.size() > 1) {
            String logPath = getCurrentLogPath();
            // When the two directories match, nothing is moved, and only raw logs are converted.
            boolean isSamePath = logPath.equals(getLogPathInWorkPath());
            for (String filePath : logFiles) {
                if (!isSamePath) {
                    if (filePath.contains("En_") || filePath.endsWith(".txt") || filePath.endsWith("zip")) {
                        copyFile(filePath, logPath, true);
                        continue;
                    }
                }
                if (!filePath.contains("En_") && !filePath.contains("HME_") && !filePath.contains("hme_")
                        && (filePath.endsWith("log"))) {
                    File targetLogFile = new File(filePath);
                    // Only raw logs older than the closed file are converted. For example, if the
                    // closed file's time is 1000 ms, a log at 900 is converted and deleted, while
                    // one at 1200 is left alone.
                    if (targetLogFile.lastModified() < modifyTime) {
                        copyLogToCurPath(filePath, true);
                    }
                }
            }
        }
    }


    /**
     * copyFile
     *
     * @param filePath : file path
     * @param destFilePath : destination directory
     * @param isDelete : whether to delete the source file after copying
     */
    private static void copyFile(String filePath, String destFilePath, boolean isDelete) {
        SciLog.d("UpLogApi", " moveFile2ZipPath() start! file is " + filePath);
        // The destination is destFilePath plus the bare file name, so destFilePath must end with a
        // separator.
        int start = filePath.lastIndexOf("/") + 1;
        int end = filePath.length();
        String tempName = filePath.substring(start, end);
        File sorZipFile = new File(filePath);
        if (!sorZipFile.exists()) {
            SciLog.d("UpLogApi", " copyZip2CurPath() failed! file : " + filePath + " not exist!");
            return;
        }

        File desZipFile = new File(destFilePath + tempName);
        // If the destination is already newer, the source is deleted without copying, even when
        // isDelete is false.
        if (desZipFile.exists() && (desZipFile.lastModified() > sorZipFile.lastModified())) {
            if (!sorZipFile.delete()) {
                LogApi.e("UpLogApi", "moveFile2ZipPath delete failed");
            }
            return;
        }

        // A failed copy keeps the source.
        if (SysApi.FileUtils.copyfile(sorZipFile, desZipFile, true) && isDelete) {
            if (!sorZipFile.delete()) {
                LogApi.e("UpLogApi", "moveFile2ZipPath delete2 failed");
            }
        }
        SciLog.d("UpLogApi", " moveFile2ZipPath() end!");
    }

    /**
     * Converts a raw log file into an "En_" log file in the current log path.
     *
     * @param filePath : source log file
     * @param isDelete : whether to delete the source file afterwards
     */
    private static synchronized void copyLogToCurPath(String filePath, boolean isDelete) {
        SciLog.d("UpLogApi", "copyLogToCurPath() start! filePath = " + filePath + " ,isDelete = " + isDelete);
        // Files already converted (En_ ... log) and zip, txt and csv files are skipped, so calling
        // this twice on the same file is harmless.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if ((filePath.contains("En_") && filePath.endsWith("log")) || filePath.endsWith("zip")
                || filePath.endsWith(".txt")||filePath.endsWith(".csv")){
            return;
        }
        try {
            int start = filePath.lastIndexOf("/") + 1;
            int end = filePath.length();
            String name = filePath.substring(start, end);
            File sorLogFile = new File(filePath);
            // Swaps the extension for "log"; for example, "run.1" becomes "En_run.log". A name
            // without a dot gives index 0 and the result "En_log".
            int index = name.lastIndexOf(".") + 1;
            String logFileName = "En_" + name.substring(0, index) + "log";

            File desLogFile = SysApi.FileUtils.createFile(getCurrentLogPath() +
                    File.separator + logFileName);
            // If the file can't be created, the method returns and the source is kept.
            if (desLogFile == null) {
                return;
            }
            int result = SciUplog.fixupXLogFile(filePath, desLogFile.getPath());
            // A failed fixupXLogFile is only logged; the source is still deleted below when
            // isDelete is set.
            if (result != 0) {
                SciLog.d("UpLogApi", "fixupXLogFile() failed. result = " + result);
            }
            if (isDelete) {
                if (sorLogFile.exists()) {
                    if (!sorLogFile.delete()) {
                        SciLog.e("UpLogApi", "copyLog2ZipPath delete failed");
                    }
                }
            }
        } catch (Exception e) {
            SciLog.e("UpLogApi", "copyLogToCurPath() failed! error message : " + e.getMessage());
        }
    }

    /**
     * Picks the newest matching files whose total size stays within the limit.
     *
     * @param logFileList : candidate files
     * @param fileMaxSize : maximum total size
     * @return selected files, or null if the input is null
     */
    private List<String> checkFileSize(List<String> logFileList, int fileMaxSize) {
        SciLog.d("UpLogApi", " checkFileSize() start!, fileMaxSize = " + fileMaxSize);
        // With a null list the result is null, and packFiles then writes nothing.
        if (logFileList == null) {
            return null;
        }
        SciLog.d("UpLogApi", "checkFileSize(), cur files are : " + logFileList);

        int size = 0;
        List<String> uploadLogFileList = new ArrayList<>();
        // Keyed by path, so duplicate paths collapse into one entry before sorting.
        Map<String, Long> newMap = new TreeMap<>();
        try {
            for (String vFilePath : logFileList) {
                // Keep only log-related files, skipping the upload archives and pcm files
                if (vFilePath.contains("En_") || vFilePath.contains("zip") || vFilePath.contains(".csv") || vFilePath.contains("crashreport.txt")
                        || vFilePath.contains("/provisions.xml") || vFilePath.contains("/provision.xml")
                        || vFilePath.contains("/conf/param.plist") || vFilePath.contains("SDKCrashreport.txt")) {
                    // Skips the upload archives themselves, so a zip is never packed into the next
                    // one.
                    if (!vFilePath.equals(getLogZipPath()) && !vFilePath.equals(mUploadZipPath) &&
                            !vFilePath.equals(getQoeZipPath())) {
                        if(!vFilePath.contains(".pcm")) {
                            if (vFilePath.contains(".txt") || vFilePath.contains(".log")
                                    || vFilePath.contains(".csv") || vFilePath.contains(".xml")
                                    || vFilePath.contains(".plist") || vFilePath.contains(".zip")) {
                                File vCurLogFile = new File(vFilePath);
                                long ModiTime = vCurLogFile.lastModified();
                                // The time is negated so that an ascending sort puts the newest
                                // first: times 5 and 9 become -5 and -9, and the file at 9 sorts
                                // first.
                                newMap.put(vFilePath, -ModiTime);
                            }
                        }
                    }
                }
            }

            List<Map.Entry<String, Long>> infoIds = new ArrayList<>(newMap.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {
                // Collections.sort is stable, so files with equal times keep the TreeMap's path
                // order.
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return (o1.getValue()).compareTo(o2.getValue());
                }
            });

            // feedback.txt matches none of the name filters above, so it enters only here. It goes
            // first and counts toward the size, and it is added even if it alone exceeds the
            // limit.
            String feedBackPath = getCurrentLogPath()+"feedback.txt";
            boolean isFileExist = SysApi.FileUtils.isFileExist(feedBackPath);
            if (isFileExist) {
                size += new File(feedBackPath).length();
                uploadLogFileList.add(feedBackPath);
            }

            for (Map.Entry<String, Long> entry : infoIds) {
                String filePath = entry.getKey();
                File curLogFile = new File(filePath);
                long fileSize = curLogFile.length();
                // Selection stops at the first file that doesn't fit rather than skipping it. For
                // example, with a limit of 100 and newest-first sizes 40, 70, 20, only the 40 is
                // taken.
                if (size + fileSize > fileMaxSize) {
                    break;
                } else {
                    size += fileSize;
                    uploadLogFileList.add(filePath);
                }
            }
            SciLog.d("UpLogApi", " checkFileSize() end! result files size is : " + size);
            SciLog.d("UpLogApi", " checkFileSize() end! result files are : " + uploadLogFileList);
        } catch (Exception e) {
            // On an exception, the files selected so far are still returned.
            SciLog.e("UpLogApi", "checkFileSize() failed! error message : " + e.getMessage());
        }
        return uploadLogFileList;
    }

    private static void handleUploadResult(int result, boolean isUserCanceled) {
        // All three archives are deleted whatever the outcome.
        SysApi.FileUtils.deleteFile(getLogZipPath());
        SysApi.FileUtils.deleteFile(getAdditionalZipPath());
        SysApi.FileUtils.deleteFile(mUploadZipPath);
        if (result != UPLOAD_SUCCESS) {
            if (!isUserCanceled) {
                // A user-cancelled failure is not reported back.
                SciUplog.result(RESULT_FAILED);
            }
        } else {
            if (null == mContext) {
                return;
            }
            SharedPreferences pref = mContext.getSharedPreferences(
                    "setting_config", Context.MODE_PRIVATE);
            // putString with null removes the key, so the next getUploadUrl falls back to
            // SciUplog.getUrl.
            pref.edit().putString(UPLOAD_LOG_URL_TAG, null).commit();
            pref.edit().putBoolean(CRASH_TAG, false).commit();
        }
    }
}
