/*
 * Adapts dual-SIM devices that expose android.telephony.MSimTelephonyManager and
 * android.telephony.MSimSmsManager to ITelephonySmsManager, calling each platform method by
 * reflection with the SIM id passed as an int argument. initializeManager runs the isAvailable
 * probe before building an instance. The constructor gets the MSim telephony manager and the
 * default MSimSmsManager. It then picks a send method by a fixed order of preference and looks up
 * the per-slot query methods, two of which are optional and stay null when missing. sendSms
 * follows the same preference order to choose how a message reaches the platform.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MSimTelephonySmsManager implements ITelephonySmsManager {
    /**
     * Optional lookups: null when absent, and the matching getters then return null instead of
     * invoking them.
     */
    private Method getSimOperatorName;
    private Method getNetworkOperator;

    private final Method getSimSerialNumber;
    private final Method getCallState;
    private final Method getNetworkType;
    private final Method getSimState;
    private final Method getSubscriberId;
    /**
     * Result of the static MSimSmsManager.getDefault(); it is the receiver of whichever send
     * method was found.
     */
    private final Object simManagerInstance;
    /**
     * Resolved in order: sendMultipartSmsMethod is looked up only when this is null, and
     * sendMultipartSmsExtraMethod only when both are null.
     */
    private Method sendSmsMethod;
    private Method sendMultipartSmsMethod;
    private Method sendMultipartSmsExtraMethod;
    private final Method isNetworkRoaming;
    private final Method getPreferredDataSubscription;
    private final Object mTelephonyManager;

    private MSimTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");

        // Same order as the availability probe: the phone_msim system service first, then the
        // static from(Context) factory.
        Object manager = context.getSystemService("phone_msim");
        if(manager == null) {
            Method getDefaultMethod = telephonyClass.getMethod("from", Context.class);
            manager = getDefaultMethod.invoke(null, context);
        }
        this.mTelephonyManager = manager;


        Class<?> smsManagerClass = Class.forName("android.telephony.MSimSmsManager");
        this.simManagerInstance = smsManagerClass.getMethod("getDefault").invoke(null);

        // Fallback chain: single-part sendTextMessage with an int SIM id, then
        // sendMultipartTextMessage with an int SIM id, then sendMultipartTextMessageExtra with an
        // int and a Bundle. The first two helpers catch any Throwable and leave their field null.
        // The last lets NoSuchMethodException escape, which aborts construction so
        // initializeManager returns null.
        initSendSmsMethod(smsManagerClass);
        if(sendSmsMethod == null) {
            initSendMultipartSmsMethod(smsManagerClass);
            if(sendMultipartSmsMethod == null) {
                initSendMultipartSmsExtraMethod(smsManagerClass);
            }
        }

        this.getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getSimSerialNumber", Integer.TYPE);
        this.getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getCallState", Integer.TYPE);
        this.getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getNetworkType", Integer.TYPE);
        this.getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getSimState", Integer.TYPE);
        this.getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getSubscriberId", Integer.TYPE);

        // Unlike the required lookups around them, failures here are caught and leave the method
        // null, so the instance can still be built.
        try {
            this.getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getSimOperatorName", Integer.TYPE);
        } catch (Exception e) {
            this.getSimOperatorName = null;
        }
        try {
            this.getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getNetworkOperator", Integer.TYPE);
        } catch (Exception e) {
            this.getNetworkOperator = null;
        }
        this.isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "isNetworkRoaming", Integer.TYPE);
        this.getPreferredDataSubscription = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getPreferredDataSubscription");
    }

    private void initSendMultipartSmsExtraMethod(Class<?> smsManagerClass) throws NoSuchMethodException {
        this.sendMultipartSmsExtraMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerClass,
                "sendMultipartTextMessageExtra", String.class, String.class, ArrayList.class, ArrayList.class,
                ArrayList.class, Integer.TYPE, Bundle.class);
    }

    private void initSendMultipartSmsMethod(Class<?> smsManagerClass) {
        try {
            this.sendMultipartSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerClass,
                    "sendMultipartTextMessage", String.class, String.class, ArrayList.class, ArrayList.class,
                    ArrayList.class, Integer.TYPE);
        } catch (Throwable e) {
            this.sendMultipartSmsMethod = null;
        }
    }

    private void initSendSmsMethod(Class<?> smsManagerClass) {
        try {
            this.sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsManagerClass,
                    "sendTextMessage", String.class, String.class, String.class, PendingIntent.class,
                    PendingIntent.class, Integer.TYPE);
        } catch (Throwable e) {
            this.sendSmsMethod = null;
        }
    }

    /**
     * Any checked reflection failure from isAvailableThrow counts as not available; unchecked
     * exceptions propagate.
     */
    public static boolean isAvailable(Context context) {
        try {
            return isAvailableThrow(context);
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * Probes the needed classes and methods without keeping them. MSimSmsManager.getDefault() is
     * actually invoked, so if it throws, the backend is ruled out. Returns true when
     * isMultiSimEnabled() on the MSim manager is true; otherwise it returns the internal
     * MultiSimManager.isMultiSimSlot() answer.
     */
    public static boolean isAvailableThrow(Context context) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Class<?> smsManagerClass = Class.forName("android.telephony.MSimSmsManager");
        smsManagerClass.getMethod("getDefault").invoke(null);
        Class<?> telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");

        Object manager = context.getSystemService("phone_msim");
        if(manager == null) {
            Method getDefaultMethod = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "from", Context.class);
            manager = getDefaultMethod.invoke(null, context);
            // A null manager from the factory means unavailable rather than an exception.
            if(manager == null) {
                return false;
            }
        }

        TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "getDeviceId", Integer.TYPE);
        Method isMultiSimEnabled = TelephonySmsManagerApi.getMethodWithSuffixes(telephonyClass, "isMultiSimEnabled");
        // If this lookup yields null, the probe answers false.
        if (isMultiSimEnabled != null) {
            boolean multiSimEnabled = (Boolean) isMultiSimEnabled.invoke(manager);

            if(multiSimEnabled) {
                return true;
            }

            // Fallback when multi-SIM is reported disabled; a missing class or method throws and
            // isAvailable maps that to false.
            Class<?> multiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            isMultiSimEnabled = multiSimManagerClass.getMethod("isMultiSimSlot");
            return (Boolean) isMultiSimEnabled.invoke(null);
        }
        return false;
    }

    /**
     * Returns null when the probe fails or construction throws. Only construction failures are
     * sent to Crashlytics.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new MSimTelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
        return null;
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.MSim;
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
        // Unlike the hybrid backend, SIM state here is a per-slot call on the MSim manager itself.
        return (Integer) this.getSimState.invoke(mTelephonyManager, simId);
    }

    @Override
    public String getSubscriberId(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getSubscriberId.invoke(mTelephonyManager, simId);
    }

    @Override
    public String getSimOperatorName(int simId) throws InvocationTargetException, IllegalAccessException {
        return getSimOperatorName != null ? (String) this.getSimOperatorName.invoke(mTelephonyManager, simId) : null;
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws InvocationTargetException, IllegalAccessException {
        return (Boolean) this.isNetworkRoaming.invoke(mTelephonyManager, simId);
    }

    @Override
    public String getNetworkOperator(int simId) throws InvocationTargetException, IllegalAccessException {
        return getNetworkOperator != null ? (String) this.getNetworkOperator.invoke(mTelephonyManager, simId) : null;
    }

    @Override
    public int getSimSlotBySimSerial(String simSerialNumber, int[] ids) throws InvocationTargetException, IllegalAccessException {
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
        return -1;
    }

    @Override
    public boolean makeUssdIntent(Intent ussdIntent, int simId) {
        return false;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        // If the lookup throws InvocationTargetException or ArrayIndexOutOfBoundsException, the
        // failure is logged and the lookup is retried once with the id that logErrorDevice
        // returns; an exception from the retry propagates. Example: simId 2 fails, is logged, and
        // slot 1 is queried. simId 0 fails and is retried with 0.
        if (simId >= 0) {
            try {
                return getSimSerialNumber(simId);
            } catch (InvocationTargetException e) {
                return getSimSerialNumber(logErrorDevice(e, simId));
            } catch (ArrayIndexOutOfBoundsException e) {
                return getSimSerialNumber(logErrorDevice(e, simId));
            }
        } else {
            return null;
        }
    }

    /**
     * Sends the device model and id to Crashlytics only for ids 0, 1 and 2. Returns the id to
     * retry with: one less for a positive id, unchanged for 0. Example: 1 gives 0, and 5 gives 4
     * without any logging.
     */
    private int logErrorDevice(Throwable e, int simId) {
        switch (simId) {
            case 0:
                Crashlytics.setString("data", Build.MODEL + "; SIM ID, value = " + simId);
                Crashlytics.logException(e);
                break;
            case 1:
                Crashlytics.setString("data", Build.MODEL + "; SIM ID, value = " + simId);
                Crashlytics.logException(e);
                break;
            case 2:
                Crashlytics.setString("data", Build.MODEL + "; SIM ID, value = " + simId);
                Crashlytics.logException(e);
                break;
            default:
                break;
        }
        return simId > 0 ? simId - 1 : simId;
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
            // Same order of preference as the constructor used to resolve the send methods. The
            // destination comes first, then a null service centre.
            if(this.sendSmsMethod != null) {
                this.sendSmsMethod.invoke(simManagerInstance, to, null, text, sentPendingIntent, null, simId);
                return true;
            }
            if(this.sendMultipartSmsMethod != null) {
                // The multipart variants get a one-element list holding the whole text, so nothing
                // is split into parts here. The delivery-intent list is passed as null.
                ArrayList<String> smsesText = new ArrayList<>();
                smsesText.add(text);
                ArrayList<PendingIntent> pendingIntents = new ArrayList<>();
                pendingIntents.add(sentPendingIntent);

                this.sendMultipartSmsMethod.invoke(simManagerInstance, to, null, smsesText, pendingIntents, null, simId);
                return true;
            }
            ArrayList<String> smsesText = new ArrayList<>();
            smsesText.add(text);
            ArrayList<PendingIntent> pendingIntents = new ArrayList<>();
            pendingIntents.add(sentPendingIntent);

            // Reached only when neither earlier send method was found; the final null fills the
            // Bundle parameter.
            this.sendMultipartSmsExtraMethod.invoke(simManagerInstance, to, null, smsesText, pendingIntents, null, simId, null);
            return true;
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        // Reached when either reflective failure was caught. A true result above only means the
        // invoke returned without throwing.
        return false;
    }

}
