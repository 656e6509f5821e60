/*
 * Adapts a multi-SIM telephony and SMS API, exposed under android.telephony and android.net class
 * names and reached only through reflection, to ITelephonySmsManager. Each query first gets the
 * per-slot telephony manager through the static getDefault(int) and then calls a no-argument
 * method on it. The SIM id therefore selects the instance rather than being passed as an argument.
 * isAvailable checks the classes, the SMS send method, a slot count above one and at least one way
 * to map a data connection to a slot; the constructor repeats these lookups and caches the Method
 * objects. Translating a slot to a SIM id is not supported.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import static org.cydera.sbt.sbtcaller.dualsim.TelephonySmsManagerApi.getMethodWithSuffixes;
import static org.cydera.sbt.sbtcaller.dualsim.TelephonySmsManagerApi.getMethodWithSuffixesNoThrow;

public class MultiSimTelephonySmsManager implements ITelephonySmsManager {

    /**
     * Static per-slot factory of the SMS manager; sendSms calls it with the SIM id on every send.
     */
    private final Method getSmsDefault;
    private final Method sendSmsMethod;

    /**
     * Optional pair that getSimSlotOfInternetConnection uses together; either may be null.
     */
    private final Method isNetworkTypeMobile;
    private final Method getSimSlotFromTypeMobile;

    /**
     * Static per-slot factory of the telephony manager; every query Method below is invoked on the
     * instance it returns.
     */
    private final Method getDefault;
    /**
     * Optional; used only when the connectivity pair above is incomplete.
     */
    private final Method getDefaultSubscription;
    private final Method getSimOperatorName;
    private final Method isNetworkRoaming;
    private final Method getCallState;
    private final Method getSimState;
    private final Method getSubscriberId;
    private final Method getNetworkType;
    private final Method getSimSerialNumber;
    private final Method getNetworkOperator;

    private MultiSimTelephonySmsManager(Context context) throws
            ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException {

        Class<?> connectionManagerClass = Class.forName("android.net.MultiSimConnectivityManager");
        this.isNetworkTypeMobile = getMethodWithSuffixesNoThrow(connectionManagerClass, "isNetworkTypeMobile", int.class);
        this.getSimSlotFromTypeMobile = getMethodWithSuffixesNoThrow(connectionManagerClass, "getSimSlotFromTypeMobile", int.class);

        Class<?> multiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
        this.getDefault = getMethodWithSuffixes(multiSimTelephonyManagerClass, "getDefault", int.class);
        this.getDefaultSubscription = getMethodWithSuffixesNoThrow(multiSimTelephonyManagerClass, "getDefaultSubscription");
        this.getSimOperatorName = getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimOperatorName");
        this.isNetworkRoaming = getMethodWithSuffixes(multiSimTelephonyManagerClass, "isNetworkRoaming");
        this.getCallState = getMethodWithSuffixes(multiSimTelephonyManagerClass, "getCallState");
        this.getSimState = getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimState");
        this.getSubscriberId = getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSubscriberId");
        this.getNetworkType = getMethodWithSuffixes(multiSimTelephonyManagerClass, "getNetworkType");
        this.getSimSerialNumber = getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimSerialNumber");
        this.getNetworkOperator = getMethodWithSuffixes(multiSimTelephonyManagerClass, "getNetworkOperator");

        Class<?> multiSimsmsManagerClass = Class.forName("android.telephony.MultiSimSmsManager");
        this.getSmsDefault = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimsmsManagerClass, "getDefault", int.class);
        // Passes slot 0. The instance only serves to find sendTextMessage on its runtime class;
        // sendSms fetches a new instance per slot.
        Object smsManagerInstance = getSmsDefault.invoke(null, 0);
        // Five parameters and no SIM id: the slot is chosen by which instance the method is
        // invoked on.
        this.sendSmsMethod = getMethodWithSuffixes(smsManagerInstance.getClass(), "sendTextMessage", String.class, String.class, String.class, PendingIntent.class, PendingIntent.class);
    }

    /**
     * Returns true only when the slot count exceeds one and either both connectivity methods or
     * getDefaultSubscription exist. A count of 1, or neither path, gives false. Only the four
     * reflective checked exceptions are turned into false; runtime exceptions propagate to the
     * caller.
     */
    public static boolean isAvailable(Context context) {
        try {
            Class<?> multiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
            Class<?> connectionManagerClass = Class.forName("android.net.MultiSimConnectivityManager");

            Class<?> multiSimsmsManagerClass = Class.forName("android.telephony.MultiSimSmsManager");
            // Also confirms the send method exists, so a device where construction would fail at
            // that step is rejected here.
            Method getSmsDefault = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimsmsManagerClass, "getDefault", int.class);
            Object smsManagerInstance = getSmsDefault.invoke(null, 0);
            TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerInstance.getClass(), "sendTextMessage", String.class, String.class, String.class, PendingIntent.class, PendingIntent.class);

            Method isNetworkTypeMobile = getMethodWithSuffixesNoThrow(connectionManagerClass, "isNetworkTypeMobile", int.class);
            Method getSimSlotFromTypeMobile = getMethodWithSuffixesNoThrow(connectionManagerClass, "getSimSlotFromTypeMobile", int.class);
            Method getDefaultSubscription = getMethodWithSuffixesNoThrow(multiSimTelephonyManagerClass, "getDefaultSubscription");

            Class<?> multiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            Method getSimSlotCount = getMethodWithSuffixes(multiSimManagerClass, "getSimSlotCount");
            int count = (int) getSimSlotCount.invoke(null);
            // Example: count 2 with only getDefaultSubscription present passes; count 2 with only
            // isNetworkTypeMobile and no getDefaultSubscription fails.
            if(count>1 && ((isNetworkTypeMobile != null && getSimSlotFromTypeMobile != null)||getDefaultSubscription!=null))
                return true;

        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        }
        return false;
    }

    /**
     * Any constructor failure is logged to Crashlytics and reported as null.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new MultiSimTelephonySmsManager(context);
            } catch (Throwable t) {
                Crashlytics.logException(t);
            }
        }
        return null;
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.MultiSim;
    }

    /**
     * Each query makes two reflective calls: the static factory for the slot, then the accessor on
     * the instance it returns.
     */
    @Override
    public String getSimSerialNumber(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) getSimSerialNumber.invoke(getDefault.invoke(null, simId));
    }

    @Override
    public int getCallState(int simId) throws InvocationTargetException, IllegalAccessException {
        return (int) getCallState.invoke(getDefault.invoke(null, simId));
    }

    @Override
    public int getNetworkType(int simId) throws InvocationTargetException, IllegalAccessException {
        return (int) getNetworkType.invoke(getDefault.invoke(null, simId));
    }

    @Override
    public int getSimState(int simId) throws InvocationTargetException, IllegalAccessException {
        return (int) getSimState.invoke(getDefault.invoke(null, simId));
    }

    @Override
    public String getSubscriberId(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) getSubscriberId.invoke(getDefault.invoke(null, simId));
    }

    @Override
    public String getSimOperatorName(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) getSimOperatorName.invoke(getDefault.invoke(null, simId));
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws InvocationTargetException, IllegalAccessException {
        return (boolean) isNetworkRoaming.invoke(getDefault.invoke(null, simId));
    }

    @Override
    public String getNetworkOperator(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) getNetworkOperator.invoke(getDefault.invoke(null, simId));
    }

    /**
     * No cached table exists here, so each id in simIds is queried in order and the first whose
     * serial matches is returned. Example: simIds {0, 1} with slot 1 matching returns 1; a null
     * serial or no match gives -1.
     */
    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] simIds) throws InvocationTargetException, IllegalAccessException {
        if (simSerial == null) {
            return -1;
        } else {
            for (int simId : simIds) {
                String serialNumber = getSimSerialNumber(simId);
                if (serialNumber != null && simSerial.contentEquals(serialNumber)) {
                    return simId;
                }
            }
        }
        return -1;
    }

    /**
     * Negative ids give null without any reflective call.
     */
    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        if (simId >= 0) {
            return getSimSerialNumber(simId);
        }
        return null;
    }

    /**
     * When both connectivity methods exist, a mobile network type returns its slot and any other
     * type falls through to 0. Otherwise the default subscription is returned; isAvailable only
     * accepts devices where one of these two paths exists.
     */
    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws InvocationTargetException, IllegalAccessException {
        int networkType = networkInfo.getType();
        if (isNetworkTypeMobile != null && getSimSlotFromTypeMobile != null) {
            boolean isMobile = (boolean) isNetworkTypeMobile.invoke(null, networkType);
            if (isMobile)
                return (int) getSimSlotFromTypeMobile.invoke(null, networkType);
        } else
            return (int) getDefaultSubscription.invoke(null);
        return 0;
    }

    /**
     * Fetches the SMS manager for the given slot on each call, then invokes the five-argument send
     * with no service center and no delivery intent. True only means no reflective exception was
     * thrown.
     */
    @Override
    public boolean sendSms(String number, String message, PendingIntent pendingIntent, int simId) {
        try {
            Object smsManagerInstance = getSmsDefault.invoke(null, simId);
            sendSmsMethod.invoke(smsManagerInstance, number, null, message, pendingIntent, null);
            return true;
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
        return false;
    }

    /**
     * No slot-to-id mapping is available, so this always returns -1.
     */
    @Override
    public int getSimIdBySimSlot(int simSlotId) throws InvocationTargetException, IllegalAccessException {
        return -1;
    }

    /**
     * USSD dialing is not offered here; always false.
     */
    @Override
    public boolean makeUssdIntent(Intent initCall, int simId) {
        return false;
    }
}
