/*
 * Records push-to-talk voice clips from the microphone into AMR narrowband files through one
 * MediaRecorder held by a lazily created singleton. rec4PttStart replaces any earlier recorder,
 * takes transient audio focus once the recorder is prepared, and then starts it. releaseRecorder
 * gives focus back and frees the recorder. It is reached from the stop calls, the error listener
 * and every failure path, so a started recording must be ended by rec4PttStop or
 * rec4PttStopAndDelete.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.io.File;
import java.io.IOException;

public class PushToTalkUtil{
	private static final Logger logger = Logger.getLogger("PushToTalkUtil");
	private static PushToTalkUtil instance = null;
	private Context context;
	private MediaRecorder recorder = null;
	
	private PushToTalkUtil(Context context){
		this.context = context;
	}
	
	/**
	 * Only the context from the first call is kept; contexts passed later are ignored.
	 */
	public static PushToTalkUtil getInstance(Context context){
		if(instance == null){
			instance = new PushToTalkUtil(context);
		}
		return instance;
	}
	
	public static void abandonAudioFocus(Context ctx) {
	    if (ctx == null) {
	        logger.debug("abandonAudioFocus mcontext is null!");
	        return;
	    }
	    
	    logger.debug("abandonAudioFocus");
	    AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	    // Passing null matches the null listener used in requestAudioFocus.
	    am.abandonAudioFocus(null);
	}

	public static void requestAudioFocus(Context ctx) {
	    if (ctx == null) {
	        logger.debug("requestAudioFocus ctx is null!");
	        return;
	    }
	    
	    logger.debug("requestAudioFocus");
	    AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	    am.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
	
	public boolean rec4PttStart(final String fileName) {
		logger.debug("start record ptt..");
		
		if(fileName == null){
			logger.debug("ptt filename == null");
			return false;
		}
		
		// Releasing first means a second start never leaves an earlier recorder running.
		releaseRecorder();
		
	    recorder = new MediaRecorder();
	    recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
	        @Override
	        public void onError(MediaRecorder mr, int what, int extra) {
                logger.debug("onErrorListener start..");
                releaseRecorder();
            }
	    });

	    // MediaRecorder needs the source before the output format, the format before the encoder,
	    // and all of them before prepare; reordering these calls throws IllegalStateException.
	    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
	    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    recorder.setOutputFile(fileName);
	    
	    logger.debug("ptt preparing .. fileName = " + fileName);
	    try {
			recorder.prepare();
			// Focus is taken only after prepare succeeds, and if start then fails, releaseRecorder
			// gives the focus back.
			requestAudioFocus(context);
		} catch (IllegalStateException e) {
            logger.debug("ptt prepare error illegalstate.");
            logger.debug(e.toString());
            releaseRecorder();
            return false;
		} catch (IOException e) {
            logger.debug("ptt prepare error ioexception.");
            logger.debug(e.toString());
            releaseRecorder();
            return false;
        }
	    
	    try {
            recorder.start();
        } catch (IllegalStateException e) {
            logger.debug("ptt start error ioexception.");
            logger.debug(e.toString());
            releaseRecorder();
            return false;
        }
        logger.debug("start record ptt over..");
        return true;
    }

	public static boolean canPlayPtt(String fileName){
		if (!SysApi.FileUtils.isExistSDCard()) {
			return false;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	public void rec4PttStop() {
		releaseRecorder();
	}

    private void releaseRecorder() {
        if (recorder != null) {
            abandonAudioFocus(context);
            // stop throws on a recorder that never started; that is logged, and the recorder is
            // released and its reference cleared either way.
            try {
                recorder.stop();
            } catch (Exception e) {
                logger.debug("stop or release error");
                logger.debug(e.toString());
            }
            recorder.release();
            recorder = null;
        }
    }
	
	
	public void rec4PttStopAndDelete(String fileName) {
	    releaseRecorder();
	    // The recorder is released before the file is deleted, so the file is no longer being
	    // written.
	    SysApi.FileUtils.deleteFile(fileName);
	}

	public int getMaxAmplitude() {
		if (recorder == null) {
			// -1 signals that no recorder is active, distinct from the non-negative amplitudes the
			// recorder reports.
			return -1;
		}else{
			return recorder.getMaxAmplitude();
		}
	}
}
