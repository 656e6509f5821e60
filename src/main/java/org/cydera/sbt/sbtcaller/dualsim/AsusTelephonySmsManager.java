/*
 * Reads per-SIM telephony state and sends SMS on a two-SIM device by reflection over hidden static
 * factories of TelephonyManager and SmsManager, plus a data-SIM getter on ConnectivityManager. The
 * first SIM uses the platform default instances and the second uses objects from get2ndTm and
 * get2ndSmsManager. Reflected getters are resolved once in the constructor and invoked on
 * whichever instance the SIM id selects. initializeManager runs isAvailable before constructing
 * and returns null when either step fails.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AsusTelephonySmsManager implements ITelephonySmsManager {

    /**
     * Per-SIM telephony objects, from the static getDefault and get2ndTm invoked with a null
     * target; getTelephonyManager picks one and every reflected telephony getter runs on that
     * pick.
     */
    private final Object m1stTelephonyManager;
    private final Object m2ndTelephonyManager;
    /**
     * No-argument getters resolved once on the TelephonyManager class and reused for both SIMs,
     * because the SIM is chosen by the instance they are invoked on, not by an argument.
     */
    private final Method getSimOperatorName;
    private final Method isNetworkRoaming;
    /**
     * SIM 0 sends through the platform default SmsManager, the other SIM through the object
     * returned by the static get2ndSmsManager.
     */
    private final Object m1stSmsManager;
    private final Object m2ndSmsManager;
    private final Method getCallState;
    private final Method getSimState;
    private final Method getSubscriberId;
    private final Method getNetworkType;
    private final Method getSimSerialNumber;
    private final Method getNetworkOperator;
    /**
     * Looked up on ConnectivityManager and invoked on mConnectivityManager, so it depends on the
     * connectivity service fetched in the constructor.
     */
    private final Method getPrimaryDataSim;
    private final Method sendSmsMethod;
    private final ConnectivityManager mConnectivityManager;

    /**
     * Resolves every reflected member up front so later calls only invoke; a missing method or a
     * failing static call throws out of here, and initializeManager turns that into a null
     * manager.
     */
    private AsusTelephonySmsManager(final Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        this.m1stTelephonyManager = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getDefault").invoke(null);
        this.m2ndTelephonyManager = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "get2ndTm").invoke(null);
        this.getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getSimOperatorName");
        this.isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "isNetworkRoaming");
        this.getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getCallState");
        this.getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getSimState");
        this.getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getSubscriberId");
        this.getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getNetworkType");
        this.getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getSimSerialNumber");
        this.getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getNetworkOperator");
        this.mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.getPrimaryDataSim = TelephonySmsManagerApi.getMethodWithSuffixes(ConnectivityManager.class, "getPrimaryDataSim");
        this.m1stSmsManager = SmsManager.getDefault();
        this.m2ndSmsManager = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "get2ndSmsManager").invoke(null);
        // Five-argument sendTextMessage resolved on SmsManager and invoked on either SmsManager
        // instance, in the platform order destination, service centre, text, sent intent, delivery
        // intent.
        this.sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "sendTextMessage",
                String.class, String.class, String.class, PendingIntent.class, PendingIntent.class);
    }

    /**
     * Any id other than 0 selects the second SIM: 0 gives m1stSmsManager, while 1, -1 or 7 all
     * give m2ndSmsManager.
     */
    public Object getSmsManager(int pSimId) {
        return pSimId == 0 ? this.m1stSmsManager : this.m2ndSmsManager;
    }

    /**
     * Same rule as getSmsManager: only 0 maps to the first instance.
     */
    public Object getTelephonyManager(int pSimId) {
        return pSimId == 0 ? this.m1stTelephonyManager : this.m2ndTelephonyManager;
    }

    /**
     * Returns true only when all four lookups succeed and the three static factories return
     * without throwing; getPrimaryDataSim is looked up but not invoked. A reflective exception
     * gives false, and other exceptions are not caught here.
     */
    public static boolean isAvailable(final Context context) {
        try {
            TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "getDefault").invoke(null);
            TelephonySmsManagerApi.getMethodWithSuffixes(TelephonyManager.class, "get2ndTm").invoke(null);
            TelephonySmsManagerApi.getMethodWithSuffixes(SmsManager.class, "get2ndSmsManager").invoke(null);
            TelephonySmsManagerApi.getMethodWithSuffixes(ConnectivityManager.class, "getPrimaryDataSim");
            return true;
        } catch (final NoSuchMethodException no) {
            return false;
        } catch (final InvocationTargetException no) {
            return false;
        } catch (final IllegalAccessException no) {
            return false;
        }
    }

    /**
     * Returns null both when the probe fails and when construction throws; in the second case the
     * Throwable is reported to Crashlytics first, so callers must treat null as no usable manager
     * of this kind.
     */
    public static ITelephonySmsManager initializeManager(final Context context) {
        if (AsusTelephonySmsManager.isAvailable(context)) {
            try {
                return new AsusTelephonySmsManager(context);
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
        // Reports the same DsDsMultiSim type as DsDsMultiSimTelephonySmsManager.
        return TelephonyWrapper.DualSimType.DsDsMultiSim;
    }

    @Override
    public String getSimSerialNumber(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        // Casts follow the reflected return types, and reflective exceptions pass to the caller as
        // the throws clause declares.
        return (String) this.getSimSerialNumber.invoke(this.getTelephonyManager(pSimId));
    }

    @Override
    public int getCallState(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getCallState.invoke(this.getTelephonyManager(pSimId));
    }

    @Override
    public int getNetworkType(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getNetworkType.invoke(this.getTelephonyManager(pSimId));
    }

    @Override
    public int getSimState(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Integer) this.getSimState.invoke(this.getTelephonyManager(pSimId));
    }

    @Override
    public String getSubscriberId(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getSubscriberId.invoke(this.getTelephonyManager(pSimId));
    }

    @Override
    public String getSimOperatorName(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getSimOperatorName.invoke(this.getTelephonyManager(pSimId));
    }

    @Override
    public boolean isNetworkRoaming(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (Boolean) this.isNetworkRoaming.invoke(this.getTelephonyManager(pSimId));
    }

    @Override
    public String getNetworkOperator(final int pSimId) throws InvocationTargetException, IllegalAccessException {
        return (String) this.getNetworkOperator.invoke(this.getTelephonyManager(pSimId));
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
        // Negative ids return null without a reflective call.
        if (pSimId >= 0) {
            return this.getSimSerialNumber(pSimId);
        } else {
            return null;
        }
    }

    @Override
    public int getSimIdBySimSlot(int pSimSlot) throws InvocationTargetException, IllegalAccessException {
        // Always -1, whatever pSimSlot is.
        return -1;
    }

    @Override
    public int getSimSlotOfInternetConnection(final NetworkInfo pInternetInfo) throws InvocationTargetException, IllegalAccessException {
        // The slot comes only from getPrimaryDataSim on the connectivity service; pInternetInfo
        // does not take part.
        return (Integer) this.getPrimaryDataSim.invoke(this.mConnectivityManager);
    }

    @Override
    public boolean sendSms(String destinationAddress, String text, PendingIntent sentIntent, int simSlot) {
        try {
            // Passes a null service centre and a null delivery intent, so only sentIntent reports
            // the outcome. true means the reflective call returned, not that the message was
            // delivered. IllegalAccess and InvocationTarget failures give false, while unchecked
            // exceptions from invoke propagate.
            this.sendSmsMethod.invoke(this.getSmsManager(simSlot), destinationAddress, null, text, sentIntent, null);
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
