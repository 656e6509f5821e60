/*
 * Reaches dual-SIM telephony and SMS calls that the public Android API lacks, by looking up
 * per-SIM methods through reflection once in the constructor and invoking them later with a SIM
 * id. The static initializeManager checks isAvailable first and only then builds an instance,
 * returning null and logging the throwable to Crashlytics if construction fails. Sending takes one
 * of two paths fixed at construction. When an MSimSmsManager instance exists, its sendTextMessage
 * is used, or sendMultipartTextMessage if that is absent. Otherwise a sendTextMessage variant on
 * the default SmsManager is used, with the SIM id first. Query methods each pass the SIM id to a
 * reflected TelephonyManager method and cast its result.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DsTelephonySmsManager implements ITelephonySmsManager {
    private final TelephonyManager mTelephonyManager;
    private final Method getSimSerialNumber;

    private final Method getCallState;
    /**
     * The MSimSmsManager singleton, or null when its getDefault returns none; null selects the
     * default-SmsManager send path both here in the constructor and later in sendSms.
     */
    private final Object simManagerInstance;
    private final Method getNetworkType;
    private final Method getSimState;
    private final Method getSubscriberId;
    private final Method getSimOperatorName;
    private final Method isNetworkRoaming;
    private final Method getNetworkOperator;
    private final Method getCurrentDuosActiveType;
    /**
     * On the MSim path at most one of the two send methods ends up set, because the multipart one
     * is looked up only when the single-part lookup left sendSmsMethod null.
     */
    private Method sendMultipartSmsMethod;
    private Method sendSmsMethod;

    private DsTelephonySmsManager(Context context) throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Class.forName throws ClassNotFoundException when the class is absent, which aborts
        // construction; initializeManager turns that into a null manager.
        Class simManagerClass = Class.forName("android.telephony.MSimSmsManager");
        Method getMSimSmsManager = simManagerClass.getMethod("getDefault");
        simManagerInstance = getMSimSmsManager.invoke(null);
        if (simManagerInstance!=null) {
            initSendSmsMethod(simManagerClass);

            // initSendSmsMethod leaves the field null on any lookup failure, so this null check is
            // what triggers the multipart fallback.
            if (sendSmsMethod==null)
                initSendMultipartSmsMethod(simManagerClass);

        } else {
            // The runtime class of the default SmsManager is searched, so overloads declared only
            // on that class are found; this variant takes the SIM id as its first parameter rather
            // than its last.
            Class smsManagerClass = SmsManager.getDefault().getClass();
            sendSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(
                    smsManagerClass,
                    TelephonySmsManagerApi.PRIORITY_DS,
                    "sendTextMessage",
                    int.class,
                    String.class,
                    String.class,
                    String.class,
                    PendingIntent.class,
                    PendingIntent.class
            );
        }

        final Class classTelephonyManager = mTelephonyManager.getClass();
        // These getter lookups are not wrapped in a try, so any exception from one of them
        // propagates out of the constructor and initializeManager returns null.
        getSimSerialNumber = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "getSimSerialNumber", int.class);

        getCallState = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "getCallState", int.class);
        getNetworkType = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "getNetworkType", int.class);
        getSimState = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "getSimState", int.class);

        getSubscriberId = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "getSubscriberId", int.class);
        getSimOperatorName = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "getSimOperatorName", int.class);
        isNetworkRoaming = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "isNetworkRoaming", int.class);
        getNetworkOperator = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "getNetworkOperator", int.class);

        // Looked up with no parameters; getSimSlotOfInternetConnection invokes it without a target
        // object.
        getCurrentDuosActiveType = TelephonySmsManagerApi.getMethodWithSuffixes(classTelephonyManager, TelephonySmsManagerApi.PRIORITY_DS, "getCurrentDuosActiveType");
    }

    /**
     * Expected parameters are two Strings, three lists and the SIM id last. Any throwable leaves
     * the field null, which sendSmsMSim reads as no multipart support.
     */
    private void initSendMultipartSmsMethod(Class<?> simManagerClass) {
        try {
            sendMultipartSmsMethod = TelephonySmsManagerApi.getMethodWithSuffixes(
                    simManagerClass,
                    "sendMultipartTextMessage",
                    String.class,
                    String.class,
                    ArrayList.class,
                    ArrayList.class,
                    ArrayList.class,
                    int.class
            );
        } catch (Throwable t) {
            sendMultipartSmsMethod = null;
        }
    }

    /**
     * Expects the standard five sendTextMessage parameters followed by an int SIM id; a failed
     * lookup leaves the field null instead of aborting construction.
     */
    private void initSendSmsMethod(Class<?> simManagerClass) {
        try {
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
        } catch (Throwable t){
            sendSmsMethod = null;
        }
    }

    /**
     * Checks availability of this SmsManager.
     */
    public static boolean isAvailable(Context context) {

        // Only the three reflection exceptions are swallowed and turned into false; any other
        // throwable propagates to the caller.
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final Class clazz = telephonyManager.getClass();
            final Method isMultiSimEnabledMethod = clazz.getMethod("isMultiSimEnabled");
            // Both methods must exist, the second with the Ds suffix and an int argument;
            // getMethod throws NoSuchMethodException rather than returning null when either is
            // missing, which ends in false.
            final Method getSimSerialNumbermethod = clazz.getMethod("getSimSerialNumberDs", int.class);

            if (isMultiSimEnabledMethod != null && getSimSerialNumbermethod != null) {
                // The value of isMultiSimEnabled becomes the answer once both methods were found.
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
                return new DsTelephonySmsManager(context);
            } catch(Throwable t) {
                // Any construction failure is logged and reported as null, the same value returned
                // for an unavailable device.
                Crashlytics.logException(t);
                return null;
            }
        }
        return null;
    }

    @Override
    public TelephonyWrapper.DualSimType getDualSimType() {
        return TelephonyWrapper.DualSimType.DsSamsung;
    }

    @Override
    public String getSimSerialNumber(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        // Each getter invokes the reflected per-SIM method on the TelephonyManager with the SIM
        // id; an exception thrown inside it arrives as InvocationTargetException.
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
        // A null serial can never match, so it returns -1 before any reflective call.
        if (simSerialNumber == null) {
            return -1;
        }

        // Linear scan that returns the first id whose serial matches, e.g. ids {2, 5} where only
        // id 5 reports the serial gives 5. Ids reporting a null serial are skipped, and the result
        // is an id from the array, not a slot number.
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

    @Override
    public String getSimSerialBySimId(int simInfoId) throws InvocationTargetException, IllegalAccessException {
        String serial = null;
        // Negative ids skip the reflective call and give null.
        if (simInfoId >= 0) {
            serial = getSimSerialNumber(simInfoId);
        }
        return serial;
    }

    @Override
    public int getSimSlotOfInternetConnection(NetworkInfo networkInfo) throws InvocationTargetException, IllegalAccessException {
        // Called with a null target, as for a static method; networkInfo is not read.
        return (Integer) getCurrentDuosActiveType.invoke(null);
    }

    @Override
    public int getSimIdBySimSlot(int slot) throws InvocationTargetException, IllegalAccessException {
        // No slot-to-id mapping exists on this path, so the not-found value -1 is returned for
        // every slot.
        return -1;
    }

    @Override
    public boolean sendSms(String destinationAddress, String text, PendingIntent sentIntent, int simInfoId) {
        try {
            // The path follows whether the MSim singleton existed at construction, which also
            // decided which sendSmsMethod signature was looked up.
            if (simManagerInstance!=null) {
                return sendSmsMSim(destinationAddress, text, sentIntent, simInfoId);
            }
            return sendSmsAlternative(destinationAddress, text, sentIntent, simInfoId);
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    @Override
    public boolean makeUssdIntent(Intent intent, int simInfoId) {
        // USSD is not supported by this manager; the intent is left untouched.
        return false;
    }

    private boolean sendSmsMSim(String destinationAddress, String text, PendingIntent sentIntent, int simInfoId)
            throws IllegalAccessException, InvocationTargetException {
        if (sendSmsMethod!=null){
            // The nulls fill the service-centre address and delivery-report intent of the standard
            // sendTextMessage layout; true means the call returned, not that the message was
            // delivered.
            sendSmsMethod.invoke(
                    simManagerInstance,
                    destinationAddress,
                    null,
                    text,
                    sentIntent,
                    null,
                    simInfoId
            );
            return true;
        }

        // No single-part method found: send the text as a one-part multipart message
        if (sendMultipartSmsMethod == null) {
            return false;
        }
        // Single-element lists make the whole text one part, with its sent intent at the matching
        // index 0.
        ArrayList<String> texts = new ArrayList<String>();
        texts.add(text);

        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        sentIntents.add(sentIntent);

        sendMultipartSmsMethod.invoke(
            simManagerInstance,
            destinationAddress,
            null,
            texts,
            sentIntents,
            null,
            simInfoId
        );

        return true;
    }

    private boolean sendSmsAlternative(String destinationAddress, String text, PendingIntent sentIntent, int simInfoId)
            throws IllegalAccessException, InvocationTargetException {
        // The SIM id goes first in this overload, and the default SmsManager is fetched again on
        // each call as the target.
        sendSmsMethod.invoke(SmsManager.getDefault(),
                simInfoId,
                destinationAddress,
                null,
                text,
                sentIntent,
                null);
        return true;
    }
}
