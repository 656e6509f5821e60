/*
 * Captures this process's lines from logcat into a file and can append that file to a trace file
 * on external storage. A lazily created singleton owns a LogDumper thread started by start(path);
 * the thread runs logcat, keeps lines that contain the process id, and appends them with a
 * timestamp. stop() only raises a flag for that thread. writetoTrace() reads the file named in the
 * last start(), so start must be called first.
 */
package com.huawei.videoengine;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogFile {

    /**
     * The process id is captured when the instance is made, and its decimal text is the substring
     * each logcat line must contain.
     */
    private int mPId  = android.os.Process.myPid();
    private static LogFile INSTANCE;
    private static File TraceFile;
    private LogDumper mLogDumper = null;
    private File logFile;
    private ArrayList<String> logLineList;
    private SimpleDateFormat lineTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private LogFile() {

    }

    public static LogFile getInstance() {
        if (null == INSTANCE)
            INSTANCE = new LogFile();
        return INSTANCE;
    }

    /**
     * When this is false, most error logs in this class are silenced; the IOException logs ignore
     * it.
     */
    public static boolean g_bOpenLogcat = true;
    public static void openLogcat(boolean state) { g_bOpenLogcat = state; }

    /**
     * An existing file is deleted and recreated empty, so each capture starts fresh. If the delete
     * fails, the old content stays and the dumper appends to it.
     */
    public void start(String path) {
         logFile = new File(path);
        if (logFile.exists()) {
            if (logFile.delete()) {
                try {
                    boolean created = logFile.createNewFile();
                    if (!created && g_bOpenLogcat) {
                        Log.e("Logerr", "logFile createNewFile fail..");
                    }
                } catch (IOException e) {
                    Log.e("Logerr", "IOException");
                }
            }
        }
        // A dumper is created only when none exists; stop() clears the reference, so the next
        // start builds a new thread.
        if (mLogDumper == null)
            mLogDumper = new LogDumper(String.valueOf(mPId), path);
        mLogDumper.start();
    }

    /**
     * The thread ends only once its blocking readLine returns, that is, when logcat emits another
     * line or closes.
     */
    public void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    /**
     * Copies only when the trace file already exists. All lines are read into memory first, then
     * appended to the trace file with a newline after each.
     */
    public void writetoTrace() {
        TraceFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hme_v_log_trace.txt");
        if (TraceFile.exists()) {
            logLineList= new ArrayList<>();
            FileInputStream fis = null;
            BufferedReader bufferedReader = null;
            try {
                fis = new FileInputStream(logFile);
                // The dumper writes the log as UTF-8, and so it is read here and rewritten below.
                bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    logLineList.add(str);
                }
                bufferedReader.close();
            } catch (FileNotFoundException e) {
                if (g_bOpenLogcat) Log.e("Logerr", logFile + "not exist");
            } catch (Exception e) {
                if (g_bOpenLogcat) Log.e("Logerr","code or readLine");
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Log.e("Logerr", "IOException");
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.e("Logerr", "IOException");
                    }
                }
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(TraceFile, true);
                int i = 0;
                while (logLineList.size() > i) {
                    String writeM = logLineList.get(i);
                    i++;
                    writeM += "\n";
                    fos.write(writeM.getBytes("UTF-8"));
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                Log.e("Logerr", "IOException");
            } catch (IOException e) {
                Log.e("Logerr", "IOException");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e("Logerr", "IOException");
                    }
                }
            }
        } else {
            if (g_bOpenLogcat) Log.e("Logerr", "trace is not exists");
        }
    }

    private class LogDumper extends Thread {
        private Process logcatProc = null;
        private BufferedReader mReader = null;
        /**
         * Volatile, so the write from stopLogs on another thread is seen by the read loop.
         */
        private volatile boolean mRunning = true;

        private FileOutputStream out = null;

        /**
         * If opening in append mode fails, out stays null; run still reads logcat but writes
         * nothing.
         */
        public LogDumper(String pid, String dumpFileName) {
            try {
                out = new FileOutputStream(dumpFileName, true);
            } catch (FileNotFoundException e) {
                Log.e("Logerr", "IOException");
            }
        }

        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                // Runs logcat without filters, so the whole device log is streamed and filtered
                // here by substring. For example, pid 123 also matches a line that carries 1234.
                logcatProc = Runtime.getRuntime().exec(new String[] {"logcat"});
                if (logcatProc != null) {
                    mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream(), "UTF-8"));
                    // the first line is skipped
                    String line = mReader.readLine();
                    // mRunning is checked on both sides of the blocking read, so a line that
                    // arrives after stop is not written.
                    while (mRunning && (line = mReader.readLine()) != null && mRunning) {
                        if (line.length() == 0) {
                            continue;
                        }
                        if (out != null && line.contains(String.valueOf(mPId))) {
                            // Each kept line is prefixed with the current local time in yyyy-MM-dd
                            // HH:mm:ss.SSS form and two spaces.
                            out.write((lineTimeFormat.format(new Date()) + "  " + line + "\n").getBytes("UTF-8"));
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("Logerr", "IOException");
                return;
            } finally {
                // On every exit path, normal end or IOException, the logcat process is destroyed
                // and the reader and file stream are closed.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        Log.e("Logerr", "IOException");
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e("Logerr", "IOException");
                    }
                    out = null;
                }
            }
        }
    }
}
