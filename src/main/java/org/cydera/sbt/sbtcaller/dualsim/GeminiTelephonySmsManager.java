/*
 * Provides dual-SIM telephony queries and SMS sending through reflection on devices where the
 * GeminiSmsManager class can be loaded. Callers get an instance from initializeManager, which
 * yields null when the class is missing or any lookup in the constructor fails. The constructor
 * resolves the per-slot TelephonyManager methods and the SIMInfo fields once, then copies the SIM
 * lists into three maps. The per-slot getters invoke the cached methods on the system
 * TelephonyManager, while the serial, id and slot lookups read only those maps.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeminiTelephonySmsManager implements ITelephonySmsManager {

    public static StringBuilder sRawLogData = new StringBuilder();

    /**
     * Returns true exactly when GeminiSmsManager can be loaded; a ClassNotFoundException becomes
     * false, and the context is not consulted.
     */
    public static boolean isAvailable(Context context) {
        try {
            Class geminiSmsMgrClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
            return (geminiSmsMgrClass != null);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a manager only when isAvailable passes. Any Throwable from the constructor, such as a
     * missing method or field or a failing SIMInfo call, is sent to Crashlytics and null is
     * returned, so callers must null-check.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        ITelephonySmsManager result = null;
        if (isAvailable(context)) {
            try {
                result = new GeminiTelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
        return result;
    }

    /**
     * System TelephonyManager; its runtime class is searched for the per-slot methods, and it is
     * the receiver of each per-slot invoke.
     */
    private final TelephonyManager mTelephonyManager;

    /**
     * Resolved on GeminiSmsManager with an int SIM argument placed between the text and the two
     * PendingIntents; sendSms invokes it with a null receiver, so it is used as a static method.
     */
    private final Method sendSmsMethod;
    private final Method getSimSerialNumber;
    private final Method getCallState;
    private final Method getNetworkType;
    private final Method getSimState;
    private final Method getSubscriberId;
    private final Method getSimOperatorName;
    private final Method isNetworkRoaming;
    private final Method getNetworkOperator;

    /**
     * Public fields read reflectively from each SIMInfo object: the ICC serial, the SIM id and the
     * slot.
     */
    private final Field simSerialField;
    private final Field simIdField;
    private final Field simSlotField;

    /**
     * Filled in the constructor and not updated anywhere else in this class: SIM id to info for
     * every listed SIM, and serial or slot to info for the SIMs inserted at construction time.
     */
    Map<Integer, Object> mAllSimInfoMap = new HashMap<Integer, Object>();
    Map<String, Object> mInsertedSimInfoSerialToObjectMap = new HashMap<String, Object>();
    Map<Integer, Object> mInsertedSimInfoSlotToObjectMap = new HashMap<Integer, Object>();

    private final Method getNetworkInfoSimSlot;

    /**
     * Order matters: the SIMInfo fields must be resolved before the lists are walked, because each
     * entry is read through them. Any lookup or invoke failure propagates out, and
     * initializeManager then returns null.
     */
    private GeminiTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class smsMgrClass = Class.forName("android.telephony.gemini.GeminiSmsManager");

        sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(smsMgrClass, "sendTextMessage",
                String.class, String.class, String.class, int.class, PendingIntent.class, PendingIntent.class);

        // The runtime class is used, so methods declared only on a subclass of TelephonyManager
        // are found as well.
        Class trueTelephonyMgrClass = mTelephonyManager.getClass();

        getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getSimSerialNumber",
                int.class);
        getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getCallState",
                int.class);
        getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getNetworkType",
                int.class);
        getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getSimState", int.class);
        getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getSubscriberId",
                int.class);
        getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getSimOperatorName",
                int.class);
        isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "isNetworkRoaming",
                int.class);
        getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(trueTelephonyMgrClass, "getNetworkOperator",
                int.class);

        Class simInfoClass = Class.forName("android.provider.Telephony$SIMInfo");

        simSerialField = simInfoClass.getField("mICCId");
        simIdField = simInfoClass.getField("mSimId");
        simSlotField = simInfoClass.getField("mSlot");

        Method getAllSIMInfoMethod = simInfoClass.getMethod("getAllSIMList", Context.class);
        // Both SIMInfo list methods are called with a null receiver, so they are static; a null
        // list would throw NullPointerException in the loops below and abort construction.
        List<Object> allSimList = (List<Object>) getAllSIMInfoMethod.invoke(null, context);

        Method getInsertedSIMInfoMethod = simInfoClass.getMethod("getInsertedSIMList", Context.class);
        List<Object> insertedSimInfoList = (List<Object>) getInsertedSIMInfoMethod.invoke(null, context);
        // If two inserted SIMs share a serial or a slot, the later entry overwrites the earlier
        // one in the map.
        for (Object simInfoObj : insertedSimInfoList) {
            String simSerial = (String) simSerialField.get(simInfoObj);
            mInsertedSimInfoSerialToObjectMap.put(simSerial, simInfoObj);

            int simSlot = TelephonySmsManagerApi.getInt(simSlotField.get(simInfoObj));
            // An entry whose slot reads -1 is kept in the serial map but left out of the slot map,
            // so getSimIdBySimSlot returns -1 for it.
            if (simSlot != -1) {
                mInsertedSimInfoSlotToObjectMap.put(simSlot, simInfoObj);
            }
        }
        for (Object simInfoObj : allSimList) {
            // Keyed by SIM id; getSimSerialBySimId reads from this map, which also holds entries
            // from getAllSIMList that are absent from the inserted list.
            mAllSimInfoMap.put(TelephonySmsManagerApi.getInt(simIdField.get(simInfoObj)), simInfoObj);
        }

        {
            // Looked up with getMethod, so a NetworkInfo without getSimId makes construction fail
            // with NoSuchMethodException.
            this.getNetworkInfoSimSlot = NetworkInfo.class.getMethod("getSimId");

        }

    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.Gemini;
    }


    @Override
    public String getSimSerialNumber(int slot) throws InvocationTargetException, IllegalAccessException {

        // The slot is passed straight through with no remapping; a null result from an int or
        // boolean getter would fail when it is unboxed.
        return (String) getSimSerialNumber.invoke(mTelephonyManager, slot);
    }

    @Override
    public int getCallState(int slot) throws InvocationTargetException, IllegalAccessException {

        return (Integer) getCallState.invoke(mTelephonyManager, slot);
    }

    @Override
    public int getNetworkType(int slot) throws InvocationTargetException, IllegalAccessException {

        return (Integer) getNetworkType.invoke(mTelephonyManager, slot);
    }

    @Override
    public int getSimState(int slot) throws InvocationTargetException, IllegalAccessException {

        return (Integer) getSimState.invoke(mTelephonyManager, slot);
    }

    @Override
    public String getSubscriberId(int slot) throws InvocationTargetException, IllegalAccessException {

        return (String) getSubscriberId.invoke(mTelephonyManager, slot);
    }

    @Override
    public String getSimOperatorName(int slot) throws InvocationTargetException, IllegalAccessException {

        return (String) getSimOperatorName.invoke(mTelephonyManager, slot);
    }

    @Override
    public boolean isNetworkRoaming(int slot) throws InvocationTargetException, IllegalAccessException {

        return (Boolean) isNetworkRoaming.invoke(mTelephonyManager, slot);
    }

    @Override
    public String getNetworkOperator(int slot) throws InvocationTargetException, IllegalAccessException {

        return (String) getNetworkOperator.invoke(mTelephonyManager, slot);
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] validSlots) throws InvocationTargetException, IllegalAccessException {
        // Reads only the inserted-SIM map built at construction, so an unknown serial, including
        // one from a SIM inserted later, yields -1.
        if (mInsertedSimInfoSerialToObjectMap.containsKey(simSerial)) {
            Object simInfo = mInsertedSimInfoSerialToObjectMap.get(simSerial);
            return TelephonySmsManagerApi.getInt(simSlotField.get(simInfo));
        }
        return -1;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        // Returns null when the id is absent from the all-SIM map.
        if (mAllSimInfoMap.containsKey(simId)) {
            Object simInfo = mAllSimInfoMap.get(simId);
            return (String) simSerialField.get(simInfo);
        }
        return null;
    }

    @Override

    public int getSimSlotOfInternetConnection(NetworkInfo ni) throws InvocationTargetException, IllegalAccessException {
        // A null result from NetworkInfo.getSimId would throw on unboxing to int.
        return (Integer) this.getNetworkInfoSimSlot.invoke(ni);
    }

    @Override
    public int getSimIdBySimSlot(int simSlot) throws InvocationTargetException, IllegalAccessException {
        if (mInsertedSimInfoSlotToObjectMap.containsKey(simSlot)) {
            Object simInfo = mInsertedSimInfoSlotToObjectMap.get(simSlot);
            return TelephonySmsManagerApi.getInt(simIdField.get(simInfo));
        }
        return -1;
	}

    @Override
    public boolean sendSms(String addr, String msg, PendingIntent reportPendingIntent, int simId) {

        // Static call: the slot is passed as an argument, no delivery intent.
        try {
            // Arguments follow the looked-up signature: destination, null service centre, text,
            // simId, sent intent. Only IllegalAccessException and InvocationTargetException become
            // false; an IllegalArgumentException from invoke propagates.
            sendSmsMethod.invoke(null, addr, null, msg, simId, reportPendingIntent, null);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simId) {
        // USSD routing is not supported by this class: the intent is left unchanged and false
        // tells the caller that no SIM extra was added.
        return false;
    }

}
