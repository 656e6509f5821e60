/*
 * Message helper statics: preference keys and broadcast extras as constants, plus date formatting,
 * map-link coordinate swapping, vCard parsing and URI user-part extraction. readVCard drives one
 * SciVcard handle through load, repeated reads and delete, in that order. The other helpers
 * delegate to SciCfg or to Android's DateUtils.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.huawei.rcs.message.VCardEntry;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciVcard;

public class MessageUtil {
    public static final String GSMA_JOYN_PREFERENCES 		= "gsma.joyn.preferences";

    public static final String KEY_GSMA_JOYN_ENABLED        = "gsma.joyn.enabled";
    public static final String KEY_IMAGE_NAME              = "key_image_name";
    public static final String IS_MAIN_DEVICE                = "key_is_main_device";
    public static final int IMAGE_COMPRESSION_QUALITY= 95;
    public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY= 50;
    public static final int MESSAGE_OVERHEAD              = 5000;

    public static final String MESSAGE_MISSCALL_RECEIVED = "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED";
    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLER = "caller";
    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLEE = "callee";
    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_REASON = "reason";
    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_TIMESEC = "timesec";
    private static Logger logger = Logger.getLogger(MessageUtil.class.getName());

	public static final String REQUEST_POPUP_NOTIFY = "key_request_popup_notify";
	public static final String REQUEST_NOTIFY = "key_request_notify";
	public static final String REQUEST_NOTIFY_GROUP_CHAT = "key_request_notify_group_chat";
	public static final String REQUEST_SOUND_NOTIFY = "key_request_sound_notify";
    public static final String REQUEST_VIBRATE_NOTIFY = "key_request_vibrate_notify";
    public static final String SEND_REQUEST_DISPLAY_NOTIFY = "key_send_request_display_notify";
    public static final String REQUEST_DISPLAY_NOTIFY = "key_request_display_notify";
    public static final String RCS_UNINSTALLED = "rcs_uninstalled";

    public static final int TIME_DEFAULT_FLAGS = 527104;

    public static final String MAP_HEADER = "http://maps.google.com/?q=";

    public static final String LOCATION_SEPARATOR = "&";
    public static final String LOCATION_MAP_TITLE = LOCATION_SEPARATOR + "title=";
    public static final String LOCATION_MAP_SUBTITLE = LOCATION_SEPARATOR + "subTitle=";
    public static final String LOCATION_MAP_VERSION = LOCATION_SEPARATOR + "version=1.0";

    public final static String KEY_HAS_ACCEPT_DM_TERM = "key_has_accept_dm_term";
    public final static String AUTO_ACCEPT_PICTURE = "key_auto_accept_picture";
    public final static String PICTURE_SCALE = "key_picture_scale";
    public final static String IM_SYSIM_NAME = "key_im_sys_message_name";

    /**
     * Follow the rules defined in {@link DateUtils}.
     * Use year to compare, rather than use 365 days.
     */
    public static String formatTimeStampString(Context context, long when) {
        Time now = new Time();
        Time then = new Time();
        then.set(when);
        now.setToNow();
        // The widest differing unit picks the flags: another year shows date and year, the same
        // year but another day shows the date, and the same day shows only the time, all ORed onto
        // TIME_DEFAULT_FLAGS. Because Time.year is compared, 31 December and 1 January count as
        // different years even one day apart.
        int formatFlags = TIME_DEFAULT_FLAGS |
        ((then.year != now.year)
                ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                : ((then.yearDay != now.yearDay)
                    ? DateUtils.FORMAT_SHOW_DATE
                    : DateUtils.FORMAT_SHOW_TIME));
        return  DateUtils.formatDateTime(context, when, formatFlags);
    }
    
    public static String inviteFriend(){
    	return SciCfg.inviteFriend();
    }

    /**
     * format location with location, reverse lat and lon.
     *
     * @param location, the location with "http://maps.google.com/?q=" + longitude + "," + latidute
     * @return location with "http://maps.google.com/?q=" + latidute + "," + longitude
     */
    public static String reverseLocation(String location) {
        try {
            int mapHeaderEnd = location.indexOf(MAP_HEADER) + MAP_HEADER.length();
            int mapTitleBegin = location.indexOf(LOCATION_SEPARATOR);
            String locationInfo = location;
            if (mapTitleBegin == -1) {
                locationInfo = location.substring(mapHeaderEnd);
            } else {
                locationInfo = location.substring(mapHeaderEnd, mapTitleBegin);
            }
            String[] lati_longi = locationInfo.split(",");
            // The second field is placed first, so the example returns the header plus
            // "20.25,10.5"; any title or subtitle after "&" is dropped.
            double latidute = Double.parseDouble(lati_longi[1]);
            double longtitude = Double.parseDouble(lati_longi[0]);
            return MAP_HEADER + latidute +"," + longtitude;
        } catch (Exception e) {
        	logger.error("reverseLocation fail, error: " + e.getMessage());
        	return MAP_HEADER + "0.0,0.0";
        }
    }

    /**
     * parse needed info from vcard.
     * @param vcardFilePath, vcard file path.*/
    public static VCardEntry readVCard(String vcardFilePath) {
        VCardEntry vCardEntry = new VCardEntry();
        // A one-element array lets loadFile hand back the vCard id that every later read uses.
        long[] lVcardId = {0};
        String info = "";

        logger.debug("readVCard vcardFilePath = " + vcardFilePath);
        SciVcard.loadFile(lVcardId, vcardFilePath);
        logger.debug("readVCard lVcardId[0] = " + lVcardId[0]); 
		vCardEntry.vcardName = SciVcard.getInfo(lVcardId[0], 1, "FAMILYNAME");
		vCardEntry.firstName = SciVcard.getInfo(lVcardId[0], 0, "FIRSTNAME");
		vCardEntry.familyName = SciVcard.getInfo(lVcardId[0], 0, "FAMILYNAME");
		vCardEntry.middleName = SciVcard.getInfo(lVcardId[0], 0, "MIDDLENAME");
		// Each loop calls getInfo until it returns null and adds the non-empty numbers; an empty
		// string is skipped without ending the loop.
		while ((info = SciVcard.getInfo(lVcardId[0], 2, "HOME"))!=null) {
		    if (!TextUtils.isEmpty(info)) {
		        vCardEntry.homeTelList.add(info);
		    }
		}
		while ((info = SciVcard.getInfo(lVcardId[0], 2, "CELL"))!=null) {
		    if (!TextUtils.isEmpty(info)) {
		        vCardEntry.mobileTelList.add(info);
		    }
		}
		while ((info = SciVcard.getInfo(lVcardId[0], 2, "WORK"))!=null) {
		    if (!TextUtils.isEmpty(info)) {
		        vCardEntry.workTelList.add(info);
		    }
		}
		// The vCard is freed only after all reads, since every getInfo call above uses its id.
		SciVcard.delete(lVcardId[0]);
		// A vCard with no name part and no home, mobile or work number yields null instead of an
		// empty entry.
		if (TextUtils.isEmpty(vCardEntry.vcardName)
			&& TextUtils.isEmpty(vCardEntry.firstName)
			&& TextUtils.isEmpty(vCardEntry.middleName)
			&& TextUtils.isEmpty(vCardEntry.familyName)
			&& vCardEntry.mobileTelList.size() == 0
			&& vCardEntry.homeTelList.size() == 0
			&& vCardEntry.workTelList.size() == 0) {
		    return null;
		}
		    return vCardEntry;
    }

    public static String getUriUserPart(String uri) {
        // Falls back to the whole uri when SciCfg yields null or an empty user part.
        String phone = SciCfg.getUriUserPart(uri);
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }

        return uri;
    }
}
