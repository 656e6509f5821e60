/* Stand-in for the RCS native engine's configuration table (JNI layer); values are not read back. */
package com.huawei.usp;

public class UspCfg {
    public UspCfg(int inst, int table) {
    }

    public int setUint(int key, int value) {
        return 0;
    }

    public int setString(int key, String value) {
        return 0;
    }
}
