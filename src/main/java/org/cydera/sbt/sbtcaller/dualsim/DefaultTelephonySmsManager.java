/*
 * Single-SIM fallback that forwards every query to the context's TelephonyManager and sends
 * through the default SmsManager. The SIM id or slot passed to each method is not consulted, so
 * every slot reports the same device-wide values. Unlike the reflective managers,
 * initializeManager here always returns an instance and never null.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;

public class DefaultTelephonySmsManager implements ITelephonySmsManager {
    private final TelephonyManager mTelephonyManager;
    private final SmsManager mSmsManager;

    private DefaultTelephonySmsManager(final Context context) {
        this.mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.mSmsManager = SmsManager.getDefault();
    }

    public static ITelephonySmsManager initializeManager(final Context context) {
        return new DefaultTelephonySmsManager(context);
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.None;
    }

    /**
     * pSimId is ignored, so the device's only serial is returned for any id.
     */
    @Override
    public String getSimSerialNumber(final int pSimId) {
        return this.mTelephonyManager.getSimSerialNumber();
    }

    @Override
    public int getCallState(final int pSimId) {
        return this.mTelephonyManager.getCallState();
    }

    @Override
    public int getNetworkType(final int pSimId) {
        return this.mTelephonyManager.getNetworkType();
    }

    @Override
    public int getSimState(final int pSimId) {
        return this.mTelephonyManager.getSimState();
    }

    @Override
    public String getSubscriberId(final int pSimId) {
        return this.mTelephonyManager.getSubscriberId();
    }

    @Override
    public String getSimOperatorName(final int pSimId) {
        return this.mTelephonyManager.getSimOperatorName();
    }

    @Override
    public boolean isNetworkRoaming(final int pSimId) {
        return this.mTelephonyManager.isNetworkRoaming();
    }

    @Override
    public String getNetworkOperator(final int pSimId) {
        return this.mTelephonyManager.getNetworkOperator();
    }

    @Override
    public int getSimSlotBySimSerial(final String pSimSerial, final int[] pSimSlots) throws InvocationTargetException, IllegalAccessException {
        if (pSimSerial == null) {
            return -1;
        } else {
            for (int slotId : pSimSlots) {
                String readSimSerial = this.getSimSerialNumber(slotId);
                if (readSimSerial != null && pSimSerial.contentEquals(readSimSerial)) {
                    return slotId;
                }
            }
            return -1;
        }
    }

    @Override
    public boolean sendSms(String destinationAddress, String text, PendingIntent sentIntent, int simSlot) {
        // simSlot is ignored and the message goes out with no service centre or delivery intent.
        // true is returned once sendTextMessage returns, because any exception it throws
        // propagates instead of being caught.
        this.mSmsManager.sendTextMessage(destinationAddress, null, text, sentIntent, null);
        return true;
    }

    @Override
    public int getSimIdBySimSlot(int pSimSlot) throws InvocationTargetException, IllegalAccessException {
        // Fixed single-SIM answers: no SIM id for a slot (-1), no serial by id (null) and slot 0
        // for the internet connection.
        return -1;
    }

    @Override
    public String getSimSerialBySimId(int pSimId) throws InvocationTargetException, IllegalAccessException {
        return null;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo pInternetInfo) throws InvocationTargetException, IllegalAccessException {
        return 0;
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simSlot) {
        // Always false, and intent is left untouched.
        return false;
    }
}
