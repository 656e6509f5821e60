/*
 * Wraps a closed log file's path so that UpLogApi.onFileClosed can handle the file later, when the
 * executor runs this task.
 */
package com.huawei.rcs.uplog;

final class FileClosedTask implements Runnable {
    private String filePath;

    FileClosedTask(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        UpLogApi.onFileClosed(filePath);
    }

}
