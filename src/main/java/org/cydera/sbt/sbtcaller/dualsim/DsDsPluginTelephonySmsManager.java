/*
 * Reaches dual-SIM telephony entirely through the DSDS service object returned by
 * android.plugin.PlugInServiceManager.getService, calling methods that take the SIM slot as an int
 * argument. The constructor resolves each such method once from the service's runtime class and
 * keeps the service, so every query is a single reflective invoke on mDsdsManager.
 * initializeManager runs isAvailable first and returns null when the probe fails or construction
 * throws.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DsDsPluginTelephonySmsManager implements ITelephonySmsManager {

    /**
     * Shared target of every reflected method in this class.
     */
    private final Object mDsdsManager;
    private final Method getCallState;
    private final Method getSimState;
    private final Method getSubscriberId;
    private final Method getSimOperatorName;
    private final Method getNetworkType;
    private final Method getSimSerialNumber;
    private final Method getNetworkOperator;
    private final Method sendSmsMethod;
    private final Method isNetworkRoaming;
    private final Method getDataSubscription;

    /**
     * Each lookup includes int.class because the SIM is selected by argument here; if the service
     * lacks any of these signatures the constructor throws and initializeManager yields null. A
     * null service makes getClass throw with the same outcome.
     */
    private DsDsPluginTelephonySmsManager(final Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final Class<?> plugInServiceManagerClass = Class.forName("android.plugin.PlugInServiceManager");
        final Method getServiceMethod = plugInServiceManagerClass.getMethod("getService", String.class);
        this.mDsdsManager = getServiceMethod.invoke(null, "DSDS");

        final Class<?> dualSmsManagerClass = this.mDsdsManager.getClass();
        this.sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "sendMultipartTextMessage", String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class);
        this.getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getSimOperatorName", int.class);
        this.isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "isNetworkRoaming", int.class);
        this.getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getNetworkOperator", int.class);
        this.getDataSubscription = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getDataSubscription");
        this.getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getCallState", int.class);
        this.getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getSimState", int.class);
        this.getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getSubscriberId", int.class);
        this.getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getNetworkType", int.class);
        this.getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getSimSerialNumber", int.class);
    }

    /**
     * Same probe as DsDsMultiSimTelephonySmsManager without its MultiSimTelephonyManager class
     * check, so any device passing that probe also passes this one. true requires a non-null DSDS
     * service whose public isDualSIM returns true; a reflective failure or a missing class gives
     * false.
     */
    public static boolean isAvailable(final Context context) {
        try {
            final Class<?> plugInServiceManagerClass = Class.forName("android.plugin.PlugInServiceManager");
            final Method getServiceMethod = plugInServiceManagerClass.getMethod("getService", String.class);
            final Object dualTelephonyManager = getServiceMethod.invoke(null, "DSDS");
            if (dualTelephonyManager == null) {
                return false;
            }
            final Method isDualSimMethohd = dualTelephonyManager.getClass().getMethod("isDualSIM");
            return isDualSimMethohd != null && (Boolean) isDualSimMethohd.invoke(dualTelephonyManager);
        } catch (final NoSuchMethodException no) {
            return false;
        } catch (final InvocationTargetException no) {
            return false;
        } catch (final IllegalAccessException no) {
            return false;
        } catch (final ClassNotFoundException no) {
            return false;
        }
    }

    /**
     * Null on a failed probe or on any Throwable from construction, which is reported to
     * Crashlytics first.
     */
    public static ITelephonySmsManager initializeManager(final Context context) {
        if (DsDsPluginTelephonySmsManager.isAvailable(context)) {
            try {
                return new DsDsPluginTelephonySmsManager(context);
            } catch (Throwable th) {
                Crashlytics.logException(th);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        // Separates this manager from the two that report DsDsMultiSim.
        return TelephonyWrapper.DualSimType.DsDsPlugin;
    }

    @Override
    public String getSimSerialNumber(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        // pSimId goes straight through as the int argument; casts follow the reflected return
        // types and reflective exceptions reach the caller.
        return (String) this.getSimSerialNumber.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public int getCallState(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getCallState.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public int getNetworkType(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getNetworkType.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public int getSimState(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getSimState.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public String getSubscriberId(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getSubscriberId.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public String getSimOperatorName(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getSimOperatorName.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public boolean isNetworkRoaming(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Boolean) this.isNetworkRoaming.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public String getNetworkOperator(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getNetworkOperator.invoke(this.mDsdsManager, pSimId);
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
    public String getSimSerialBySimId(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        // Negative ids give null without a reflective call.
        if (pSimId >= 0) {
            return this.getSimSerialNumber(pSimId);
        } else {
            return null;
        }
    }

    @Override
    public int getSimIdBySimSlot(int pSimSlot) throws InvocationTargetException, IllegalAccessException {
        // Always -1.
        return -1;
    }


    @Override
    public int getSimSlotOfInternetConnection(final NetworkInfo pInternetInfo) throws InvocationTargetException, IllegalAccessException {
        // The slot comes from getDataSubscription on the DSDS service; pInternetInfo does not take
        // part.
        return (Integer) this.getDataSubscription.invoke(this.mDsdsManager);
    }

    @Override
    public boolean sendSms(String destinationAddress, String text, PendingIntent sentIntent, int simSlot) {
        try {
            // Wraps text and sentIntent as single-element lists and passes null for the service
            // centre and the delivery-intent list, with simSlot last to pick the SIM. true means
            // the invoke returned; IllegalAccess and InvocationTarget failures give false.
            final ArrayList<String> textPart = new ArrayList<>();
            textPart.add(text);
            final ArrayList<PendingIntent> sentIntentPart = new ArrayList<>();
            sentIntentPart.add(sentIntent);
            this.sendSmsMethod.invoke(this.mDsdsManager, destinationAddress, null, textPart, sentIntentPart, null, simSlot);
            return true;
        } catch (final IllegalAccessException e) {
            return false;
        } catch (final InvocationTargetException e) {
            return false;
        }
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simSlot) {
        // Always false, and intent is left untouched.
        return false;
    }
}
