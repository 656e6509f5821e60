/*
 * Reports per-SIM telephony state and sends SMS on dual-SIM devices through the platform
 * subscription API, reaching most calls by reflection. initializeManager first runs isAvailable,
 * then the constructor resolves every method and field once into final fields, and any missing
 * required member aborts construction so initializeManager returns null. Most per-slot queries
 * turn the slot index into a subscription id with getSubIdBySlot, which caches the last id seen
 * per slot, and then call the TelephonyManager method with that id as a long or an int, matching
 * the overload that was found. Slot, subscription and ICC id lookups read the SubInfoRecord fields
 * when they resolved and otherwise fall back to the public SubscriptionInfo list.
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

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class LollipopTelephonySmsManager implements ITelephonySmsManager {

    private final TelephonyManager mTelephonyManager;
    private final SubscriptionManager mSubscriptionManager;
    /**
     * Each LollipopMethod records whether the overload that was found takes a long or an int, so
     * callers can pass an int slot or id either way.
     */
    private final LollipopMethod getSlotId;
    private final LollipopMethod getSubId;
    /**
     * Plain Method handles; getActiveSubInfoList comes from the NoThrow lookup and may be null, so
     * every use of it checks first.
     */
    private final Method getDefaultDataSubId;
    private final Method getActiveSubInfoList;
    /**
     * All three are null when SubInfoRecord cannot be loaded; the callers that read them check for
     * null before taking the reflective path.
     */
    private final Field slotId;
    private final Field subId;
    private final Field iccId;
    private final LollipopMethod getCallState;
    private final LollipopMethod getSimOperatorName;
    private final LollipopMethod getNetworkType;
    private final LollipopMethod getSubscriberId;
    private final LollipopMethod isNetworkRoaming;
    private final LollipopMethod getNetworkOperator;
    private final LollipopMethod getSimSerialNumber;
    private final LollipopMethod getSimState;
    /**
     * Last subscription id seen for each slot, filled only by getSubIdBySlot and read when
     * getSubId later returns nothing.
     */
    private final SparseIntArray mSlotIdToSubId = new SparseIntArray();
    /**
     * Held as Object and used only through the reflected getCallCapablePhoneAccounts.
     */
    private final Object mTelecomManager;
    private final Method getCallCapablePhoneAccounts;

    /**
     * Any Throwable, including a missing class, yields null; a null system service falls back to
     * SubscriptionManager.from.
     */
    public static SubscriptionManager getSubscriptionManager(Context context) {
        try {
            final SubscriptionManager systemService = (SubscriptionManager) context.getSystemService(
                    Context.TELEPHONY_SUBSCRIPTION_SERVICE
            );
            if (systemService == null) {
                return SubscriptionManager.from(context);
            }

            return systemService;
        } catch (Throwable thr) {
            // Not available
        }

        return null;
    }

    /**
     * True only when SubscriptionManager loads and getSimCount reports more than one SIM, so a
     * count of 1 gives false. Errors while finding or invoking getSimCount are logged to
     * Crashlytics and give false; a missing SubscriptionManager class gives false without logging.
     */
    public static boolean isAvailable(Context context) {
        try {
            Class.forName("android.telephony.SubscriptionManager");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Method getSimCount = TelephonyManager.class.getMethod("getSimCount");

                return Class.forName("android.telephony.SubscriptionManager") != null &&
                        getSimCount != null &&
                        (Integer) getSimCount.invoke(tm) > 1;
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        } catch (ClassNotFoundException e) {
            // Not available
        }
        return false;
    }

    /**
     * Returns null when the device is not multi-SIM or when any reflective lookup in the
     * constructor throws; the Throwable is logged.
     */
    public static ITelephonySmsManager initializeManager(Context context) {
        if (isAvailable(context)) {
            try {
                return new LollipopTelephonySmsManager(context);
            } catch (Throwable thr) {
                // Not available
                Crashlytics.logException(thr);
            }
        }
        return null;
    }

    private LollipopTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException, NoSuchFieldException {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mSubscriptionManager = getSubscriptionManager(context);
        // Without a manager instance the class is still loaded by name so the method lookups below
        // can run.
        Class<?> subscriptionManagerClass = mSubscriptionManager == null ? Class.forName("android.telephony.SubscriptionManager") : mSubscriptionManager.getClass();
        getSlotId = findMethod(subscriptionManagerClass, "getSlotId");
        getSubId = findMethod(subscriptionManagerClass, "getSubId");
        // findMethod throws NoSuchMethodException exactly when this plain getMethodWithSuffixes
        // lookup finds nothing, while the NoThrow form on the next line leaves its field null.
        getDefaultDataSubId = TelephonySmsManagerApi.getMethodWithSuffixes(subscriptionManagerClass, "getDefaultDataSubId");
        getActiveSubInfoList = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(subscriptionManagerClass, "getActiveSubInfoList");

        Class<?> subInfoRecordClass = null;
        try {
            // The failed load is logged only when there is no SubscriptionManager either, since
            // otherwise the public SubscriptionInfo path covers the lookups.
            subInfoRecordClass = Class.forName("android.telephony.SubInfoRecord");
        } catch (ClassNotFoundException e) {
            if (mSubscriptionManager == null) {
                Crashlytics.logException(e);
            }
        }
        if (subInfoRecordClass != null) {
            // Those fields are non-SDK published fields.
            slotId = subInfoRecordClass.getField("slotId");
            subId = subInfoRecordClass.getField("subId");
            iccId = subInfoRecordClass.getField("iccId");
        } else {
            slotId = null;
            subId = null;
            iccId = null;
        }
        Class<?> telephonyManagerClass = mTelephonyManager.getClass();
        getCallState = findMethod(telephonyManagerClass, "getCallState");

        // The plain name is tried first with a long or int parameter; the ForSubscription name is
        // the fallback, and findMethod makes that fallback required.
        LollipopMethod mtd = findMethodNoThrow(telephonyManagerClass, "getSimOperatorName");
        if (mtd == null)
            mtd = findMethod(telephonyManagerClass, "getSimOperatorNameForSubscription");
        getSimOperatorName = mtd;
        getNetworkType = findMethod(telephonyManagerClass, "getNetworkType");
        getSubscriberId = findMethod(telephonyManagerClass, "getSubscriberId");
        isNetworkRoaming = findMethod(telephonyManagerClass, "isNetworkRoaming");

        mtd = findMethodNoThrow(telephonyManagerClass, "getNetworkOperator");
        if (mtd == null)
            mtd = findMethod(telephonyManagerClass, "getNetworkOperatorForSubscription");
        getNetworkOperator = mtd;
        getSimSerialNumber = findMethod(telephonyManagerClass, "getSimSerialNumber");
        getSimState = findMethod(telephonyManagerClass, "getSimState");
        // --- TelecomManager ---
        mTelecomManager = context.getSystemService(Context.TELECOM_SERVICE);
        // Optional: stays null when no match, and makeUssdIntent then adds no phone account extra.
        getCallCapablePhoneAccounts = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(
                mTelecomManager.getClass(), "getCallCapablePhoneAccounts");

    }

    /**
     * Asks getSubId for the slot's ids and takes the first, caching it. Example: slot 1 returning
     * [3] caches 1 to 3 and gives 3; a later empty answer still gives 3; a slot never answered
     * gives the slot number itself, 1.
     */
    private int getSubIdBySlot(int slotId) throws InvocationTargetException, IllegalAccessException {
        Object result = getSubId.invoke(mSubscriptionManager, slotId);
        if (result != null) {
            int[] r = convertToIntArray(result);
            if (r.length > 0) {
                mSlotIdToSubId.put(slotId, r[0]);
                return r[0];
            }
        }
        if (mSlotIdToSubId.indexOfKey(slotId) < 0) {
            // Unknown
            return slotId;
        } else {
            return mSlotIdToSubId.get(slotId);
        }
    }

    /**
     * Prefers the overload with a long parameter; otherwise requires the int one, and
     * getMethodWithSuffixes throws when neither exists.
     */
    private LollipopMethod findMethod(Class<?> clazz,
                                      String methodName) throws NoSuchMethodException {
        Method m = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(
                clazz, methodName, long.class);
        if (m != null) {
            return new LollipopMethod(m, true);
        }
        return new LollipopMethod(TelephonySmsManagerApi.getMethodWithSuffixes(
                clazz, methodName, int.class), false);
    }

    /**
     * Same search order as findMethod, but returns null instead of throwing when neither overload
     * exists.
     */
    private LollipopMethod findMethodNoThrow(Class<?> clazz,
                                      String methodName) {
        Method m = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(
                clazz, methodName, long.class);
        if (m != null) {
            return new LollipopMethod(m, true);
        }

        m = TelephonySmsManagerApi.getMethodWithSuffixesNoThrow(
                clazz, methodName, int.class);
        if (m != null)
            return new LollipopMethod(m, false);

        return null;

    }

    /**
     * Null becomes 0; a Long is narrowed by a cast that keeps only its low 32 bits.
     */
    private int convertToInt(Object o) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        } else if (o instanceof Integer) {
            return (Integer) o;
        }
        // Some other kind of number?
        return ((Number) o).intValue();
    }

    private long convertToLong(Object o) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Long) {
            return (Long) o;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        }
        // Some other kind of number?
        return ((Number) o).longValue();
    }

    /**
     * Normalises the array shapes getSubId may return into int[]; long values keep their low 32
     * bits. The Number[] branch comes after the Long[] and Integer[] checks because those are also
     * Number arrays; any other type gives null.
     */
    private int[] convertToIntArray(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof int[]) {
            return (int[])o;
        } else if (o instanceof Long[]) {
            Long[] subId = (Long[]) o;
            int[] result = new int[subId.length];
            for (int i = 0; i < subId.length; i++) {
                result[i] = (int)(long) subId[i];
            }
            return result;
        } else if (o instanceof long[]) {
            long[] subId = (long[]) o;
            int[] result = new int[subId.length];
            for (int i = 0; i < subId.length; i++) {
                result[i] = (int)subId[i];
            }
            return result;
        } else if (o instanceof Integer[]) {
            Integer[] subId = (Integer[]) o;
            int[] result = new int[subId.length];
            for (int i = 0; i < subId.length; i++) {
                result[i] = subId[i];
            }
            return result;
        } else if (o instanceof Number[]) {
            Number[] subId = (Number[]) o;
            int[] result = new int[subId.length];
            for (int i = 0; i < subId.length; i++) {
                result[i] = subId[i].intValue();
            }
            return result;
        }
        // Unknown type
        return null;
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.Lollipop;
    }

    /**
     * Like the queries below, this resolves the slot to a subscription id before calling the
     * per-subscription method.
     */
    @Override
    public String getSimSerialNumber(int simSlot) throws InvocationTargetException, IllegalAccessException {
        final int subId = getSubIdBySlot(simSlot);
        return (String) getSimSerialNumber.invoke(mTelephonyManager, subId);
    }

    @Override
    public int getCallState(int simSlot) throws InvocationTargetException, IllegalAccessException {
        final int subId = getSubIdBySlot(simSlot);
        return (Integer) getCallState.invoke(mTelephonyManager, subId);
    }

    @Override
    public int getNetworkType(int simSlot) throws InvocationTargetException, IllegalAccessException {
        final int subId = getSubIdBySlot(simSlot);
        return (Integer) getNetworkType.invoke(mTelephonyManager, subId);
    }

    /**
     * Unlike the other queries, the slot index is passed as is, not mapped to a subscription id.
     */
    @Override
    public int getSimState(int simSlot) throws InvocationTargetException, IllegalAccessException {
        return (Integer) getSimState.invoke(mTelephonyManager, simSlot);
    }

    @Override
    public String getSubscriberId(int simSlot) throws InvocationTargetException, IllegalAccessException {
        final int subId = getSubIdBySlot(simSlot);
        return (String) getSubscriberId.invoke(mTelephonyManager, subId);
    }

    @Override
    public String getSimOperatorName(int simSlot) throws InvocationTargetException, IllegalAccessException {
        final int subId = getSubIdBySlot(simSlot);
        return (String) getSimOperatorName.invoke(mTelephonyManager, subId);
    }

    @Override
    public boolean isNetworkRoaming(int simSlot) throws InvocationTargetException, IllegalAccessException {
        final int subId = getSubIdBySlot(simSlot);
        return (Boolean) isNetworkRoaming.invoke(mTelephonyManager, subId);
    }

    @Override
    public String getNetworkOperator(int simSlot) throws InvocationTargetException, IllegalAccessException {
        if (getNetworkOperator != null)
            return (String) getNetworkOperator.invoke(mTelephonyManager, getSubIdBySlot(simSlot));
        return null;
    }

    /**
     * Puts the subscription id under several extra names and the slot under many more, so
     * whichever key the dialer reads finds a value; always returns true.
     */
    @Override
    public boolean makeUssdIntent(Intent intent, int simSlot) {
        // for Lollipop and after, sim_id = sub_id
        try {
            // A slot with no active subscription yields -1, which is still written into the
            // extras; reflection errors only skip these three extras.
            int simId = getSimIdBySimSlot(simSlot);
            intent.putExtra("subscription", simId);
            intent.putExtra("Subscription", simId);
            intent.putExtra("simId", simId);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Slot extras understood by various dialers
        intent.putExtra("com.android.phone.extra.slot", simSlot);
        intent.putExtra("phone_type", simSlot);
        intent.putExtra("simSlot", simSlot);
        intent.putExtra("sim_index", simSlot);
        intent.putExtra("simIndex", simSlot);
        intent.putExtra("simindex", simSlot);
        intent.putExtra("phone", simSlot);
        intent.putExtra("slot", simSlot);
        intent.putExtra("linkID", simSlot);
        intent.putExtra("com.android.phone.force.slot", true);
        intent.putExtra("extra_asus_dial_use_dualsim", simSlot);
        intent.putExtra("WILL_CHOOSE_SIM", false);


        try {
            // Attaches the account at index simSlot when the list is long enough; reflection
            // failures are ignored so the intent still carries the extras above.
            if (getCallCapablePhoneAccounts != null) {
                List<Parcelable> phoneAccounts =
                        (List<Parcelable>) getCallCapablePhoneAccounts.invoke(mTelecomManager);
                if (phoneAccounts != null && simSlot < phoneAccounts.size())
                    intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccounts.get(simSlot));
            }
        } catch (IllegalAccessException e) {
            // do nothing
        } catch (InvocationTargetException e) {
            // do nothing
        }

        return true;
    }

    /**
     * Returns the first slot, in slotIds order, whose serial equals match; a null match or no hit
     * gives -1.
     */
    @Override
    public int getSimSlotBySimSerial(String match, int[] slotIds) throws InvocationTargetException, IllegalAccessException {
        if (match == null) {
            return -1;
        }
        for (int slotId : slotIds) {
            String serial = getSimSerialNumber(slotId);
            if (serial != null && match.contentEquals(serial)) {
                return slotId;
            }
        }
        return -1;
    }

    @Override
    public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException {
        // The reflective record path is used whenever its members resolved, and the public
        // SubscriptionInfo list is then not consulted; both return null on no match.
        if (getActiveSubInfoList != null && subId != null && iccId != null) {
            Iterable<Object> subinfos = (Iterable<Object>) getActiveSubInfoList.invoke(mSubscriptionManager);
            for (Object subinfo : subinfos) {
                if (convertToInt(subId.get(subinfo)) == simId) {
                    return (String) iccId.get(subinfo);
                }
            }
        } else if (mSubscriptionManager != null) {
            List<SubscriptionInfo> subinfos = mSubscriptionManager.getActiveSubscriptionInfoList();
            if (subinfos != null) {
                for (SubscriptionInfo subinfo : subinfos) {
                    if (subinfo.getSubscriptionId() == simId) {
                        return subinfo.getIccId();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Appends entries from both sources with no separator between them; a reflection failure is
     * printed and the text gathered so far is returned.
     */
    public String getSubscriptionInfoLog() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (getActiveSubInfoList != null && subId != null && iccId != null) {
                Iterable<Object> subinfos = (Iterable<Object>) getActiveSubInfoList.invoke(mSubscriptionManager);
                for (Object subinfo : subinfos) {
                    stringBuilder.append("subId = ")
                            .append(subId.get(subinfo))
                            .append("; slotId = ")
                            .append(slotId.get(subinfo))
                            .append("; iccId = ")
                            .append(iccId.get(subinfo));
                }
            }
            if (mSubscriptionManager != null) {
                List<SubscriptionInfo> subinfos = mSubscriptionManager.getActiveSubscriptionInfoList();
                if (subinfos != null) {
                    for (SubscriptionInfo subinfo : subinfos) {
                        stringBuilder.append("getSubscriptionId = ").append(subinfo.getSubscriptionId())
                                .append("; getSimSlotIndex = ").append(subinfo.getSimSlotIndex())
                                .append("; getIccId = ").append(subinfo.getIccId());
                    }
                }
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws InvocationTargetException, IllegalAccessException {
        // networkInfo is not used: the default data subscription id, say 3, is passed to
        // getSlotId, which gives that subscription's slot, e.g. 1.
        long id = convertToLong(getDefaultDataSubId.invoke(mSubscriptionManager));
        return (Integer) getSlotId.invoke(mSubscriptionManager, id);
    }

    /**
     * Maps a slot to its subscription id from the active list, trying the record fields first and
     * the public list otherwise; -1 when no entry has that slot.
     */
    @Override
    public int getSimIdBySimSlot(int simSlot) throws InvocationTargetException, IllegalAccessException {
        if (getActiveSubInfoList != null && slotId != null && subId != null) {
            Iterable<Object> subinfos = (Iterable<Object>) getActiveSubInfoList.invoke(mSubscriptionManager);
            for (Object subinfo : subinfos) {

                if (convertToInt(slotId.get(subinfo)) == simSlot) {
                    return convertToInt(subId.get(subinfo));
                }

            }
        } else if (mSubscriptionManager != null) {
            List<SubscriptionInfo> subinfos = mSubscriptionManager.getActiveSubscriptionInfoList();
            if (subinfos != null) {
                for (SubscriptionInfo subinfo : subinfos) {
                    if (subinfo.getSimSlotIndex() == simSlot) {
                        return subinfo.getSubscriptionId();
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public boolean sendSms(String phoneNumber, String message, PendingIntent sentPI, int simSlot) {
        SmsManager sms;
        try {
            // true means the message was handed to the SmsManager for that slot's subscription;
            // reflection errors are logged and give false, other exceptions are not caught.
            sms = SmsManager.getSmsManagerForSubscriptionId(getSubIdBySlot(simSlot));
            sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
            return true;
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
        } catch (InvocationTargetException e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Wraps a reflected Method whose single parameter is either long or int and converts the
     * argument to match.
     */
    private class LollipopMethod {
        public Method method;
        public boolean isLongArgument;

        public LollipopMethod(Method method, boolean isLongArgument) {
            this.method = method;
            this.isLongArgument = isLongArgument;
        }

        public Object invoke(Object receiver, int v) throws InvocationTargetException, IllegalAccessException {
            if (isLongArgument) {
                // Widens the int so the reflective call matches the long parameter.
                return method.invoke(receiver, (long)v);
            } else {
                return method.invoke(receiver, v);
            }
        }

        public Object invoke(Object receiver, long v) throws InvocationTargetException, IllegalAccessException {
            if (isLongArgument) {
                return method.invoke(receiver, v);
            } else {
                // Narrowing cast keeps only the low 32 bits of the id.
                return method.invoke(receiver, (int)v);
            }
        }
    }
}
