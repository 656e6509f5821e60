/*
 * Maps a dual-SIM model onto Android's telephony and subscription services on devices that provide
 * a multi-SIM telephony manager class, and reaches the per-subscription calls through reflection.
 * initializeManager runs isAvailable and then builds an instance whose constructor resolves every
 * reflected method and field once. Any Throwable during construction is logged to Crashlytics and
 * yields null. Per-SIM getters first turn a slot index into a subscription id through
 * getSubIdBySlot, which caches mappings in mSlotIdToSubId. They then call the reflected method
 * through LollipopMethod, which converts the argument to the parameter type that was found.
 * Subscription record lookups read the reflected record fields when present and otherwise fall
 * back to the public SubscriptionInfo list.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * API level 22 is declared so that SubscriptionInfo, getActiveSubscriptionInfoList and
 * SmsManager.getSmsManagerForSubscriptionId can be used without lint errors.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class LollipopSamsungTelephonySmsManager implements ITelephonySmsManager {

    private final TelephonyManager mTelephonyManager;
    private final SubscriptionManager mSubscriptionManager;
    /**
     * This may be null because it comes from a no-throw lookup; every reader checks it before use.
     */
    private final Method getActiveSubInfoList;
    /**
     * iccId, subId and slotId are set together: all three come from the record class, or all three
     * are null when that class is absent.
     */
    private final Field iccId;
    private final Field subId;
    private final Field slotId;
    private final Method getDefaultDataSubId;
    /**
     * This is held as Object and is only reached through reflection, via
     * getCallCapablePhoneAccounts.
     */
    private final Object mTelecomManager;
    private final Method getCallCapablePhoneAccounts;

    /**
     * These are resolved on the multi-SIM telephony manager class, except getSlotId and getSubId,
     * which come from the subscription manager class.
     */
    private final LollipopMethod getCallState;
    private final LollipopMethod getSimOperatorName;
    private final LollipopMethod getNetworkType;
    private final LollipopMethod getSubscriberId;
    private final LollipopMethod isNetworkRoaming;
    private final LollipopMethod getNetworkOperator;
    private final LollipopMethod getSimSerialNumber;
    private final LollipopMethod getSimState;
    private final LollipopMethod getSlotId;
    private final LollipopMethod getSubId;

    /**
     * Maps a slot index to the last subscription id that getSubId reported for it. It is written
     * by getSubIdBySlot and read there when a later lookup returns nothing.
     */
    private final SparseIntArray mSlotIdToSubId = new SparseIntArray();

    /**
     * Tries the system service first and then SubscriptionManager.from. Any Throwable yields null,
     * which the constructor checks for.
     */
    public static SubscriptionManager getSubscriptionManager(Context context) {
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager == null) {
                return SubscriptionManager.from(context);
            } else {
                return subscriptionManager;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * The checked exceptions are not handled here; they reach initializeManager, which catches
     * Throwable, logs it and returns null.
     */
    private LollipopSamsungTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException, NoSuchFieldException {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mSubscriptionManager = getSubscriptionManager(context);

        Class<?> subClass;
        // With no manager instance, lookups use the public class. Otherwise the runtime class is
        // searched, so methods declared on a subclass are found too.
        if (mSubscriptionManager == null) {
            subClass = Class.forName("android.telephony.SubscriptionManager");
        } else {
            subClass = mSubscriptionManager.getClass();
        }

        // findMethod throws when neither a long nor an int overload exists, which aborts
        // construction.
        getSlotId = findMethod(subClass, "getSlotId");
        getSubId = findMethod(subClass, "getSubId");
        getDefaultDataSubId = TelephonySmsManagerApi.getMethodWithSuffixes(subClass, "getDefaultDataSubId");
        getActiveSubInfoList = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(subClass, "getActiveSubInfoList");

        Class<?> infoClass = null;
        // The record class is optional. Its absence is logged only when there is also no
        // SubscriptionManager, the one case where the SubscriptionInfo fallbacks cannot run
        // either.
        try {
            infoClass = Class.forName("android.telephony.SubInfoRecord");
        } catch (ClassNotFoundException e) {

            if (mSubscriptionManager == null) {
                Crashlytics.logException(e);
            }
        }

        if (infoClass != null) {
            // getField throws NoSuchFieldException if the class lacks any of the public fields,
            // which aborts construction.
            slotId = infoClass.getField("slotId");
            subId = infoClass.getField("subId");
            iccId = infoClass.getField("iccId");
        } else {
            slotId = null;
            subId = null;
            iccId = null;
        }

        // This class is required, so a missing class propagates as ClassNotFoundException.
        final Class<?> tmClass = Class.forName("android.telephony.MSimTelephonyManager");

        getCallState = findMethod(tmClass, "getCallState");
        // The plain name is tried first and the ForSubscription name second. Only the second
        // lookup throws when nothing is found.
        LollipopMethod getSimOperatorName = findMethodNoThrow(tmClass, "getSimOperatorName");
        if (getSimOperatorName == null) {
            getSimOperatorName = findMethod(tmClass, "getSimOperatorNameForSubscription");
        }
        this.getSimOperatorName = getSimOperatorName;
        getNetworkType = findMethod(tmClass, "getNetworkType");
        getSubscriberId = findMethod(tmClass, "getSubscriberId");
        isNetworkRoaming = findMethod(tmClass, "isNetworkRoaming");
        LollipopMethod getNetworkOperator = findMethodNoThrow(tmClass, "getNetworkOperator");
        if (getNetworkOperator == null) {
            getNetworkOperator = findMethod(tmClass, "getNetworkOperatorForSubscription");
        }
        this.getNetworkOperator = getNetworkOperator;
        getSimSerialNumber = findMethod(tmClass, "getSimSerialNumber");
        getSimState = findMethod(tmClass, "getSimState");

        mTelecomManager = context.getSystemService(Context.TELECOM_SERVICE);
        getCallCapablePhoneAccounts = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(mTelecomManager.getClass(), "getCallCapablePhoneAccounts");
    }

    /**
     * Three conditions are checked in order: the multi-SIM class must exist, then
     * isMultiSimEnabled on the manager must return true, and failing that, the static
     * isMultiSimSlot of the internal MultiSimManager decides. Any of the caught reflection
     * exceptions returns false.
     */
    public static boolean isAvailable(Context context) {
        try {
            Class.forName("android.telephony.MSimTelephonyManager");

            final Class<?> subClass = Class.forName("android.telephony.SubscriptionManager");
            final SubscriptionManager subscriptionManager = getSubscriptionManager(context);
            final Method isMultiSimEnabled = TelephonySmsManagerApi.getMethodWithSuffixes(subClass, "isMultiSimEnabled");
            if (Class.forName("android.telephony.SubscriptionManager") == null || isMultiSimEnabled == null) {
                return false;
            }
            if ((Boolean) isMultiSimEnabled.invoke(subscriptionManager)) {
                return true;
            } else {
                return (Boolean) Class.forName("com.android.internal.telephony.MultiSimManager").getMethod("isMultiSimSlot").invoke(null);
            }

        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException e) {
        }

        return false;
    }

    /**
     * Callers get null both when the device is not a match and when construction fails, so they
     * must handle null.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (LollipopSamsungTelephonySmsManager.isAvailable(context)) {
            try {
                return new LollipopSamsungTelephonySmsManager(context);
            } catch (Throwable e) {
                Crashlytics.logException(e);

            }
        }
        return null;


    }

    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.LollipopSamsung;
    }


    /**
     * Every per-SIM getter except getSimState translates the slot index to a subscription id
     * before invoking the reflected method.
     */
    @Override
    public String getSimSerialNumber(int simId) throws InvocationTargetException, IllegalAccessException {
        int subId = getSubIdBySlot(simId);
        return (String) getSimSerialNumber.invoke(mTelephonyManager, subId);
    }

    public int getCallState(int simId) throws InvocationTargetException, IllegalAccessException {
        int subId = getSubIdBySlot(simId);
        return (int) getCallState.invoke(mTelephonyManager, subId);
    }

    public int getNetworkType(int simId) throws InvocationTargetException, IllegalAccessException {
        int subId = getSubIdBySlot(simId);
        return (int) getNetworkType.invoke(mTelephonyManager, subId);
    }

    /**
     * The slot index is passed as-is here, with no subscription id translation.
     */
    public int getSimState(int simId) throws InvocationTargetException, IllegalAccessException {
        return (int) getSimState.invoke(mTelephonyManager, simId);
    }

    public String getSubscriberId(int simId) throws InvocationTargetException, IllegalAccessException {
        int subId = getSubIdBySlot(simId);
        return (String) getSubscriberId.invoke(mTelephonyManager, subId);
    }

    public String getSimOperatorName(int simId) throws InvocationTargetException, IllegalAccessException {
        int subId = getSubIdBySlot(simId);
        return (String) getSimOperatorName.invoke(mTelephonyManager, subId);
    }

    public boolean isNetworkRoaming(int simId) throws InvocationTargetException, IllegalAccessException {
        int subId = getSubIdBySlot(simId);
        return (boolean) isNetworkRoaming.invoke(mTelephonyManager, subId);
    }

    public String getNetworkOperator(int simId) throws InvocationTargetException, IllegalAccessException {
        if (getNetworkOperator != null) {
            return (String) getNetworkOperator.invoke(mTelephonyManager, getSubIdBySlot(simId));
        } else {
            return null;
        }
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int slotIndex) {
        try{
            // If this lookup throws, the trace is printed and only the subscription extras are
            // skipped; the slot extras below are still added. When no active record matches, -1 is
            // stored.
            int simIdBySlot = getSimIdBySimSlot(slotIndex);
            intent.putExtra("subscription", simIdBySlot);
            intent.putExtra("Subscription", simIdBySlot);
            intent.putExtra("simId", simIdBySlot);
        }catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        intent.putExtra("com.android.phone.extra.slot", slotIndex);
        intent.putExtra("phone_type", slotIndex);
        intent.putExtra("simSlot", slotIndex);
        intent.putExtra("sim_index", slotIndex);
        intent.putExtra("simindex", slotIndex);
        intent.putExtra("simIndex", slotIndex);
        intent.putExtra("phone", slotIndex);
        intent.putExtra("slot", slotIndex);
        intent.putExtra("linkID", slotIndex);
        // Flags the slot as forced and tells the receiver not to offer a SIM chooser.
        intent.putExtra("com.android.phone.force.slot", true);
        intent.putExtra("extra_asus_dial_use_dualsim", slotIndex);
        intent.putExtra("WILL_CHOOSE_SIM", false);
        try {
            if (getCallCapablePhoneAccounts != null) {
                // The account list is indexed by slot, so its order must match slot order.
                // Nothing is added when the list is shorter.
                List accounts = (List) getCallCapablePhoneAccounts.invoke(mTelecomManager);
                if (accounts != null && slotIndex < accounts.size()) {
                    intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable) accounts.get(slotIndex));
                }
            }
        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }

        // The result is true even when the lookups above failed.
        return true;
    }

    @Override
    public int getSimSlotBySimSerial(String simSerial, int[] simIdList) throws InvocationTargetException, IllegalAccessException {
        if (simSerial == null)
            return -1;

        for (int simId : simIdList) {
            // A SIM with no readable serial is skipped rather than compared.
            String serial = getSimSerialNumber(simId);
            if (serial == null)
                continue;
            if (simSerial.contentEquals(serial))
                return simId;
        }
        return -1;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        if (getActiveSubInfoList == null || subId == null || iccId == null) {
            if (mSubscriptionManager == null) {
                return null;
            } else {
                List<SubscriptionInfo> infoList = mSubscriptionManager.getActiveSubscriptionInfoList();
                if (infoList != null) {
                    for (SubscriptionInfo info : infoList) {
                        if (info.getSubscriptionId() == simId) {
                            return info.getIccId();
                        }
                    }
                }
            }
        } else {
            for (Object object : (Iterable) getActiveSubInfoList.invoke(mSubscriptionManager)) {

                // convertToInt accepts the field whether the platform declares it as int or long.
                if (convertToInt(subId.get(object)) == simId) {
                    return (String) iccId.get(object);
                }
            }
        }
        return null;
    }

    public int getSimSlotOfInternetConnection(NetworkInfo info) throws InvocationTargetException, IllegalAccessException {

        long subId = convertToLong(getDefaultDataSubId.invoke(mSubscriptionManager));
        Object simSlotIndex = getSlotId.invoke(mSubscriptionManager, subId);
        return (int) simSlotIndex;
    }

    /**
     * This is the reverse of the slot-to-subscription mapping in getSubIdBySlot, read from the
     * active records instead. It returns -1 when no active subscription sits in the slot, for
     * example an empty slot. The reflected path needs slotId and subId but not iccId.
     */
    public int getSimIdBySimSlot(int simSlot) throws InvocationTargetException, IllegalAccessException {
        if (getActiveSubInfoList != null && slotId != null && subId != null) {
            for (Object object : (Iterable) getActiveSubInfoList.invoke(mSubscriptionManager)) {

                if (convertToInt(slotId.get(object)) == simSlot)
                    return convertToInt(subId.get(object));
            }
        } else if (mSubscriptionManager != null) {
            List<SubscriptionInfo> infoList = mSubscriptionManager.getActiveSubscriptionInfoList();
            if (infoList != null) {
                for (SubscriptionInfo info : infoList) {
                    if (info.getSimSlotIndex() == simSlot)
                        return info.getSubscriptionId();
                }
            }
        }
        return -1;
    }

    /**
     * Builds a diagnostic string from both sources, reflected records first and then
     * SubscriptionInfo, with no separator between records. Reflection failures are printed and
     * whatever was appended so far is returned.
     */
    public String getSubscriptionInfoLog() {
        StringBuilder sb = new StringBuilder();
        try {
            // Checking iccId also covers slotId, since the constructor sets all three record
            // fields together.
            if (getActiveSubInfoList != null && subId != null && iccId != null) {
                for (Object object : (Iterable) getActiveSubInfoList.invoke(mSubscriptionManager)) {
                    sb.append("subId = ").append(subId.get(object)).append("; slotId = ").append(slotId.get(object)).append("; iccId = ").append(iccId.get(object));
                }
            }

            if (mSubscriptionManager != null) {
                List<SubscriptionInfo> infoList = mSubscriptionManager.getActiveSubscriptionInfoList();
                if (infoList != null) {
                    for (SubscriptionInfo info : infoList) {
                        sb.append("getSubscriptionId = ").append(info.getSubscriptionId())
                                .append("; getSimSlotIndex = ").append(info.getSimSlotIndex())
                                .append("; getIccId = ").append(info.getIccId());
                    }
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Sends through the SmsManager of the slot's subscription, with no delivery intent. It returns
     * false only when the reflected subscription lookup throws; exceptions from sendTextMessage
     * itself propagate.
     */
    public boolean sendSms(String phoneNumber, String message, PendingIntent sentIntent, int simSlot) {
        try {
            final int simId = getSubIdBySlot(simSlot);
            SmsManager.getSmsManagerForSubscriptionId(simId).sendTextMessage(phoneNumber, null, message, sentIntent, null);
            return true;
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
        } catch (InvocationTargetException e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Example: if getSubId(1) returns [3], slot 1 is cached as 3 and 3 is returned. If a later
     * call returns an empty array or null, the cached 3 is returned. For a slot never seen before,
     * the slot index itself is returned. Only the first id of the array is used.
     */
    private int getSubIdBySlot(int simId) throws InvocationTargetException, IllegalAccessException {
        final Object object = getSubId.invoke(mSubscriptionManager, simId);
        if (object != null) {
            int[] array = convertToIntArray(object);
            if (array.length > 0) {
                mSlotIdToSubId.put(simId, array[0]);
                return array[0];
            }
        }

        // Use slot id temporarily
        if (mSlotIdToSubId.indexOfKey(simId) < 0) {
            return simId;
        }

        return mSlotIdToSubId.get(simId);
    }

    /**
     * The long parameter is tried before int, and LollipopMethod records which one matched so
     * invoke can convert the argument.
     */
    private LollipopMethod findMethod(final Class<?> type, String functionName) throws NoSuchMethodException {

        final Method methodWithSuffixesNoThrow = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(type, functionName, Long.TYPE);
        if (methodWithSuffixesNoThrow != null) {
            return new LollipopMethod(methodWithSuffixesNoThrow, true);
        } else {
            return new LollipopMethod(TelephonySmsManagerApi.getMethodWithSuffixes(type, functionName, Integer.TYPE), false);
        }
    }

    /**
     * This has the same search order as findMethod, but returns null instead of throwing when
     * neither overload exists.
     */
    private LollipopMethod findMethodNoThrow(final Class<?> type, String functionName) throws NoSuchMethodException {
        final Method methodWithSuffixesNoThrow = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(type, functionName, Long.TYPE);
        if (methodWithSuffixesNoThrow != null) {
            return new LollipopMethod(methodWithSuffixesNoThrow, true);
        } else {
            final Method methodWithSuffixesNoThrow2 = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(type, functionName, Integer.TYPE);
            if (methodWithSuffixesNoThrow2 != null) {
                return new LollipopMethod(methodWithSuffixesNoThrow2, false);
            } else {
                return null;
            }
        }
    }


    /**
     * Null becomes 0, and a Long keeps only its low 32 bits. A value that is not a Number throws
     * ClassCastException.
     */
    private int convertToInt(Object object) {

        if (object == null)
            return 0;

        if (object instanceof Long) {
            return ((Long) object).intValue();
        } else if (object instanceof Integer) {
            return (int) object;
        } else {
            return ((Number) object).intValue();
        }
    }

    /**
     * Null becomes 0, and an Integer is widened to long by sign extension.
     */
    private long convertToLong(Object object) {
        if (object == null)
            return 0;

        if (object instanceof Long) {
            return (long) object;
        } else if (object instanceof Integer) {
            return (long) (int) object;
        } else {
            return ((Number) object).longValue();
        }
    }

    /**
     * Primitive and boxed arrays are all flattened to int[], and any other type yields null. Long
     * values keep their low 32 bits, so 4294967297L becomes 1.
     */
    private int[] convertToIntArray(Object object) {
        if (object == null)
            return null;

        if (object instanceof int[]) {
            return (int[]) object;
        } else if (object instanceof Long[]) {
            Long[] longArray = (Long[]) object;
            int[] intArray = new int[longArray.length];
            for (int i = 0; i < longArray.length; i++) {
                intArray[i] = longArray[i].intValue();
            }
            return intArray;
        } else if (object instanceof long[]) {
            long[] longArray = (long[]) object;
            int[] intArray = new int[longArray.length];
            for (int i = 0; i < longArray.length; i++) {
                intArray[i] = (int) longArray[i];
            }
            return intArray;
        } else if (object instanceof Integer[]) {
            Integer[] integerArray = (Integer[]) object;
            int[] intArray = new int[integerArray.length];
            for (int i = 0; i < integerArray.length; i++) {
                intArray[i] = integerArray[i];
            }
            return intArray;
        } else if (object instanceof Number[]) {
            Number[] numberArray = (Number[]) object;
            int[] intArray = new int[numberArray.length];
            for (int i = 0; i < numberArray.length; i++) {
                intArray[i] = numberArray[i].intValue();
            }
            return intArray;
        } else {
            return null;
        }
    }

    /**
     * Pairs a reflected method with the width of its single numeric parameter, so callers can pass
     * int or long regardless of which overload the platform has.
     */
    private class LollipopMethod {
        public Method method;
        public boolean isLongArgument;

        public LollipopMethod(Method method, boolean isLongArgument) {
            this.method = method;
            this.isLongArgument = isLongArgument;
        }

        public Object invoke(Object object, int argument) throws InvocationTargetException, IllegalAccessException {
            if (isLongArgument) {
                // The explicit widening makes the boxed argument a Long, which matches a long
                // parameter exactly.
                return method.invoke(object, (long) argument);
            } else {
                return method.invoke(object, argument);
            }
        }

        public Object invoke(Object object, long argument) throws InvocationTargetException, IllegalAccessException {
            if (isLongArgument) {
                return method.invoke(object, argument);
            } else {
                // Narrowing is required because reflection rejects a boxed Long for an int
                // parameter, although it widens an Integer for a long one.
                return method.invoke(object, (int) argument);
            }
        }
    }

}
