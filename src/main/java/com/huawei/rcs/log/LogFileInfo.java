/*
 * Public-field holder for log file settings: a count, a size, a directory, a name and a cache
 * flag.
 */
package com.huawei.rcs.log;

public class LogFileInfo {
    public long fileCount;
    public long fileSize;
    public String fileDir;
    public String fileName;
    public boolean closeCache;
}
