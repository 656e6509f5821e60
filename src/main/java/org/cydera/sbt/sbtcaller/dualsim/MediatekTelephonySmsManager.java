/*
 * Adapts a vendor dual-SIM telephony and SMS API, reached only through reflection, to
 * ITelephonySmsManager. isAvailable probes for the two vendor classes, and initializeManager
 * builds the instance. The constructor resolves each per-SIM method once and caches the Method
 * objects next to the singletons they are invoked on. It then tries to load the vendor SIM-info
 * records into three lookup tables. If that fails, the tables are nulled, and the serial, slot and
 * id lookups either query the telephony singleton per SIM id or return -1. Every query method
 * passes the caller's SIM id straight through to the vendor method.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.cydera.sbt.sbtcaller.dualsim.TelephonySmsManagerApi.getInt;
import static org.cydera.sbt.sbtcaller.dualsim.TelephonySmsManagerApi.getMethodWithSuffixes;
import static org.cydera.sbt.sbtcaller.dualsim.TelephonySmsManagerApi.getMethodWithSuffixesNoThrow;

public class MediatekTelephonySmsManager implements ITelephonySmsManager {

    /**
     * Singleton from the vendor telephony class's getDefault; every cached per-SIM query Method is
     * invoked on it.
     */
    private final Object mTelephonyManager;
    private final Object smsManagerInstance;
    private final Method sendSmsMethod;
    private final Method getCallState;
    private final Method getNetworkType;
    private final Method getSimState;
    private final Method getSimSerialNumber;
    private final Method getSubscriberId;
    private final Method getSimOperatorName;
    private final Method isNetworkRoaming;
    private final Method getNetworkOperator;
    /**
     * This field and the next are looked up without throwing, so either may be null;
     * getSimSlotOfInternetConnection checks each before use.
     */
    private final Method getNetworkInfoSimSlot;
    private final Method getPreferredDataSubscription;

    /**
     * SIM-info records for all known SIMs, keyed by their mSimInfoId value; records with id -1 are
     * left out. Set to null, together with the two maps below, when fillFromSimInfoManager fails,
     * and the lookup methods test for that null.
     */
    private SparseArray<Object> mAllSimInfoMap = new SparseArray<>();
    /**
     * Records of currently inserted SIMs keyed by their mIccId string; a record whose serial is
     * null is stored under the null key.
     */
    private Map<String, Object> mInsertedSimInfoSerialToObjectMap = new HashMap<>();
    /**
     * Inserted records keyed by mSimSlotId, skipping slot -1.
     */
    private SparseArray<Object> mInsertedSimInfoSlotToObjectMap = new SparseArray<>();

    /**
     * Public fields of the record class, set by fillFromSimInfoManager and read reflectively from
     * cached records; the lookups only read them while the maps above are non-null.
     */
    private Field simSerialField;
    private Field simIdField;
    private Field simSlotField;

    /**
     * A missing class or required method throws, and initializeManager catches it. The two lookups
     * at the end are optional and may leave their fields null.
     */
    private MediatekTelephonySmsManager(Context context) throws
            ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException {
        Class<?> smsManagerClass = Class.forName("com.mediatek.telephony.SmsManagerEx");
        Class<?> telephonyManagerClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");

        // Suffix-tolerant lookup, so a variant such as getDefaultEx is accepted; the SMS class's
        // getDefault below must exist under its exact name.
        this.mTelephonyManager = getMethodWithSuffixes(telephonyManagerClass, "getDefault").invoke(null);
        this.smsManagerInstance = smsManagerClass.getMethod("getDefault").invoke(null);
        // The trailing int is the SIM id that sendSms passes through.
        this.sendSmsMethod = getMethodWithSuffixes(smsManagerClass, "sendTextMessage", String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class);
        this.getSimSerialNumber = getMethodWithSuffixes(telephonyManagerClass, "getSimSerialNumber", int.class);
        this.getCallState = getMethodWithSuffixes(telephonyManagerClass, "getCallState", int.class);
        this.getNetworkType = getMethodWithSuffixes(telephonyManagerClass, "getNetworkType", int.class);
        this.getSimState = getMethodWithSuffixes(telephonyManagerClass, "getSimState", int.class);
        this.getSubscriberId = getMethodWithSuffixes(telephonyManagerClass, "getSubscriberId", int.class);
        this.getSimOperatorName = getMethodWithSuffixes(telephonyManagerClass, "getSimOperatorName", int.class);
        this.isNetworkRoaming = getMethodWithSuffixes(telephonyManagerClass, "isNetworkRoaming", int.class);
        this.getNetworkOperator = getMethodWithSuffixes(telephonyManagerClass, "getNetworkOperator", int.class);

        // All three maps are dropped together on failure, so no lookup ever uses a table that was
        // only partly filled before an exception.
        if (!fillFromSimInfoManager(context)) {
            mAllSimInfoMap = null;
            mInsertedSimInfoSerialToObjectMap = null;
            mInsertedSimInfoSlotToObjectMap = null;
        }

        this.getNetworkInfoSimSlot = getMethodWithSuffixesNoThrow(NetworkInfo.class, "getSimId");
        this.getPreferredDataSubscription = getMethodWithSuffixesNoThrow(telephonyManagerClass, "getPreferredDataSubscription");
    }

    /**
     * Returns false on any Throwable: a missing class or field, a failing static call, or a record
     * whose id or slot is neither Integer nor Long. The constructor then discards whatever was
     * already put into the maps.
     */
    public boolean fillFromSimInfoManager(Context context) {
        try {
            Class<?> siminfoManagerClass = Class.forName("com.mediatek.telephony.SimInfoManager");
            Class<?> siminfoRecordClass = Class.forName("com.mediatek.telephony.SimInfoManager$SimInfoRecord");

            simSerialField = siminfoRecordClass.getField("mIccId");
            simIdField = siminfoRecordClass.getField("mSimInfoId");
            simSlotField = siminfoRecordClass.getField("mSimSlotId");

            List<?> allSimInfos = (List<?>) siminfoManagerClass.getMethod("getAllSimInfoList", Context.class).invoke(null, context);
            List<?> insertedSimInfos = (List<?>) siminfoManagerClass.getMethod("getInsertedSimInfoList", Context.class).invoke(null, context);

            // Example: records with mSimInfoId 3, -1 and 4 produce keys 3 and 4 only.
            for (Object simInfo : allSimInfos) {
                int id = getInt(simIdField.get(simInfo));
                if (id != -1)
                    mAllSimInfoMap.put(id, simInfo);
            }

            for (Object simInfo : insertedSimInfos) {
                mInsertedSimInfoSerialToObjectMap.put((String) simSerialField.get(simInfo), simInfo);
                int slot = getInt(simSlotField.get(simInfo));
                if (slot != -1)
                    mInsertedSimInfoSlotToObjectMap.put(slot, simInfo);
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * Returns false only when either vendor class is missing. If the PhoneConstants field can be
     * read, its value decides the result (2 gives true, 1 gives false); any failure reading it
     * gives true.
     */
    public static boolean isAvailable(Context context) {
        try {
            Class.forName("com.mediatek.telephony.SmsManagerEx");
            Class.forName("com.mediatek.telephony.TelephonyManagerEx");

            try {
                Class<?> phoneConstantsClass = Class.forName("com.android.internal.telephony.PhoneConstants");
                int GEMINI_SIM_NUM = phoneConstantsClass.getField("GEMINI_SIM_NUM").getInt(null);
                return GEMINI_SIM_NUM > 1;
            } catch (Throwable ignored) {
            }

            return true;
        } catch (ClassNotFoundException ignored) {
        }
        return false;

    }

    /**
     * Construction failures are logged to Crashlytics and returned as null, and the probing in
     * TelephonyWrapper then moves on to the next manager kind.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new MediatekTelephonySmsManager(context);
            } catch (Throwable t) {
                Crashlytics.logException(t);
            }
        }
        return null;
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.Mediateck;
    }

    /**
     * Each query unboxes the reflective result; an exception thrown inside the vendor method
     * arrives wrapped in InvocationTargetException.
     */
    @Override
    public String getSimSerialNumber(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) getSimSerialNumber.invoke(mTelephonyManager, simId);
    }

    @Override
    public int getCallState(int simId) throws InvocationTargetException, IllegalAccessException {
        return (int) getCallState.invoke(mTelephonyManager, simId);
    }

    @Override
    public int getNetworkType(int simId) throws InvocationTargetException, IllegalAccessException {
        return (int) getNetworkType.invoke(mTelephonyManager, simId);
    }

    @Override
    public int getSimState(int simId) throws InvocationTargetException, IllegalAccessException {
        return (int) getSimState.invoke(mTelephonyManager, simId);
    }

    @Override
    public String getSubscriberId(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) getSubscriberId.invoke(mTelephonyManager, simId);
    }

    @Override
    public String getSimOperatorName(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) getSimOperatorName.invoke(mTelephonyManager, simId);
    }

    @Override
    public boolean isNetworkRoaming(int simId) throws InvocationTargetException, IllegalAccessException {
        return (boolean) isNetworkRoaming.invoke(mTelephonyManager, simId);
    }

    @Override
    public String getNetworkOperator(int simId) throws InvocationTargetException, IllegalAccessException {
        return (String) getNetworkOperator.invoke(mTelephonyManager, simId);
    }

    /**
     * If the inserted-SIM table exists and holds the serial, this returns that record's slot
     * field. Otherwise, for a non-null serial, it asks the telephony singleton for the serial of
     * each id in simIds and returns the first id that matches. Example: simIds {0, 1} with a match
     * on 1 returns 1; no match gives -1.
     */
    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] simIds) throws InvocationTargetException, IllegalAccessException {
        if (mInsertedSimInfoSerialToObjectMap != null && mInsertedSimInfoSerialToObjectMap.containsKey(simSerial)) {
            return getInt(simSlotField.get(mInsertedSimInfoSerialToObjectMap.get(simSerial)));
        } else if (simSerial == null) {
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
     * Prefers the mIccId of the cached record for this id. Without one, a non-negative id is
     * queried live and a negative id gives null.
     */
    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        if (mAllSimInfoMap != null && mAllSimInfoMap.indexOfKey(simId) >= 0) {
            return (String) simSerialField.get(mAllSimInfoMap.get(simId));
        } else if (simId >= 0) {
            return getSimSerialNumber(simId);
        }
        return null;
    }

    /**
     * Tries the NetworkInfo accessor first, then the preferred data subscription of the telephony
     * singleton, and returns 0 when neither was found at construction.
     */
    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws InvocationTargetException, IllegalAccessException {
        if (getNetworkInfoSimSlot != null)
            return (int) getNetworkInfoSimSlot.invoke(networkInfo);
        else if (getPreferredDataSubscription != null)
            return (int) getPreferredDataSubscription.invoke(mTelephonyManager);
        return 0; // Fallback
    }

    /**
     * Answers only from the inserted-SIM table; when the table is missing or has no entry for the
     * slot, returns -1.
     */
    @Override
    public int getSimIdBySimSlot(int simSlotId) throws InvocationTargetException, IllegalAccessException {
        if (mInsertedSimInfoSlotToObjectMap != null && mInsertedSimInfoSlotToObjectMap.indexOfKey(simSlotId) >= 0) {
            return getInt(simIdField.get(mInsertedSimInfoSlotToObjectMap.get(simSlotId)));
        } else return -1;
    }

    /**
     * Arguments follow SmsManager.sendTextMessage order with no service center and no delivery
     * intent, plus the SIM id. True only means the call returned without a reflective exception;
     * an IllegalArgumentException from a bad argument is not caught.
     */
    @Override
    public boolean sendSms(String number, String message, PendingIntent pendingIntent, int simId) {
        try {
            sendSmsMethod.invoke(smsManagerInstance, number, null, message, pendingIntent, null, simId);
            return true;
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
        return false;
    }

    /**
     * USSD dialing is not offered by this manager, so callers always get false.
     */
    @Override
    public boolean makeUssdIntent(Intent initCall, int simId) {
        return false;
    }
}
