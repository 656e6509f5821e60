/*
 * Adapts a dual-SIM device that exposes both android.telephony.MultiSimTelephonyManager and
 * android.telephony.MSimTelephonyManager to ITelephonySmsManager, reaching each platform call
 * through reflection. initializeManager runs the isAvailable probe first and only then builds an
 * instance; the constructor looks up every Method once and keeps it in a final field, along with
 * the MSim manager object and the default SmsManager. Per-SIM queries take one of two routes: some
 * pass the SIM id to a per-slot method on the shared MSim manager, others call the static
 * getDefault(int) for a per-SIM object and then invoke a no-argument method on it. Reflection
 * failures reach callers as InvocationTargetException or IllegalAccessException, except in
 * sendSms, which turns them into false.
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

public class MSimHybridTelephonySmsManager implements ITelephonySmsManager {
    private final Method getSimSerialNumber;
    private final Method sendSmsMethod;
    private final Method getCallState;
    private final Method getNetworkType;
    private final Method getSimState;
    /**
     * Static MultiSimTelephonyManager.getDefault(int), invoked with a null receiver; it yields the
     * per-SIM object that getSimState, getSimOperatorName, isNetworkRoaming and getNetworkOperator
     * are called on.
     */
    private final Method getDefault;
    private final Method getSubscriberId;
    private final Method getSimOperatorName;
    private final Method isNetworkRoaming;
    private final Method getNetworkOperator;
    /**
     * Receiver of the per-slot calls (serial number, call state, network type, subscriber id,
     * preferred data subscription), taken from the phone_msim system service or, when that is
     * null, from the static from(Context) factory.
     */
    private final Object mTelephonyManager;
    /**
     * Receiver for the reflected sendTextMessage overload; Java runs this field initializer before
     * the constructor body.
     */
    private final Object simManagerInstance = SmsManager.getDefault();

    private final Method getPreferredDataSubscription;

    /**
     * Private, so within this class instances come only from initializeManager; any missing class
     * or method makes it throw.
     */
    private MSimHybridTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> multiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");

        this.getDefault = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getDefault", Integer.TYPE);
        this.getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimOperatorName");
        this.isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "isNetworkRoaming");
        this.getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimState");
        this.getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getNetworkOperator");

        Class<?> telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");

        // The factory is static, hence the null receiver. Whatever it returns is kept, even null;
        // isAvailable has already turned down a null manager when the call comes through
        // initializeManager.
        Object manager = context.getSystemService("phone_msim");
        if (manager == null) {
            Method getDefaultMethod = telephonyClass.getMethod("from", Context.class);
            manager = getDefaultMethod.invoke(null, context);
        }
        this.mTelephonyManager = manager;

        this.getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getSimSerialNumber", Integer.TYPE);

        this.getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getCallState", Integer.TYPE);
        this.getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getNetworkType", Integer.TYPE);
        this.getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getSubscriberId", Integer.TYPE);

        // This looks up a sendTextMessage overload with a trailing int for the SIM. The standard
        // SmsManager signature has no such parameter, so this lookup depends on a device-specific
        // overload.
        this.sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class,
                "sendTextMessage", String.class, String.class, String.class, PendingIntent.class,
                PendingIntent.class, Integer.TYPE);

        this.getPreferredDataSubscription = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getPreferredDataSubscription");
    }


    /**
     * Any checked reflection failure from isAvailableThrow becomes false; unchecked exceptions,
     * such as a ClassCastException from the Boolean casts, still propagate.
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

    /**
     * The lookups here keep nothing: each one either succeeds or throws, so reaching the multi-SIM
     * check means the required classes and methods were found. Returns true when the MSim manager
     * reports multi-SIM enabled; otherwise it returns the answer of the static
     * MultiSimManager.isMultiSimSlot().
     */
    public static boolean isAvailableThrow(Context context) throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException {
        Class<?> multiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");

        TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getDefault", Integer.TYPE);
        TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimOperator");
        TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "isNetworkRoaming");
        TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getSimState");
        TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getDeviceId");
        TelephonySmsManagerApi.getMethodWithSuffixes(multiSimTelephonyManagerClass, "getNetworkOperator");

        TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class,
                "sendTextMessage", String.class, String.class, String.class, PendingIntent.class,
                PendingIntent.class, Integer.TYPE);

        Class<?> telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");

        Object manager = context.getSystemService("phone_msim");
        if (manager == null) {
            Method getDefaultMethod = telephonyClass.getMethod("from", Context.class);
            manager = getDefaultMethod.invoke(null, context);
            // Unlike the constructor, a null from the factory is reported as unavailable here.
            if (manager == null) {
                return false;
            }
        }

        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getDeviceId", Integer.TYPE);
        Method isMultiSimEnabled = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "isMultiSimEnabled");
        // If this lookup yields null, the probe answers false.
        if (isMultiSimEnabled != null) {
            boolean multiSimEnabled = (Boolean) isMultiSimEnabled.invoke(manager);

            if (multiSimEnabled) {
                return true;
            }

            // Fallback for when multi-SIM is reported disabled; a missing class or method here
            // throws, and isAvailable turns that into false.
            Class<?> multiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            isMultiSimEnabled = multiSimManagerClass.getMethod("isMultiSimSlot");
            return (Boolean) isMultiSimEnabled.invoke(null);
        }
        return false;
    }

    /**
     * Returns null instead of throwing when the probe fails or construction throws. Only
     * construction failures are sent to Crashlytics.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new MSimHybridTelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
        return null;
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.MSimHybrid;
    }

    @Override
    public String getSimSerialNumber(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getSimSerialNumber.invoke(mTelephonyManager, simId);
    }

    @Override
    public int getCallState(int simId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getCallState.invoke(mTelephonyManager, simId);
    }

    @Override
    public int getNetworkType(int simId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getNetworkType.invoke(mTelephonyManager, simId);
    }

    @Override
    public int getSimState(int simId) throws InvocationTargetException, IllegalAccessException {
        // Two steps: getDefault(simId) gives the per-SIM object, and getSimState is then called on
        // it with no arguments. The next three getters follow the same pattern.
        Object simManager = this.getDefault.invoke(null, simId);
        return (Integer) this.getSimState.invoke(simManager);
    }

    @Override
    public String getSubscriberId(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getSubscriberId.invoke(mTelephonyManager, simId);
    }

    @Override
    public String getSimOperatorName(int simId) throws InvocationTargetException, IllegalAccessException {
        Object simManager = this.getDefault.invoke(null, simId);
        return (String) this.getSimOperatorName.invoke(simManager);
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws InvocationTargetException, IllegalAccessException {
        Object simManager = this.getDefault.invoke(null, simId);
        return (Boolean) this.isNetworkRoaming.invoke(simManager);
    }

    @Override
    public String getNetworkOperator(int simId) throws InvocationTargetException, IllegalAccessException {
        Object simManager = this.getDefault.invoke(null, simId);
        return (String) this.getNetworkOperator.invoke(simManager);
    }

    @Override
    public int getSimSlotBySimSerial(String simSerialNumber, int[] ids) throws InvocationTargetException, IllegalAccessException {
        // Linear search that returns the first id whose serial matches by content. Slots with a
        // null serial are skipped, and a null query or no match gives -1. Example: with ids {0,1}
        // and the query serial in slot 1, it returns 1 after two lookups.
        if (simSerialNumber == null) {
            return -1;
        }
        for (int id : ids) {
            String simSerial = getSimSerialNumber(id);
            if (simSerial == null) {
                continue;
            }
            if (simSerialNumber.contentEquals(simSerial)) {
                return id;
            }
        }
        return -1;
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) throws InvocationTargetException, IllegalAccessException {
        // This backend has no slot-to-id mapping, so it always answers -1.
        return -1;
    }

    @Override
    public boolean makeUssdIntent(Intent ussdIntent, int simId) {
        return false;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        // A negative id returns null without any reflective call.
        return simId >= 0 ? getSimSerialNumber(simId) : null;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws InvocationTargetException, IllegalAccessException {
        // networkInfo is not consulted; the answer is the MSim manager's preferred data
        // subscription.
        return (Integer) this.getPreferredDataSubscription.invoke(mTelephonyManager);
    }

    @Override
    public boolean sendSms(String to, String text, PendingIntent sentPendingIntent, int simId) {
        try {
            // Arguments go in this order: destination, null service centre, text, sent intent,
            // null delivery intent, SIM id. Reflective failures are swallowed and give false, so
            // true only means the invoke returned without throwing.
            this.sendSmsMethod.invoke(simManagerInstance, to, null, text, sentPendingIntent, null, simId);
            return true;
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return false;
    }
}
