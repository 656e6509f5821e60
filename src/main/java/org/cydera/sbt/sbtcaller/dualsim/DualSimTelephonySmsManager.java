/*
 * Wraps a dual-SIM TelephonyManager and SmsManager through reflection, looking up per-SIM methods
 * that take the SIM id as a trailing int once in the constructor. Construction also snapshots SIM
 * info records from one of two platform classes into three maps: all SIMs by id, and inserted SIMs
 * by serial and by slot. It also keeps Field handles for reading serial, id and slot from those
 * records. Conversions between serials, ids and slots use the maps first and fall back to
 * TelephonyManager calls. If neither SIM info source loads, the maps are null and only the
 * fallbacks run. initializeManager builds an instance only when isMultiSimEnabled reports true,
 * and returns null on any construction error.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DualSimTelephonySmsManager implements ITelephonySmsManager {
    private final TelephonyManager mTelephonyManager;
    private final Method getSimSerialNumber;

    private final Method getCallState;
    private final Object simManagerInstance;
    private final Method getNetworkType;
    private final Method getSimState;
    private final Method getSubscriberId;
    private final Method getSimOperatorName;
    private final Method isNetworkRoaming;
    private final Method getNetworkOperator;
    private final Method getPreferredDataSubscription;
    private Method sendSmsMethod;
    /**
     * The three Field handles belong to whichever SIM info class was loaded last and are applied
     * only to records held in the maps that source filled.
     */
    private Field simSerialField;
    private Field simIdField;
    private Field simSlotField;
    /**
     * All known SIM info objects, keyed by SIM id.
     */
    private SparseArray<Object> mAllSimInfoMap = new SparseArray<Object>();
    /**
     * Inserted SIM info objects, keyed by SIM serial.
     */
    private Map<String, Object> mInsertedSimInfoSerialToObjectMap
            = new HashMap<String, Object>();
    /**
     * Inserted SIM info objects keyed by slot; records whose slot reads -1 are left out.
     */
    private SparseArray<Object> mInsertedSimInfoSlotToObjectMap
            = new SparseArray<Object>();
    /**
     * Optional NetworkInfo getter found without throwing; when it is null, the preferred data
     * subscription answers instead.
     */
    private Method getNetworkInfoSimSlot;

    private DualSimTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Here the default SmsManager itself is the send target, and sendTextMessage is looked up
        // with the SIM id last; a throw from this lookup aborts construction.
        simManagerInstance = SmsManager.getDefault();
        final Class simManagerClass = simManagerInstance.getClass();
        sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(
                simManagerClass,
                "sendTextMessage",
                String.class,
                String.class,
                String.class,
                PendingIntent.class,
                PendingIntent.class,
                int.class
        );

        final Class classTelephonyManager = mTelephonyManager.getClass();
        getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "getSimSerialNumber", int.class);

        getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "getCallState", int.class);
        getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "getNetworkType", int.class);
        getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "getSimState", int.class);
        getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "getSubscriberId", int.class);
        getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "getSimOperatorName", int.class);
        isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "isNetworkRoaming", int.class);
        getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "getNetworkOperator", int.class);

        // No-argument lookup, used only when NetworkInfo offers no SIM id getter.
        getPreferredDataSubscription = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, "getPreferredDataSubscription");

        // The second source is tried only when the first returns false, which clears the maps it
        // filled. The Field references end up as those of the source that ran last.
        if (!fillFromTelephonySimInfo(context) && !fillFromSimInfoManager(context)) {
            //fail to get SIMInfo
            mAllSimInfoMap = null;
            // Null maps, rather than empty ones, make each conversion method skip straight to its
            // TelephonyManager fallback or -1.
            mInsertedSimInfoSerialToObjectMap = null;
            mInsertedSimInfoSlotToObjectMap = null;
        }

        // Assigned whatever the fill outcome, so this result replaces the one set inside
        // fillFromTelephonySimInfo.
        getNetworkInfoSimSlot = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(NetworkInfo.class, "getSimId");
    }

    /**
     * Any throwable from a lookup, an invocation or a field read returns false and clears the
     * entries put before the failure.
     */
    public boolean fillFromTelephonySimInfo(Context context) {
        try {
            // A missing class, field or method throws into the catch, and any Field handles
            // already assigned stay set until the next source overwrites them.
            Class simInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
            simSerialField = simInfoClass.getField("mICCId");
            simIdField = simInfoClass.getField("mSimId");
            simSlotField = simInfoClass.getField("mSlot");
            Method method_getAllSIMList = simInfoClass.getMethod("getAllSIMList", Context.class);
            Method method_getInsertedSIMList = simInfoClass.getMethod("getInsertedSIMList", Context.class);
            // Both list methods are static, hence the null target; the lists are read only here,
            // so later SIM changes do not reach the maps.
            List<Object> allSimInfoList = (List<Object>) method_getAllSIMList.invoke(null, context);
            List<Object> insertedSimInfoList = (List<Object>) method_getInsertedSIMList.invoke(null, context);

            for (Object simInfo : allSimInfoList) {
                // getInt converts the reflected id; -1 records are skipped, and a repeated id
                // replaces the earlier record, so the last one in the list wins.
                int simId = TelephonySmsManagerApi.getInt(simIdField.get(simInfo));
                if (simId != -1) {
                    mAllSimInfoMap.put(simId, simInfo);
                }
            }

            for (Object simInfo : insertedSimInfoList) {
                String simSerial = (String) simSerialField.get(simInfo);
                // Serials are stored without filtering, so a record with a null serial is kept
                // under the null key, which HashMap allows.
                mInsertedSimInfoSerialToObjectMap.put(simSerial, simInfo);
                int simSlot = TelephonySmsManagerApi.getInt(simSlotField.get(simInfo));
                if (simSlot != -1) {
                    mInsertedSimInfoSlotToObjectMap.put(simSlot, simInfo);
                }
            }

            getNetworkInfoSimSlot = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(NetworkInfo.class, "getSimId");
            return true;
        } catch (Throwable t) {
            // The maps stay allocated, so fillFromSimInfoManager can refill them from empty.
            mAllSimInfoMap.clear();
            mInsertedSimInfoSerialToObjectMap.clear();
            mInsertedSimInfoSlotToObjectMap.clear();
            return false;
        }
    }

    /**
     * Same steps as fillFromTelephonySimInfo with different class and field names. It does not set
     * getNetworkInfoSimSlot, and a failure leaves the maps for the constructor to drop.
     */
    public boolean fillFromSimInfoManager(Context context) {
        try {
            // Both classes are loaded by name, so a device without them fails here and returns
            // false.
            Class simInfoManagerClass = Class.forName("com.mediatek.telephony.SimInfoManager");
            Class simInfoRecordClass = Class.forName("com.mediatek.telephony.SimInfoManager$SimInfoRecord");
            simSerialField = simInfoRecordClass.getField("mIccId");
            simIdField = simInfoRecordClass.getField("mSimInfoId");
            simSlotField = simInfoRecordClass.getField("mSimSlotId");
            Method method_getAllSimInfoList = simInfoManagerClass.getMethod("getAllSimInfoList", Context.class);
            Method method_getInsertedSimInfoList = simInfoManagerClass.getMethod("getInsertedSimInfoList", Context.class);
            List<Object> allSimInfoList = (List<Object>) method_getAllSimInfoList.invoke(null, context);
            List<Object> insertedSimInfoList = (List<Object>) method_getInsertedSimInfoList.invoke(null, context);

            // Filtering matches the first source: ids and slots of -1 are skipped, serials are
            // stored as read.
            for (Object simInfo : allSimInfoList) {
                int simId = TelephonySmsManagerApi.getInt(simIdField.get(simInfo));
                if (simId != -1) {
                    mAllSimInfoMap.put(simId, simInfo);
                }
            }

            for (Object simInfo : insertedSimInfoList) {
                String simSerial = (String) simSerialField.get(simInfo);
                mInsertedSimInfoSerialToObjectMap.put(simSerial, simInfo);
                int simSlot = TelephonySmsManagerApi.getInt(simSlotField.get(simInfo));
                if (simSlot != -1) {
                    mInsertedSimInfoSlotToObjectMap.put(simSlot, simInfo);
                }
            }
            return true;
        } catch (Throwable t) {
            // Entries added before the failure stay; the constructor then replaces all three maps
            // with null.
            return false;
        }
    }

    /**
     * Checks availability of this SmsManager.
     */
    public static boolean isAvailable(Context context) {

        // Only isMultiSimEnabled is required here; its boolean is returned directly, and the three
        // reflection exceptions give false.
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final Class clazz = telephonyManager.getClass();
            final Method isMultiSimEnabledMethod = clazz.getMethod("isMultiSimEnabled");

            if (isMultiSimEnabledMethod != null) {
                return (Boolean) isMultiSimEnabledMethod.invoke(telephonyManager);
            }

        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
        return false;
    }

    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try  {
                // Construction can still throw if the send method or a per-SIM getter is missing;
                // that is logged and reported as null.
                return new DualSimTelephonySmsManager(context);
            } catch(Throwable t) {
                Crashlytics.logException(t);
                return null;
            }
        }
        return null;
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.DualSim;
    }

    @Override
    public String getSimSerialNumber(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        // Each getter passes the SIM id to the reflected TelephonyManager method; an exception
        // raised inside it arrives as InvocationTargetException.
        return (String) getSimSerialNumber.invoke(mTelephonyManager, simInfoId);
    }

    @Override
    public int getCallState(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        return (int) getCallState.invoke(mTelephonyManager, simInfoId);
    }

    @Override
    public int getNetworkType(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        return (int) getNetworkType.invoke(mTelephonyManager, simInfoId);
    }

    @Override
    public int getSimState(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        return (int) getSimState.invoke(mTelephonyManager, simInfoId);
    }

    @Override
    public String getSubscriberId(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        return (String) getSubscriberId.invoke(mTelephonyManager, simInfoId);
    }

    @Override
    public String getSimOperatorName(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        return (String) getSimOperatorName.invoke(mTelephonyManager, simInfoId);
    }

    @Override
    public boolean isNetworkRoaming(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        return (boolean) isNetworkRoaming.invoke(mTelephonyManager, simInfoId);
    }

    @Override
    public String getNetworkOperator(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        return (String) getNetworkOperator.invoke(mTelephonyManager, simInfoId);
    }

    @Override
    public int getSimSlotBySimSerial(String simSerialNumber, int[] simInfoIds) throws InvocationTargetException, IllegalAccessException {
        // A map hit returns the slot field of the inserted record, e.g. a serial recorded with
        // slot 1 gives 1. containsKey accepts null, so a null serial can match a record stored
        // under the null key.
        if (mInsertedSimInfoSerialToObjectMap != null && mInsertedSimInfoSerialToObjectMap.containsKey(simSerialNumber)) {
            return TelephonySmsManagerApi.getInt(simSlotField.get(mInsertedSimInfoSerialToObjectMap.get(simSerialNumber)));
        } else {

            // The fallback scan returns the matching SIM id from simInfoIds, so the two branches
            // return different kinds of value: a slot from the map, an id from the scan.
            if (simSerialNumber == null) {
                return -1;
            }

            for (int simInfoId : simInfoIds) {
                String serial = getSimSerialNumber(simInfoId);
                if (serial != null) {
                    if (simSerialNumber.contentEquals(serial)) {
                        return simInfoId;
                    }
                }
            }

            return -1;
        }
    }

    @Override
    public String getSimSerialBySimId(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        String serial = null;
        // A record in the all-SIM map supplies the serial directly; otherwise a non-negative id
        // goes to TelephonyManager and a negative one returns null.
        if (mAllSimInfoMap != null && mAllSimInfoMap.indexOfKey(simInfoId) >= 0) {
            serial = (String) simSerialField.get(mAllSimInfoMap.get(simInfoId));
        } else {
            //Fail to get serial from classes of SIMInfo
            //Get serial from function of TelephonyManager
            if (simInfoId >= 0) {
                serial = getSimSerialNumber(simInfoId);
            }
        }
        return serial;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws InvocationTargetException, IllegalAccessException {
        if (getNetworkInfoSimSlot != null) {
            // The NetworkInfo getter gives the SIM of that specific connection; without it, the
            // preferred data subscription answers whatever networkInfo is.
            return (Integer) getNetworkInfoSimSlot.invoke(networkInfo);
        }
        return (Integer) getPreferredDataSubscription.invoke(mTelephonyManager);
    }

    @Override
    public int getSimIdBySimSlot(int slot) throws InvocationTargetException, IllegalAccessException {
        // Reads the id from the inserted record for that slot; with no maps or no record for the
        // slot it returns -1.
        if (mInsertedSimInfoSlotToObjectMap != null && mInsertedSimInfoSlotToObjectMap.indexOfKey(slot) >= 0) {
            return TelephonySmsManagerApi.getInt(simIdField.get(mInsertedSimInfoSlotToObjectMap.get(slot)));
        } else {
            //no simSlot information available
            return -1;
        }
    }

    @Override
    public boolean sendSms(String destinationAddress, String text, PendingIntent sentIntent, int simInfoId) {
        try {
            // Standard sendTextMessage layout plus the trailing SIM id; the nulls fill the
            // service-centre address and delivery intent, and true only means invoke returned.
            sendSmsMethod.invoke(simManagerInstance,
                    destinationAddress,
                    null,
                    text,
                    sentIntent,
                    null,
                    simInfoId
            );
            return true;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simInfoId) {
        // USSD is not handled here; the intent is left untouched.
        return false;
    }
}
