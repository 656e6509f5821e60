/*
 * Logs memory figures for the device and for the current process. getSysMemoryInfo parses
 * /proc/meminfo into a map from name to bytes. printSysMemInfo combines two of its entries with
 * the Runtime heap numbers into one log line through the two formatters, and startPrintSysMemInfo
 * repeats that on a daemon timer.
 */
package com.huawei.rcs.utils;

import android.os.Build;

import com.huawei.sci.SciLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SysInfoUtil {
    private static String logTag = "SysInfoUtil";
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private static NumberFormat numberFormat = NumberFormat.getInstance();
    private static Timer timer;

    /**
     * return formatted value, separated by comma every 3 digits
     * @param value long
     * @return formatted value
     */
    private static String formatValue(long value) {
    	String formattedValue = "";
    	try{
    		// Grouping follows the default locale, so in an English locale 2097152 becomes
    		// "2,097,152".
    		formattedValue = numberFormat.format(value);
    	}catch(ArithmeticException e){
    		SciLog.e(logTag, "Format value failed, value=" + value);
    	}
    	return formattedValue;
    }

    /**
     * return formatted value, separated by comma every 3 digits
     * @param str string
     * @return formatted value
     */
    private static String formatStringValue(String str) {
    	String formattedValue = "";
    	try{
    		if(str != null) {
    			// A null or non-numeric string yields "" instead of throwing, so a missing meminfo
    			// key leaves an empty field in the log.
    			formattedValue = formatValue(Long.parseLong(str));
    		}
    	}catch(java.lang.NumberFormatException e){
    		SciLog.e(logTag, "Format string failed, str=" + str);
    	}
    	
    	return formattedValue;
    }

    /**
     * get system memory info
     * @return system memory info
     */
    public static HashMap<String, String> getSysMemoryInfo() {
        HashMap<String, String> memoryInfo = new HashMap<String, String>();
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 4096);
            while ((line = reader.readLine()) != null) {
                // A line such as "MemTotal:  2048 kB" splits into three tokens and is stored as
                // "MemTotal" mapped to "2097152"; lines with any other token count are skipped.
                String[] valueLine = line.split("\\s+");
                if (valueLine.length == 3) {// lines with a kB unit, stored in bytes
                    // Dropping the last character removes the colon from the name.
                    memoryInfo.put(valueLine[0].substring(0, valueLine[0].length() - 1),
                    	String.valueOf(Long.parseLong(valueLine[1]) * 1024L));
                }
            }
        } catch (IOException e) {
        	// A read error is logged, and the entries parsed so far are still returned.
        	SciLog.e(logTag, "Read file error: " + e.getMessage());
        } finally {
        	if(reader != null) {
            	try {
            		reader.close();
            	} catch (IOException e) {
            		SciLog.e(logTag, "close file error: " + e.getMessage());
            	}
        	}
        }

        return memoryInfo;
    }

    /**
     * print system memory info
     */
    public static void printSysMemInfo() {
        Runtime runtime = Runtime.getRuntime();
        long freeMem = runtime.freeMemory();
        long maxMem = runtime.maxMemory();
        // Heap in use is the allocated heap minus its free part, and the rate divides by the heap
        // ceiling, so 32 MB used of a 128 MB maximum logs "25.00".
        long usedMem = runtime.totalMemory() - freeMem;//Byte;
        double memoryRate = (100.0 * usedMem) / maxMem;

        HashMap<String, String> memoryInfo = getSysMemoryInfo();
        String memTotal = formatStringValue(memoryInfo.get("MemTotal"));
        String memFree = formatStringValue(memoryInfo.get("MemFree"));

        StringBuffer msg = new StringBuffer();
        msg.append("Memory info of system<");
        msg.append("MemTotal=").append(memTotal).append(", ");
        msg.append("MemFree=").append(memFree).append(">; ");
        msg.append("Memory info of process<");
        msg.append("MemMax=").append(formatValue(maxMem)).append(", ");
        msg.append("MemRate=").append(decimalFormat.format(memoryRate)).append(">.");

        SciLog.i(logTag, msg.toString());
    }

    /**
     * start to print system mem info circularly
     * @return True when start print successfully,or False.
     */
    public static synchronized boolean startPrintSysMemInfo() {
        // A second start while the timer exists returns false and schedules nothing.
        if (timer != null) {
            SciLog.i(logTag, "The task is started.");
            return false;
        } else {
            SciLog.i(logTag, "Start to print system mem info circularly.");
        }
        timer = new Timer(true);
        final long interval = 5 * 60 * 1000;

        TimerTask task = new TimerTask() {
                @Override
                public void run() {
                	// Catching everything keeps the Timer thread alive, since an uncaught
                	// exception in a task would end it and cancel later runs.
                	try{
                		printSysMemInfo();
                	}catch(Exception e){
                		SciLog.e(logTag, "printSysMemInfo failed, error msg is: " + e.getMessage());
                	}
                }
            };

        // The first run is immediate, then runs repeat at a fixed delay of 300000 ms, five
        // minutes, measured from the start of each run.
        timer.schedule(task, 0, interval);

        return true;
    }
    
    /**
    * return true if the system version is kitkat or later
    * @return kitkat or later
    */
   public static boolean isKitKatOrLater() {
       int sdkVersion = Build.VERSION.SDK_INT;
       boolean flag = true;
       // API 19 is KitKat, so any level of 18 or below returns false.
       if (sdkVersion <= 18) {
           flag = false;
       }
       return flag;
   }
}
