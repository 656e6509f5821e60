/*
 * Declares the dual-SIM operations that each device-specific manager implements, each keyed by an
 * int SIM index. The query methods pass reflection failures to the caller as checked exceptions,
 * while sendSms and makeUssdIntent report their outcome through a boolean result.
 */
package org.cydera.sbt.sbtcaller.dualsim;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.NetworkInfo;

import java.lang.reflect.InvocationTargetException;

public interface ITelephonySmsManager {

	public TelephonyWrapper.DualSimType getDualSimType();
	public String getSimSerialNumber(int simId) throws InvocationTargetException, IllegalAccessException;
	public int getCallState(int simId) throws InvocationTargetException, IllegalAccessException;
	public int getNetworkType(int simId) throws InvocationTargetException, IllegalAccessException;
	public int getSimState(int simId) throws InvocationTargetException, IllegalAccessException;
	public String getSubscriberId(int simId) throws InvocationTargetException, IllegalAccessException;
	public String getSimOperatorName(int simId) throws InvocationTargetException, IllegalAccessException;
	public boolean isNetworkRoaming(int simId) throws InvocationTargetException, IllegalAccessException;
	public String getNetworkOperator(int simId) throws InvocationTargetException, IllegalAccessException;
	/**
	 * Both implementations in this package return -1 from this method and from getSimIdBySimSlot
	 * when nothing matches.
	 */
	public int getSimSlotBySimSerial(String simSerial, int[] validSlots) throws InvocationTargetException, IllegalAccessException;
	
	public int getSimIdBySimSlot(int simSlot) throws InvocationTargetException, IllegalAccessException;
	public String getSimSerialBySimId(int simId) throws InvocationTargetException, IllegalAccessException;
	
	public int getSimSlotOfInternetConnection(NetworkInfo ni) throws InvocationTargetException, IllegalAccessException;
	
	/**
	 * The report intent is handed to the platform as the sent intent; false means the reflective
	 * send could not be made or threw.
	 */
	public boolean sendSms(String addr, String msg, PendingIntent reportPendingIntent, int simId);
	public boolean makeUssdIntent(Intent intent, int simId);
}
