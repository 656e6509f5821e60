/*
 * Implements the dual-SIM interface through reflection for devices whose TelephonyManager offers
 * dualPhoneEnable and dualGSMPhoneEnable and that provide the HtcIfTelephonyManager class. Callers
 * get an instance from initializeManager, which returns null when detection or construction fails.
 * Each public query takes a simId and first maps it to the numbering the vendor call expects.
 * getSmsSlotCorrection yields a phone type for radio, subscriber, roaming and SMS calls,
 * getIccSlotCorrection yields 1 or 3 for serial, SIM state and operator name, and getUssdSlot
 * yields a 1-based index. getReverseSmsUssdSlotCorrection maps a phone type back to a simId for
 * the mobile-data lookup.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HtcTelephonySmsManager implements ITelephonySmsManager {

    private final TelephonyManager mTelephonyManager;
    private final ConnectivityManager mConnectivityManager;

    private final Method getMainPhoneType;
    private final Method getSubPhoneType;
    private Method getSlot1PhoneType;
    private Method getSlot2PhoneType;
    private final Method getCallState;
    private final Method getNetworkType;
    private final Method getSubscriberId;
    private final Method isNetworkRoaming;
    private final Method getNetworkOperator;
    private final Method getSimOperatorName;
    private final Method getSimState;
    private final Method getMobileDataPhoneType;

    /**
     * Both probe methods must exist on the runtime TelephonyManager class and
     * HtcIfTelephonyManager must load. The result is then true if dualPhoneEnable reports true,
     * otherwise whatever dualGSMPhoneEnable returns. The probes are invoked with a null receiver,
     * so they must be static, and any reflection failure yields false.
     */
    public static boolean isAvailable(Context context) {
        try {
            Class trueTelephonyMgrClass = context.getSystemService(Context.TELEPHONY_SERVICE).getClass();
            Method dualPhoneEnable = trueTelephonyMgrClass.getMethod("dualPhoneEnable");
            Method dualGSMPhoneEnable = trueTelephonyMgrClass.getMethod("dualGSMPhoneEnable");

            Class htcSmsMgrClass = Class.forName("android.telephony.HtcIfTelephonyManager");
            if (htcSmsMgrClass != null) {
                if ((dualPhoneEnable != null) && ((Boolean) dualPhoneEnable.invoke(null)))
                    return true;
                else return (dualGSMPhoneEnable != null) && ((Boolean) dualGSMPhoneEnable.invoke(null));
            }
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the device is not detected or when the constructor throws; the exception
     * is logged to Crashlytics first.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        ITelephonySmsManager result = null;
        if (isAvailable(context)) {
            try {
                result = new HtcTelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
        return result;
    }

    private final Method sendSmsMethod;
    /**
     * SmsManager.getDefault instance that receives the reflected sendTextMessage call; that method
     * takes the SIM selector as a trailing int after a Bundle.
     */
    private final Object simManagerInstance;
    private final Method getSimSerialNumber;

    private HtcTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simManagerInstance = SmsManager.getDefault();

        sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(simManagerInstance.getClass(), "sendTextMessage",
                String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Bundle.class, int.class);

        Class trueTelephonyMgrClass = mTelephonyManager.getClass();

        // The phone-type getters take no arguments and are later invoked with a null receiver, so
        // they are used as static methods.
        getMainPhoneType = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getMainPhoneType");
        getSubPhoneType = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getSubPhoneType");
        getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getCallState",
                int.class);
        getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getNetworkType",
                int.class);

        getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getSubscriberId",
                int.class);

        isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "isNetworkRoaming",
                int.class);
        getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getNetworkOperator",
                int.class);
        // Operator name, SIM state and serial use the Icc-named variants, which are given the ICC
        // numbering from getIccSlotCorrection instead of a phone type.
        getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getIccOperatorName",
                int.class);

        getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getIccState",
                int.class);
        getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getIccSerialNumber",
                int.class);
        {
            // PhoneUtils is optional: any failure loading it or its methods leaves both slot
            // fields null instead of aborting construction.
            Class phoneUtilsClass = null;
            try {
                phoneUtilsClass = Class.forName("com.android.phone.PhoneUtils");
                this.getSlot1PhoneType = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(phoneUtilsClass, "getSlot1PhoneType");
                this.getSlot2PhoneType = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(phoneUtilsClass, "getSlot2PhoneType");
            } catch (Throwable e) {
                this.getSlot1PhoneType = null;
                this.getSlot2PhoneType = null;
            }
        }

        // Resolved with plain getMethod outside any catch, so a ConnectivityManager without
        // getMobileDataPhoneType makes construction fail and initializeManager return null.
        this.getMobileDataPhoneType = mConnectivityManager.getClass().getMethod("getMobileDataPhoneType");
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.Htc;
    }

    @Override
    public String getSimSerialNumber(int simId) throws InvocationTargetException, IllegalAccessException {
        // The serial is read with the ICC numbering; for example, simId 0 queries slot 1 and simId
        // 1 queries slot 3.
        final int iccSlot = getIccSlotCorrection(simId);
        return (String) getSimSerialNumber.invoke(mTelephonyManager, iccSlot);
    }

    @Override
    public int getCallState(int simId) throws InvocationTargetException, IllegalAccessException {
        // Radio-side queries are given the SIM's phone type; if getMainPhoneType fails, simId 0
        // falls back to 1.
        final int smsSlot = getSmsSlotCorrection(simId);
        return (Integer) getCallState.invoke(mTelephonyManager, smsSlot);
    }

    @Override
    public int getNetworkType(int simId) throws InvocationTargetException, IllegalAccessException {
        final int smsSlot = getSmsSlotCorrection(simId);
        return (Integer) getNetworkType.invoke(mTelephonyManager, smsSlot);
    }

    @Override
    public int getSimState(int simId) throws InvocationTargetException, IllegalAccessException {
        final int iccSlot = getIccSlotCorrection(simId);
        return (Integer) getSimState.invoke(mTelephonyManager, iccSlot);
    }

    @Override
    public String getSubscriberId(int simId) throws InvocationTargetException, IllegalAccessException {
        final int smsSlot = getSmsSlotCorrection(simId);
        return (String) getSubscriberId.invoke(mTelephonyManager, smsSlot);
    }

    @Override
    public String getSimOperatorName(int simId) throws InvocationTargetException, IllegalAccessException {
        final int iccSlot = getIccSlotCorrection(simId);
        return (String) getSimOperatorName.invoke(mTelephonyManager, iccSlot);
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws InvocationTargetException, IllegalAccessException {
        final int smsSlot = getSmsSlotCorrection(simId);

        return (Boolean) isNetworkRoaming.invoke(mTelephonyManager, smsSlot);
    }

    @Override
    public String getNetworkOperator(int simId) throws InvocationTargetException, IllegalAccessException {
        final int smsSlot = getSmsSlotCorrection(simId);
        // If the looked-up method reference is null, null is returned instead of invoking it.
        if (getNetworkOperator != null)
            return (String) getNetworkOperator.invoke(mTelephonyManager, smsSlot);
        return null;
    }

    /**
     * Accepts any simId with no range check; 0 becomes 1 and 1 becomes 2.
     */
    public int getUssdSlot(int simId) {
        // USSD slots are 1-based
        return simId + 1;
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simId) {
        final int simSlot = getUssdSlot(simId);
        {
            // The same 1-based value is stored under each of these nine extra keys; for example,
            // simId 1 puts 2 under every key.
            intent.putExtra("simId", simSlot);
            intent.putExtra("com.android.phone.extra.slot", simSlot);
            intent.putExtra("phone_type", simSlot);
            intent.putExtra("subscription", simSlot);
            intent.putExtra("Subscription", simSlot);
            intent.putExtra("simSlot", simSlot);
            intent.putExtra("sim_index", simSlot);
            intent.putExtra("simindex", simSlot);
            intent.putExtra("simIndex", simSlot);
        }
        // Reports true whatever the intent held before.
        return true;
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] validSlots) throws InvocationTargetException, IllegalAccessException {

        if (simSerial == null)
            return -1;

        // Each entry of validSlots is treated as a simId and read through getSimSerialNumber, so
        // the ICC correction applies. The first entry whose serial matches is returned, and an
        // empty array or no match gives -1.
        for (int slot : validSlots) {
            final String simSerialBySlot = getSimSerialNumber(slot);
            if ((simSerialBySlot != null))
                if ((simSerial.contentEquals(simSerialBySlot)))
                    return slot;

        }
        return -1;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        // Negative ids give null; otherwise the serial is queried live on each call.
        if (simId >= 0) {
            // no cache
            return this.getSimSerialNumber(simId);
        }
        return null;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo ni) throws InvocationTargetException, IllegalAccessException {
        // The phone type of the mobile-data connection is translated back to a simId by
        // getReverseSmsUssdSlotCorrection.
        final int defaultSlot = (Integer) getMobileDataPhoneType.invoke(mConnectivityManager);
        return getReverseSmsUssdSlotCorrection(defaultSlot);
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) throws InvocationTargetException, IllegalAccessException {
        // Slot-to-id lookup is not provided by this class; -1 is returned for every input.
        return -1;
    }

    @Override
    public boolean sendSms(String addr, String msg, PendingIntent reportPendingIntent, int simId) {
        {
            try {
                // The trailing int passed to sendTextMessage is the phone type from
                // getSmsSlotCorrection, not the raw simId; the service centre, delivery intent and
                // Bundle are null.
                final int simSlot = getSmsSlotCorrection(simId);
                {
                    sendSmsMethod.invoke(simManagerInstance, addr, null, msg, reportPendingIntent, null, null, simSlot);
                    return true;
                }
            } catch (IllegalAccessException e) {
                return false;
            } catch (InvocationTargetException e) {
                return false;
            }
        }
    }

    /**
     * Checks the sub phone type before the main one, so when both hold the same value, for
     * instance both falling back to 1 after failed invokes, slotName 1 maps to simId 1. With main
     * 1 and sub 5, slotName 5 gives 1, 1 gives 0, 2 gives 1, and any other value gives 0.
     */
    public int getReverseSmsUssdSlotCorrection(int slotName) {

        int mainPhoneType;
        try {
            mainPhoneType = (Integer) getMainPhoneType.invoke(null);
        } catch (Throwable e) {
            mainPhoneType = 1;
        }

        int subPhoneType;
        try {
            subPhoneType = (Integer) getSubPhoneType.invoke(null);
        } catch (Throwable e) {
            subPhoneType = 1;
        }
        if (slotName == subPhoneType)
            return 1;
        if (slotName == mainPhoneType)
            return 0;
        if (slotName == 2)
            return 1;
        if (slotName == 1)
            return 0;
        return 0;
    }


    /**
     * simId 0 returns the main phone type and any other value returns the sub phone type. On
     * failure the exception is logged to Crashlytics and the fallbacks are 1 and 5.
     */
    public int getSmsSlotCorrection(int simId) {
        if (simId == 0) {
            try {
                return (Integer) getMainPhoneType.invoke(null);
            } catch (Throwable e) {
                Crashlytics.logException(e);
                return 1;
            }
        } else {
            try {
                return (Integer) getSubPhoneType.invoke(null);
            } catch (Throwable e) {
                Crashlytics.logException(e);
                return 5;
            }
        }
    }

    /**
     * Fixed ICC numbering: 0 maps to 1, and every other value, negatives included, maps to 3.
     */
    public int getIccSlotCorrection(int simId) {
        if (simId == 0) {
            return 1;
        } else {
            return 3;
        }

    }
}
