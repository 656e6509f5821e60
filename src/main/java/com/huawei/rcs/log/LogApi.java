/*
 * Static front end for logging and log upload. The level methods forward to SciLog, and each
 * upload request gets a default size before going to a new UpLogApi. File settings are stored
 * through UpLogApi. Both init and setLogFilePath copy UpLogApi's current log path into config key
 * 14 of the initial instance, so after either call the stored value follows the path. The QoE
 * switch goes to SciUplog.
 */
package com.huawei.rcs.log;

import android.content.Context;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciUplog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class LogApi {
    public static final String EVENT_LOG_UPLOAD_REQUEST = "com.huawei.rcs.log.UPLOAD_REQUEST";
    final public static String EVENT_LOG_UPLOAD_RESULT = "com.huawei.rcs.log.UPLOAD_RESULT";

    /**
     * Success is 900, not 0, so a result must be compared against these constants rather than
     * tested for zero.
     */
    final public static int RESULT_FAILED = 1;
    final public static int RESULT_SUCCESS = 900;
    final public static int RESULT_TIMEOUT = 2;
    final public static int RESULT_NET_UNAVAILABLE = 3;

    /**
     * Used as the minor type when a config key has no minor variant, as DmParamReconfig does with
     * LoginApi.getConfig.
     */
    final public static int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    final public static String PARAM_LOG_UPLOAD_RESULT = "upload_result";

    /**
     * A null context skips UpLogApi.initialApi and only logs an error, yet the log path is still
     * written to config afterwards.
     */
    public static void init(Context rcsContext) {
        if (null != rcsContext) {
            UpLogApi.initialApi(rcsContext);
        } else {
            SciLog.e("LogApi", "init(), ctx = null");
        }
        UspCfg uspDbCfg = new UspCfg(UspSys.getInitialInstanceId(), 1);
        uspDbCfg.setString(14, UpLogApi.getCurrentLogPath());
    }

    public static void e(String module, String msg) {
        SciLog.e(module, msg);
    }

    public static void i(String module, String msg) {
        SciLog.i(module, msg);
    }

    public static void d(String module, String msg) {
        SciLog.d(module, msg);
    }

    /**
     * A maxSize of zero or less becomes 500 * 1024 = 512000. Every upload overload and
     * uploadLogQoe apply the same default, and each call builds its own UpLogApi.
     */
    public static void uploadLog(int maxSize) {
        SciLog.logApi("LogApi", "uploadLog maxSize = " + maxSize);
        if (maxSize <= 0) {
            maxSize = 500 * 1024;
        }
        new UpLogApi().uploadLog(maxSize);
    }

    public static void nonAuthUploadLog(int maxSize, String userName) {
        SciLog.logApi("LogApi", "nonAuthUploadLog maxSize = " + maxSize);
        if (maxSize <= 0) {
            maxSize = 500 * 1024;
        }
        new UpLogApi().nonAuthUploadLog(maxSize, userName);
    }

    public static void uploadLog(int maxSize, String path) {
        SciLog.logApi("LogApi", "uploadLog maxSize = " + maxSize + " additionalPath " + path);
        if (maxSize <= 0) {
            maxSize = 500 * 1024;
        }
        new UpLogApi().uploadLog(maxSize, path);
    }

    public static void nonAuthUploadLog(int maxSize, String path, String userName) {
        SciLog.logApi("LogApi", "nonAuthUploadLog maxSize = " + maxSize + " additionalPath " + path);
        if (maxSize <= 0) {
            maxSize = 500 * 1024;
        }
        new UpLogApi().nonAuthUploadLog(maxSize, path, userName);
    }

    /**
     * Synchronized on the LogApi class, so two threads cannot run copyLastLog through here at
     * once; no other method in this class takes that lock.
     */
    synchronized public static void copyLastLog() {
        UpLogApi.copyLastLog();
    }

    public static void setLogFilePath(String LogPath) {
        SciLog.logApi("LogApi", "setLogFilePath: " + LogPath);
        // The path is read back from UpLogApi after it is set, so config key 14 receives whatever
        // UpLogApi keeps.
        UpLogApi.setCurrentLogPath(LogPath);
        UspCfg uspDbCfg = new UspCfg(UspSys.getInitialInstanceId(), 1);
        uspDbCfg.setString(14, UpLogApi.getCurrentLogPath());
    }

    public static void setLogFileCount(int count) {
        UpLogApi.setLogFileCount(count);
    }

    /**
     * A null info returns false without calling UpLogApi; any other value is passed on and true is
     * returned.
     */
    public static boolean setLogFileInfo(LogFileInfo info) {
        if( null == info ){
            return false;
        }
        else{
            UpLogApi.setLogFileInfo(info);
            return true;
        }
    }

    public static LogFileInfo getLogFileInfo() {
        return UpLogApi.getLogFileInfo();
    }

    public static int setLogQoeEnable( boolean isEnable ){
        SciLog.logApi("LogApi", "setLogQoeEnable isEnable = " + isEnable);
        return  SciUplog.setLogQoeEnable( isEnable );
    }

    public static void uploadLogQoe( int maxSize ){
        SciLog.logApi("LogApi", "uploadLogQoe maxSize = " + maxSize);
        if (maxSize <= 0) {
            maxSize = 500 * 1024;
        }
        new UpLogApi().uploadLogQoe(maxSize);
    }

    //OpenApi: set cfg
    public static int setConfig( int majorType, int minorType , String strCfg){
        return 0;
    }

    //OpenApi: get cfg
    public static String getConfig(int majorType, int minorType){
        String retStr = null;

        return  retStr;
    }
}
