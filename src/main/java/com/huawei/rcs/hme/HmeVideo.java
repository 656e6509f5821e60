/*
 * Static wrappers expose the native video module. Setup, version query, mode selection and log
 * level each forward to SciHmeVideo and return its result unchanged. Only setup and setVideoMode
 * also log the call, and setVideoMode is the one method that changes other state: it turns off
 * OpenGL ES in the call layer before H.264 camera mode is applied.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.rcs.call._CallApi;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;

public class HmeVideo {

    /**
     * These mode values are passed to setVideoMode exactly as given, with no range check on this
     * side.
     */
    final public static int VIDEO_MODE_DEFAULT = 0;
    final public static int VIDEO_MODE_VT = 1;
    final public static int VIDEO_MODE_NATIVE_RCS = 2;
    final public static int VIDEO_MODE_STB = 3;
    final public static int VIDEO_MODE_H264_CAMERA = 4;


    //LOGLEVEL
    final public static int CALL_HME_V_LOG_NONE = 0;
    final public static int CALL_HME_V_LOG_API = 1;
    final public static int CALL_HME_V_LOG_ERROR = 2;
    final public static int CALL_HME_V_LOG_IO = 3;
    final public static int CALL_HME_V_LOG_ALL = 4;
    /**
       * define Initialize HME Video Module.
     * @param  context context
     * @return result of the native setup
       */
      public static int setup(Context context) {
        SciLog.logApi("HmeVideo","setup");
        return SciHmeVideo.setup();
    }

    // define Get version.
    public static String getVersion() {
        return SciHmeVideo.getVersion();
    }

      /**
       * define Set native rcs mode.
       * @return result of the native call
       */
    public static int setModeNativeRcs() {
        return SciHmeVideo.setModeNativeRcs();
    }

    /**
     * defined set video mode.
     * @param  iVideoMode one of the VIDEO_MODE_* values
     * @return result of the native call
     */
         public static int setVideoMode(int iVideoMode) {
        SciLog.logApi("HmeVideo","setVideoMode "+iVideoMode);
        // OpenGL ES is switched off before the mode is forwarded, so the call layer has already
        // changed when the native module enters H.264 camera mode; every other mode leaves that
        // setting alone.
        if(VIDEO_MODE_H264_CAMERA == iVideoMode){
            _CallApi.setOpenGles(false);
        }
          return SciHmeVideo.setVideoMode(iVideoMode);
      }

    /**
     * defined Loglevel
     * @param level the value@CALL_HME_V_LOG_NONE,CALL_HME_V_LOG_API,CALL_HME_V_LOG_ERROR,CALL_HME_V_LOG_IO,CALL_HME_V_LOG_ALL
     * @return result of the native call
     */
    public static int loglevel(long level) {
        return SciHmeVideo.loglevel(level);
    }

}
