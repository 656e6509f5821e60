/*
 * Reports per-SIM telephony state and sends SMS through the MSimTelephonyManager API, where every
 * query takes the slot index directly. isAvailableThrow checks the slot-aware sendTextMessage, the
 * manager instance and the multi-SIM flag, and initializeManager builds the object only when that
 * check passes. The constructor resolves all methods up front; only getSimOperatorName and
 * getNetworkOperator are optional and give null when missing.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.SmsManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MSim2TelephonySmsManager implements ITelephonySmsManager {

    /**
     * Typed as Object because MSimTelephonyManager is reached only through reflection.
     */
    private final Object mTelephonyManager;
    private final Object simManagerInstance;
    private final Method sendSmsMethod;
    private final Method getSimSerialNumber;
    private final Method getCallState;
    private final Method getNetworkType;
    private final Method getSimState;
    private final Method getSubscriberId;
    /**
     * Not final because they are set inside try/catch and may end up null.
     */
    private Method getSimOperatorName;
    private Method getNetworkOperator;
    private final Method isNetworkRoaming;
    private final Method getPreferredDataSubscription;

    /**
     * Turns the checked reflection exceptions from isAvailableThrow into false; unchecked
     * exceptions still propagate.
     */
    public static boolean isAvailable(Context context) {
        try {
            return isAvailableThrow(context);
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

    public static boolean isAvailableThrow(Context context) throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException {
        // Requires the sendTextMessage variant with a trailing int slot parameter; the result is
        // discarded, only the lookup matters.
        TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "sendTextMessage",
                String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);

        // Check android.telephony.MSimTelephonyManager availability
        Class<?> msimTelephonyManagerClass;
        Object telephonyManager;
        msimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
        // Tries the phone_msim system service first, then the static from(Context); false when
        // both give null.
        telephonyManager = context.getSystemService("phone_msim");
        if (telephonyManager == null) {
            Method getDefault = msimTelephonyManagerClass.getMethod("from", android.content.Context.class);
            telephonyManager = getDefault.invoke(null, context);
            if (telephonyManager == null) {
                return false;
            }
        }

        // Check MSIM Methods
        TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getDeviceId", int.class);
        // getDeviceId is checked only for existence; isMultiSimEnabled is invoked on the instance
        // found above.
        Method isMultiSimEnabled = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "isMultiSimEnabled");

        // Check dual
        if (isMultiSimEnabled != null) {
            // When multi-SIM is disabled, the static MultiSimManager.isMultiSimSlot decides; if
            // that class is missing, isAvailable gets ClassNotFoundException and returns false.
            if ((Boolean) isMultiSimEnabled.invoke(telephonyManager)) {
                return true;
            } else {
                // Fall back to MultiSimManager
                Class<?> multiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
                Method isMultiSimSlot = multiSimManagerClass.getMethod("isMultiSimSlot");
                return (Boolean) isMultiSimSlot.invoke(null);
            }
        }

        return false;
    }

    /**
     * Returns null when the check fails or the constructor throws; the Throwable is logged.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new MSim2TelephonySmsManager(context);
            } catch (Throwable thr) {
                // Not available
                Crashlytics.logException(thr);
            }
        }
        return null;
    }

    /**
     * Repeats the manager lookup from the availability check, then resolves each required method,
     * any of which throws and aborts construction.
     */
    private MSim2TelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> msimTelephonyManagerClass;
        // Check android.telephony.MSimTelephonyManager availability

        msimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
        Object telephonyManager;
        telephonyManager = context.getSystemService("phone_msim");
        if (telephonyManager == null) {
            Method getDefault = msimTelephonyManagerClass.getMethod("from", android.content.Context.class);
            telephonyManager = getDefault.invoke(null, context);
        }
        mTelephonyManager = telephonyManager;

        // The default SmsManager is the receiver for the reflective slot-aware sendTextMessage.
        simManagerInstance = SmsManager.getDefault();

        sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "sendTextMessage", String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);
        getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getSimSerialNumber", int.class);
        getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getCallState", int.class);
        getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getNetworkType", int.class);
        getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getSimState", int.class);
        getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getSubscriberId", int.class);
        // Optional lookups: any exception leaves the field null, and the getters then return null.
        try {
            getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getSimOperatorName", int.class);
        } catch (Exception ignore) {
            getSimOperatorName = null;
        }
        try {
            getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getNetworkOperator", int.class);
        } catch(Exception ignore) {
            getNetworkOperator = null;
        }
        isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "isNetworkRoaming", int.class);
        // Takes no arguments; its int result is used directly as the data slot.
        getPreferredDataSubscription = TelephonySmsManagerApi.getMethodWithSuffixes(msimTelephonyManagerClass, "getPreferredDataSubscription");
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.MSim2;
    }

    @Override
    public String getSimSerialNumber(int simSlot) throws InvocationTargetException, IllegalAccessException {
        return (String) getSimSerialNumber.invoke(mTelephonyManager, simSlot);
    }

    @Override
    public int getCallState(int simSlot) throws InvocationTargetException, IllegalAccessException {
        return (Integer) getCallState.invoke(mTelephonyManager, simSlot);
    }

    @Override
    public int getNetworkType(int simSlot) throws InvocationTargetException, IllegalAccessException {
        return (Integer) getNetworkType.invoke(mTelephonyManager, simSlot);
    }

    @Override
    public int getSimState(int simSlot) throws InvocationTargetException, IllegalAccessException {
        return (Integer) getSimState.invoke(mTelephonyManager, simSlot);
    }

    @Override
    public String getSubscriberId(int simSlot) throws InvocationTargetException, IllegalAccessException {
        return (String) getSubscriberId.invoke(mTelephonyManager, simSlot);
    }

    @Override
    public String getSimOperatorName(int simSlot) throws InvocationTargetException, IllegalAccessException {
        if (getSimOperatorName != null)
            return (String) getSimOperatorName.invoke(mTelephonyManager, simSlot);
        return null;
    }

    @Override
    public boolean isNetworkRoaming(int simSlot) throws InvocationTargetException, IllegalAccessException {
        return (Boolean) isNetworkRoaming.invoke(mTelephonyManager, simSlot);
    }

    @Override
    public String getNetworkOperator(int simSlot) throws InvocationTargetException, IllegalAccessException {
        if (getNetworkOperator != null)
            return (String) getNetworkOperator.invoke(mTelephonyManager, simSlot);
        return null;
    }

    @Override
    public int getSimSlotBySimSerial(String match, int[] slotIds) throws InvocationTargetException, IllegalAccessException {
        if(match == null) {
            return -1;
        }
        for(int slotId : slotIds) {
            String serial = getSimSerialNumber(slotId);
            if(serial != null && match.contentEquals(serial)) {
                return slotId;
            }
        }
        return -1;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        // Treats the id as a slot index, since this API has no separate subscription ids; negative
        // ids give null.
        if (simId >= 0) {
            return getSimSerialNumber(simId);
        }
        return null;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws InvocationTargetException, IllegalAccessException {
        // networkInfo is not used; the preferred data subscription number is returned as the slot.
        return (Integer) getPreferredDataSubscription.invoke(mTelephonyManager);
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) throws InvocationTargetException, IllegalAccessException {
        // Always -1: this API offers no mapping from slot to subscription id.
        return -1;
    }

    @Override
    public boolean sendSms(String phoneNumber, String message, PendingIntent sentPI, int simSlot) {
        try {
            // The trailing simSlot selects the SIM; the delivery intent is null. Reflection errors
            // give false, other exceptions propagate.
            sendSmsMethod.invoke(simManagerInstance, phoneNumber, null, message, sentPI, null, simSlot);
            return true;
        } catch (IllegalAccessException e) {
            // sending failed
        } catch (InvocationTargetException e) {
            // sending failed
        }
        return false;
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simSlot) {
        return false;
    }
}
