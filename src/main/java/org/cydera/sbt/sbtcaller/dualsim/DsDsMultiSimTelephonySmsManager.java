/*
 * Reaches dual-SIM telephony through two hidden platform pieces found by reflection: a DSDS
 * service object from android.plugin.PlugInServiceManager and the
 * android.telephony.MultiSimTelephonyManager class. Sending, operator name, roaming and the data
 * slot go through DSDS service methods that take the slot as an argument. Call state, SIM state,
 * subscriber id, network type, serial and network operator are read from a per-SIM
 * MultiSimTelephonyManager fetched by its static getDefault(int) on each call. initializeManager
 * runs isAvailable before constructing and hides failures behind a null result.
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

public class DsDsMultiSimTelephonySmsManager implements ITelephonySmsManager {

    /**
     * Service returned by getService("DSDS"), the target of sendSmsMethod, getSimOperatorName,
     * isNetworkRoaming and getDataSubscription.
     */
    private final Object mDsdsManager;
    private final Method getCallState;
    private final Method getSimState;
    private final Method getSubscriberId;
    private final Method getSimOperatorName;
    /**
     * Static getDefault(int) of MultiSimTelephonyManager, invoked with a null target and the SIM
     * id to get the instance the no-argument getters run on.
     */
    private final Method getDefault;
    private final Method getNetworkType;
    private final Method getSimSerialNumber;
    private final Method getNetworkOperator;
    private final Method sendSmsMethod;
    private final Method isNetworkRoaming;
    private final Method getDataSubscription;

    /**
     * DSDS-side methods are looked up on the runtime class of the returned service, so the service
     * must be non-null here; a null service makes getClass throw, which initializeManager catches
     * as a Throwable.
     */
    private DsDsMultiSimTelephonySmsManager(final Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final Class<?> plugInServiceManagerClass = Class.forName("android.plugin.PlugInServiceManager");
        final Method getServiceMethod = plugInServiceManagerClass.getMethod("getService", String.class);
        this.mDsdsManager = getServiceMethod.invoke(null, "DSDS");

        final Class<?> dualSmsManagerClass = this.mDsdsManager.getClass();
        this.sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "sendMultipartTextMessage", String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class);
        this.getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getSimOperatorName", int.class);
        this.isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "isNetworkRoaming", int.class);
        this.getDataSubscription = TelephonySmsManagerApi.getMethodWithSuffixes(dualSmsManagerClass, "getDataSubscription");

        // These getters are resolved on the class with no parameters because the SIM is chosen by
        // which getDefault instance they are invoked on.
        final Class<?> MultiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
        this.getDefault = TelephonySmsManagerApi.getMethodWithSuffixes(MultiSimTelephonyManagerClass, "getDefault", int.class);
        this.getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(MultiSimTelephonyManagerClass, "getCallState");
        this.getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(MultiSimTelephonyManagerClass, "getSimState");
        this.getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(MultiSimTelephonyManagerClass, "getSubscriberId");
        this.getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(MultiSimTelephonyManagerClass, "getNetworkType");
        this.getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(MultiSimTelephonyManagerClass, "getSimSerialNumber");
        this.getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(MultiSimTelephonyManagerClass, "getNetworkOperator");
    }

    /**
     * Returns true only when MultiSimTelephonyManager exists, getService("DSDS") gives a non-null
     * object, and that object's public isDualSIM returns true; any of the four caught reflective
     * exceptions gives false. Methods beyond isDualSIM are resolved only in the constructor.
     */
    public static boolean isAvailable(final Context context) {
        try {
            Class.forName("android.telephony.MultiSimTelephonyManager");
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
     * Null on a failed probe or on any Throwable from construction; the latter is reported to
     * Crashlytics before returning.
     */
    public static ITelephonySmsManager initializeManager(final Context context) {
        if (DsDsMultiSimTelephonySmsManager.isAvailable(context)) {
            try {
                return new DsDsMultiSimTelephonySmsManager(context);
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
        return TelephonyWrapper.DualSimType.DsDsMultiSim;
    }

    @Override
    public String getSimSerialNumber(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        // Two reflective calls per query: getDefault(pSimId) picks the SIM's telephony instance,
        // then the getter runs on it, and nothing is cached between calls.
        return (String) this.getSimSerialNumber.invoke(this.getDefault.invoke(null, pSimId));
    }

    @Override
    public int getCallState(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getCallState.invoke(this.getDefault.invoke(null, pSimId));
    }

    @Override
    public int getNetworkType(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getNetworkType.invoke(this.getDefault.invoke(null, pSimId));
    }

    @Override
    public int getSimState(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getSimState.invoke(this.getDefault.invoke(null, pSimId));
    }

    @Override
    public String getSubscriberId(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getSubscriberId.invoke(this.getDefault.invoke(null, pSimId));
    }

    @Override
    public String getSimOperatorName(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        // Operator name and roaming come from the DSDS service with the slot as argument, not from
        // the per-SIM telephony instance.
        return (String) this.getSimOperatorName.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public boolean isNetworkRoaming(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Boolean) this.isNetworkRoaming.invoke(this.mDsdsManager, pSimId);
    }

    @Override
    public String getNetworkOperator(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getNetworkOperator.invoke(this.getDefault.invoke(null, pSimId));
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
        // The data slot comes from the DSDS service's getDataSubscription; pInternetInfo does not
        // take part.
        return (Integer) this.getDataSubscription.invoke(this.mDsdsManager);
    }

    @Override
    public boolean sendSms(String destinationAddress, String text, PendingIntent sentIntent, int simSlot) {
        try {
            // The whole text becomes a single-element part list and the sent intent a matching
            // single-element list, while the service centre and the delivery-intent list are null
            // and simSlot picks the SIM. true only means the call returned; reflective failures
            // give false.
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
