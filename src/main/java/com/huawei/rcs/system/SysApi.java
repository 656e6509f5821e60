/*
 * Static front end that forwards configuration, logging, DM parameter, notification-filter and
 * encryption calls to the SciCfg and SciSys layers, mostly after null or empty checks, plus nested
 * helpers for Android-side work. BitmapUtils bounds-decodes images, subsamples them and rescales
 * any whose longer side exceeds 210 pixels, writing JPEG copies under compressDir. KeepAlive
 * chains one-shot wake-up alarms whose broadcasts call SciSys.keepAlive, and NetUtils inspects the
 * active connection and reports it to SciSys. PhoneUtils and TimeUtils normalise numbers and
 * times, while FileUtils picks a storage volume and handles files. compressDir and
 * DEFAULT_FILE_STORED_LOCATION are fixed at class initialization from FileUtils.getSaveFilePath.
 * KeepAlive and NetUtils keep process-wide static state, so setKeepAlive and setUseEthernet change
 * how later alarm, connect and disconnect calls behave.
 */
package com.huawei.rcs.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SysApi {
    /**
     * Plain simple name of the outer class; KeepAlive and PhoneUtils log under it, while
     * BitmapUtils, NetUtils and FileUtils each declare their own tag of the form SysApi$Name that
     * shadows it.
     */
    private static final String logTag = SysApi.class.getSimpleName();

    /**
     * Computed once during class initialization by FileUtils.getSaveFilePath, so it reflects the
     * storage volumes and RCSApplication state at that moment and does not follow later changes;
     * the trailing slash lets file names be appended directly, e.g. compressDir + "pic.jpeg".
     */
    private static final String compressDir = FileUtils.getSaveFilePath() + "/Compressed/";

    /**
     * Evaluated by its own call to FileUtils.getSaveFilePath during class initialization; unlike
     * compressDir it carries no trailing separator.
     */
    public static final String DEFAULT_FILE_STORED_LOCATION = FileUtils.getSaveFilePath();

    /**
     * Same value as the literal 0 success result of BitmapUtils.zoomImage2Path; ZFAILED matches
     * its literal 1.
     */
    public static final int ZOK = 0;

    public static final int ZFAILED = 1;

    /**
     * Name of the private SharedPreferences file in which createShortCut stores the
     * KET_CREATE_SHORT_CUT flag and isShortcutExist reads it back.
     */
    public static final String SETTING_CONFIG = "setting_config";

    public static final String EVENT_SYS_RECV_NOTIFY_MSG = "event_sys_recv_notify_msg";

    public static final String PARAM_SYS_NOTIFY_EVENT = "param_sys_notify_event";

    /**
     * Appended to the package name to form the single action used both by the receiver's
     * IntentFilter in startKeepAlive and by the cached PendingIntent, so the alarm broadcast
     * reaches that receiver.
     */
    private static final String KEEPALIVE_ACTION = ".KEEPALIVE";

    public static final String RCS_LOGIN = "key_rcs_login";

    public static final String KET_CREATE_SHORT_CUT = "key_create_short_cut";

    public static final String AUTO_STARTED = "key_auto_started";

    /**
     * Filter values handed, together with a product name, through setNotifyFilter to
     * SciSys.setNotifyFilter.
     */
    public static final int NOTIFY_FILTER_USER_AGENT_PRODUCT_NAME = 0x02;
    public static final int NOTIFY_FILTER_ALL = 0x01;
    public static final int NOTIFY_FILTER_NONE = 0x03;

    public static final int VALUE_SYNCML_AUTH_ALGORITHM_MD5 = 0x00;
    public static final int VALUE_SYNCML_AUTH_ALGORITHM_SHA256 = 0x01;

    public static final String TIPS_VERSION_KEY = "tips_version_key";

    public static final String CRASH_TAG = "crash_tag";

    public static final String TIPS_VERSION = "1.2.88.12-02230000";

    /**
     * Delegates to the helper and returns its status unchanged; a null helper throws
     * NullPointerException.
     */
    public static int loadTls(final TlsHelper helper) {
        return helper.load();
    }

    public static int loadStg(final StgHelper helper) {
        return helper.load();
    }

    public static String getInviteFriendSmsContent() {
        return SciCfg.inviteFriend();
    }

    public static void setKeepAliveEnable(boolean bEnable) {
        SciSys.setKeepAliveEnable(bEnable);
    }

    public static void setSharingSipStack(boolean bEnable) {
        SciSys.setSharingSipStack(bEnable);
    }

    /**
     * A null or empty value is dropped without calling SciCfg, so this method cannot be used to
     * blank a parameter.
     */
    public static void setCustomPara(long ulNo, final String bsParaVal) {

        if (!TextUtils.isEmpty(bsParaVal)) {
            SciCfg.setCustomPara(ulNo, bsParaVal);
        }
    }

    public static String getCustomPara(long ulNo) {
        return SciCfg.getCustomPara(ulNo);
    }

    public static int setLogDispTimeInMs(final int ulWarnInterval) {
        return SciCfg.setLogDispTimeInMs(ulWarnInterval);
    };

    /**
     * Forwards to the same SciCfg.setVers call as setConfigVersionsInfo, with ulRejExpires in the
     * first slot and ulWarnInterval in the second, and returns its status.
     */
    public static int setParamAfterReject(int ulRejExpires, int ulWarnInterval) {

        return SciCfg.setVers(ulRejExpires, ulWarnInterval);
    }

    public static int setConfigVersionsInfo(int version, int refreshWindow) {
        SciLog.logApi(logTag,
                "setConfigVersionInfo: version = " + version + " validity = " + refreshWindow);
        return SciCfg.setVers(version, refreshWindow);
    }

    public static boolean isCommercialVersion() {
        return SciCfg.getDisNetworkCfg();
    }

    public static boolean isDbShare() {
        return SciCfg.getIsDbShare();
    }

    public static boolean isAutoCreateAccount() {
        return SciCfg.getIsRCSEA();
    }

    /**
     * Installs a launcher shortcut unless one is already known: it returns early on a null context
     * or empty name, and when either the stored KET_CREATE_SHORT_CUT flag or a row titled
     * lancherName in the launcher's favorites provider says one exists. Otherwise it broadcasts
     * the launcher INSTALL_SHORTCUT intent and then stores the flag, after which isShortcutExist
     * makes later calls return at the first check.
     */
    public static void createShortCut(Context context, String lancherName, int iconId) {
        if (TextUtils.isEmpty(lancherName) || null == context) {
            return;
        }
        if (isShortcutExist(context) || hasShortcut(context, lancherName)) {
            return;
        }
        try {
            LogApi.d(logTag, "invoke setupShortcut");
            // duplicate=false asks the launcher not to add a second icon with the same name; the
            // icon is passed as a resource reference resolved through the application context
            // rather than as a bitmap.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, lancherName);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), iconId);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            // The launch intent targets the runtime class of the passed context, so the caller
            // must pass the Activity that the shortcut should open; MAIN plus LAUNCHER and the
            // task flags make it start the way a launcher icon does.
            Intent intent = new Intent(context, context.getClass());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcut);
        } catch (Exception e) {
            SciLog.e(logTag, "setupShortcut error:" + e.getMessage());
        }
        // Kept in its own try block so the flag is written even when building or sending the
        // broadcast threw; the first block's exception is only logged.
        try {
            if (null == context) {
                LogApi.e(logTag, "setShortCutKey(), mContext = null failed.");
                return;
            }
            // commit writes synchronously, so the flag is stored before the method returns and an
            // immediate second call already sees it.
            context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(KET_CREATE_SHORT_CUT, true)
                .commit();
        } catch (Exception e) {
            SciLog.e(logTag, "setupShortcut error:" + e.getMessage());
        }
    }

    /**
     * Looks for a launcher favorites row whose title equals appName; true needs a non-null cursor
     * with at least one row, and a null cursor or any exception from the query gives false.
     * Build.VERSION.SDK is the API level as a string, parsed here to choose the provider
     * authority.
     */
    private static boolean hasShortcut(Context cx, String appName) {
        String shortCutUrl = "content://com.android.launcher.settings/favorites?notify=true";
        // API levels below 8 use the launcher.settings authority, later ones launcher2.settings.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            shortCutUrl = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            shortCutUrl = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        Cursor c = null;
        boolean result = false;

        try {
            c = cx.getContentResolver().query(Uri.parse(shortCutUrl), null, "title=?", new String[] { appName },
                    null);

            if (c != null) {
                result = c.moveToFirst();
            }
        } catch (Exception e) {
            LogApi.e(logTag, "hasShortcut Exception:" + e.getMessage());
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * A null context, an absent flag and any exception while reading the preferences all give
     * false, so only an explicitly stored true suppresses shortcut creation.
     */
    private static boolean isShortcutExist(Context context) {
        if (null == context) {
            LogApi.d(logTag, "isExistShortCut(), mContext = null failed.");
            return false;
        }
        try {
            return context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE).getBoolean(KET_CREATE_SHORT_CUT,
                    false);
        } catch (Exception e) {
            return false;
        }
    }

    public static final class TimeUtils {
        /**
         * Created lazily and shared; SimpleDateFormat keeps mutable state, so it is touched only
         * inside the two static synchronized methods, which both lock TimeUtils.class.
         */
        private static SimpleDateFormat greenwichFormat = null;

        private static synchronized void initGreenwichFormat() {
            if (null == greenwichFormat) {
                // Pattern yields local date, a literal T, 24-hour time and an RFC 822 offset
                // without a colon, such as +0800, at the end.
                greenwichFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            }
        }

        /**
         * No time zone is set on the formatter, so the text is in the device's default zone with
         * that zone's offset rather than in UTC; millis is epoch milliseconds.
         */
        public static synchronized String getGreenWichTime(final long millis) {
            initGreenwichFormat();
            return greenwichFormat.format(new Date(millis));
        }

        /**
         * Turns a seconds value into display text through SciSys.transferTime2SysTime, which fills
         * the one-element array t and returns 0 on success. Zero or negative input, a non-zero
         * result or an empty slot all give an empty string. The built text then shrinks by
         * closeness to now: today keeps only hour:minute, the current year drops the year and its
         * dash, anything older keeps the full year-month-day hour:minute form.
         */
        public static String getDateTime(long ulSecond) {
            String datetime = "";

            if (ulSecond <= 0) {
                return datetime;
            }

            // One-element array used as an out-parameter that the SciSys call fills with the
            // converted fields.
            SciSys.SYS_TIME[] t = new SciSys.SYS_TIME[1];
            int result = SciSys.transferTime2SysTime(ulSecond, t);
            if (result != 0) {
                return datetime;
            }

            SciSys.SYS_TIME date = t[0];
            if (date == null) {
                return datetime;
            } else {
                // Each byte-sized part is zero-padded by twoDigits, so with a four-digit year the
                // text has the fixed yyyy-MM-dd HH:mm shape the comparisons below depend on.
                datetime = date.wYear + "-"
                        + SysApi.TimeUtils.twoDigits(date.ucMonth) + "-"
                        + SysApi.TimeUtils.twoDigits(date.ucDay) + " "
                        + SysApi.TimeUtils.twoDigits(date.ucHour) + ":"
                        + SysApi.TimeUtils.twoDigits(date.ucMinute);
            }

            // Only the part before the space and the year of this current-date text are compared,
            // so its 12-hour hh time portion never reaches the result.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            String dateStr = format.format(new Date());
            // The space index of the current-date text is also used to cut datetime, which assumes
            // both strings have the same width up to the space, as yyyy-MM-dd with a four-digit
            // year gives.
            if (dateStr.substring(0, dateStr.indexOf(" ")).equals(datetime.substring(0, dateStr.indexOf(" ")))) {
                // Same day: keep what follows the space, such as 14:07; the end index is
                // dateStr.length(), which equals datetime's length when both are 16 characters.
                datetime = datetime.substring(dateStr.indexOf(" ") + 1, dateStr.length());
            } else if (dateStr.substring(0, dateStr.indexOf("-")).equals(datetime.substring(0, dateStr.indexOf("-")))) {
                // Same year but another day: drop the year and the first dash, leaving MM-dd
                // HH:mm.
                datetime = datetime.substring(datetime.indexOf("-") + 1, datetime.length());
            }

            return datetime;
        }

        /**
         * Pads values 0 to 9 with a leading zero: 7 becomes 07, while 12 stays 12.
         */
        private static String twoDigits(byte bsm) {
            return bsm < 10 ? "0" + bsm : "" + bsm;
        }
    }

    /**
     * Image helpers that avoid loading full-size pixels: a bounds-only decode gives the size,
     * inSampleSize shrinks the real decode, and a Matrix rescale reaches the exact target size.
     */
    public static final class BitmapUtils {
        private static final String logTag = SysApi.class.getSimpleName() + "$"
                + BitmapUtils.class.getSimpleName();

        /**
         * Longest-side limit in pixels shared by createBitMap and both createBitMapCompressFile
         * overloads; images at or under it are used as they are, larger ones are scaled so the
         * longer side becomes 210.
         */
        private static double maxPixelSize = 210;

        /**
         * The text after the last dot is compared case-insensitively with pictureSuffixes, so
         * photo.JPG matches; with no dot the whole path is compared, so a bare name such as png
         * also counts. Null or blank input gives false.
         */
        public static boolean isFilePictrue(String sendFilePath) {
            if (null == sendFilePath || sendFilePath.trim().equals("")) {
                return false;
            }
            String tmpType = sendFilePath.substring(sendFilePath.lastIndexOf(".") + 1);
            for (int i = 0; i < pictureSuffixes.length; i++) {
                if (pictureSuffixes[i].equalsIgnoreCase(tmpType)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Builds a free target path for a preview JPEG under compressDir without creating the
         * file: an empty name becomes the current time in milliseconds, an extension is stripped
         * unless the dot is the first character, .jpeg is appended, and existThenRenameFile adds a
         * counter on clashes. Example: cat.png gives compressDir + cat.jpeg, or cat(1).jpeg when
         * that already exists.
         */
        public static String createPreviewImagePath(String imageName) {
            String uniqueName = "";

            if (TextUtils.isEmpty(imageName)) {
                uniqueName = uniqueName + System.currentTimeMillis();
            } else {
                uniqueName = imageName;
            }

            int index = uniqueName.lastIndexOf(".");
            if (0 < index) {
                uniqueName = uniqueName.substring(0, index);
            }

            uniqueName = compressDir + uniqueName + ".jpeg";
            File file = new File(compressDir);
            // The directory is created here so the clash check and later writers have a parent; a
            // mkdirs failure is only logged.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    LogApi.e(logTag, "createCompressImageFile mkdirs failed");
                }
            }
            uniqueName = FileUtils.existThenRenameFile(uniqueName);

            return uniqueName;
        }

        /**
         * Returns a new ARGB_8888 copy with transparent rounded corners and leaves the source
         * bitmap as it is. Any exception, such as the NullPointerException from a null bitmap,
         * gives null; an OutOfMemoryError is not an Exception and is not caught.
         */
        public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
            try {
                Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF mRectF = new RectF(mRect);
                Paint mPaint = new Paint();
                Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(mBitmap);
                mPaint.setAntiAlias(true);
                // Starts from fully transparent pixels so everything outside the rounded rectangle
                // stays see-through.
                mCanvas.drawARGB(0, 0, 0, 0);
                // Only the alpha of this mask colour matters: with SRC_IN the later bitmap draw
                // keeps source pixels where the mask is opaque and drops them elsewhere, so any
                // opaque colour gives the same result.
                mPaint.setColor(0xFF424242);
                mCanvas.drawRoundRect(mRectF, radius, radius, mPaint);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                mCanvas.drawBitmap(bitmap, mRect, mRect, mPaint);
                return mBitmap;
            } catch (Exception e) {
                LogApi.d(logTag, "getRoundedCornerBitmap caughtexception:" + e.getMessage());
            }

            return null;
        }

        /**
         * Picks a decode subsampling factor from a bounds-only decode's outWidth and outHeight.
         * When either side exceeds the request it rounds both ratios and takes the smaller, so the
         * decoded image stays at least roughly the requested size on one side. Example: 4000x3000
         * for 210x157 gives round(19.05)=19 and round(19.11)=19, so 19. A ratio can round to 0,
         * e.g. 100 wide against 300 requested, and BitmapFactory treats any value of 1 or less as
         * 1.
         */
        public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);

                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            return inSampleSize;
        }

        /**
         * Returns a bitmap no larger than 210 pixels on its longer side, or null. A failed bounds
         * decode leaves the size at 0 or -1 and returns null; images within the limit are decoded
         * at full size from a stream; larger ones go to zoomImage with both sides multiplied by
         * 210 over the longer side. Example: 1000x500 gives scale 0.21 and a 210x105 target.
         */
        public static Bitmap createBitMap(Context context, String picturePath) {

            BitmapFactory.Options options = getImageBounds(picturePath);
            int width = options.outWidth;
            int height = options.outHeight;
            int sizes = (width > height) ? width : height;

            LogApi.d(logTag, "createBitMap image size:" + width + "*" + height + " picturePath = " + picturePath);

            if (width <= 0 || height <= 0) {
                return null;
            }

            if (sizes <= maxPixelSize) {

                Bitmap bmp = null;
                FileInputStream fis = null;
                try {
                    // The bounds-only options object is reused for the real decode by clearing the
                    // flag; inSampleSize is still its default, so no subsampling happens on this
                    // path.
                    options.inJustDecodeBounds = false;
                    fis = SysApi.getFileInputStream(picturePath);
                    bmp = BitmapFactory.decodeStream(fis, null, options);
                    LogApi.d(logTag, "createBitMap bitmap " + bmp);
                } catch (OutOfMemoryError e) {
                    LogApi.e(logTag, "createBitMap OutOfMemoryError Exception " + e.getMessage());
                } catch (FileNotFoundException e) {
                    LogApi.e(logTag, "createBitMap FileNotFoundException Exception " + e.getMessage());
                } finally {
                    if (null != fis) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            LogApi.e(logTag, "createBitMap Exception " + e.getMessage());
                        }
                    }
                }
                // Null here means the decode hit an OutOfMemoryError, the file could not be opened
                // after the bounds check, or the stream could not be decoded.
                return bmp;
            } else {
                double scale = maxPixelSize;
                if (width > height) {
                    // The float division makes the factor fractional and the later int casts
                    // truncate: 3000x4000 gives 0.0525 and a 157x210 target, since 157.5 is cut to
                    // 157.
                    scale = (float) maxPixelSize / width;
                } else {
                    scale = (float) maxPixelSize / height;
                }
                double newWidth = width * scale;
                double newHeight = height * scale;

                return zoomImage(context, picturePath, (int) newWidth, (int) newHeight);
            }
        }

        /**
         * inJustDecodeBounds fills outWidth and outHeight without allocating pixels; an empty path
         * skips the decode and leaves both at 0, and a failed decode sets them to -1, so callers
         * test for values <= 0.
         */
        private static BitmapFactory.Options getImageBounds(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (!TextUtils.isEmpty(path)) {
                BitmapFactory.decodeFile(path, options);
            }
            return options;
        }

        /**
         * Produces a bitmap of exactly newWidth x newHeight in two stages: a subsampled decode
         * sized by calculateInSampleSize keeps memory low, then scaleBitmap applies the remaining
         * fractional scale. After the second decode opts.outWidth and opts.outHeight hold the
         * decoded, already subsampled size, which is what scaleBitmap must receive as the source
         * size. Example: 4000x3000 to 210x157 gives sample 19, which the decoder may lower to a
         * power of two such as 16, decoding about 250x188 before the final rescale.
         */
        public static Bitmap zoomImage(Context context, String picturePath, int newWidth,
                int newHeight) {
            LogApi.d(logTag, "access zoomImage path: " + picturePath);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap tmpBitMap = null;
            FileInputStream fis = null;
            try {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, opts);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = calculateInSampleSize(opts, newWidth, newHeight);
                fis = SysApi.getFileInputStream(picturePath);
                tmpBitMap = BitmapFactory.decodeStream(fis, null, opts);
            } catch (OutOfMemoryError e) {
                LogApi.e(logTag, "zoomImage OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e) {
                LogApi.e(logTag, "zoomImage FileNotFoundException Exception " + e.getMessage());
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LogApi.e(logTag, "zoomImage Exception " + e.getMessage());
                    }
                }
            }

            // A failed decode stops here so scaleBitmap never receives a null bitmap.
            if (null == tmpBitMap) {
                return null;
            }

            return scaleBitmap(context, tmpBitMap, newWidth, newHeight, opts.outWidth,
                    opts.outHeight);
        }

        /**
         * Rescales bitmap from srcWidth x srcHeight to the target with a filtered Matrix
         * transform, writes the result as a quality-100 JPEG to a temp file in the external cache
         * directory and decodes that file back. Once past the cache-directory check the input
         * bitmap is recycled on every path, so callers must not use it afterwards; when that
         * directory is unavailable it returns null and leaves the input untouched.
         */
        private static Bitmap scaleBitmap(Context context, Bitmap bitmap, int newWidth,
                int newHeight, int srcWidth, int srcHeight) {
            float scaleWidth = ((float) newWidth) / srcWidth;
            float scaleHeight = ((float) newHeight) / srcHeight;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            OutputStream os = null;
            Bitmap newbmp = null;

            File tempFileDir = context.getExternalCacheDir();
            if (null == tempFileDir) {
                LogApi.e(logTag, "zoomImage(), getExternalCacheDir() return null.");
                return null;
            }
            // The temp name carries the current milliseconds, so calls made in different
            // milliseconds write different files.
            String tempFile = tempFileDir.getAbsolutePath()
                    + File.separator + "temp"
                    + System.currentTimeMillis();
            LogApi.d(logTag, "zoomImage()  newWidth = " + newWidth + ",newHeight = "
                    + newHeight + ",tempFile:" + tempFile);
            try {
                // srcWidth and srcHeight must not exceed the bitmap's real size, or createBitmap
                // throws IllegalArgumentException; that is logged, no temp file is written, and
                // the read-back below then ends in null.
                newbmp = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
                File tmpFile = new File(tempFile);
                if (!tmpFile.getParentFile().exists()) {
                    if (!tmpFile.getParentFile().mkdirs()) {
                        LogApi.e(logTag, "zoomImage mkdirs failed");
                    }
                }
                os = new FileOutputStream(tmpFile);
                newbmp.compress(CompressFormat.JPEG, 100, os);
                os.flush();
                LogApi.d(logTag, "zoomImage() end w = " + newbmp.getWidth()
                        + " h = " + newbmp.getHeight());
            } catch (Exception e) {
                LogApi.e(logTag, "zoomImage() createBitmap exception ");
            } catch (OutOfMemoryError e) {
                LogApi.e(logTag, "zoomImage() createBitmap:" + e.getMessage());
            } finally {
                if (null != newbmp) {
                    newbmp.recycle();
                }
                if (null != bitmap) {
                    bitmap.recycle();
                }
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        LogApi.e(logTag, "os close exception:" + e.getMessage());
                    }
                }
            }
            // Decoding the written JPEG yields a fresh bitmap; a missing file or a failed decode
            // returns null.
            FileInputStream fis = null;
            Bitmap result = null;
            try {
                fis = SysApi.getFileInputStream(tempFile);
                result = BitmapFactory.decodeStream(fis);
            } catch (OutOfMemoryError e) {
                LogApi.e(logTag, "zoomImage2 OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e) {
                LogApi.e(logTag, "zoomImage2 FileNotFoundException Exception " + e.getMessage());
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LogApi.e(logTag, "zoomImage2 Exception " + e.getMessage());
                    }
                }
            }
            return result;
        }

        /**
         * Decodes pictruePath, scales it to newWidth x newHeight and writes it as a JPEG of
         * the given quality to thumUrl. Returns 1 when decoding or writing thumUrl failed, else 0.
         */
        public static int zoomImage2Path(Context context, String pictruePath, int newWidth,
                int newHeight, String thumUrl, int quality) {
            LogApi.d(logTag, "zoomImage2Path newWidth = " + newWidth + ", newHeight = "
                    + newHeight
                    + ", path = " + pictruePath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap tempBitMap = null;
            FileInputStream fis = null;
            try {
                // Bounds-only pass first, so the sample size is chosen before any pixels are
                // allocated.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pictruePath, opts);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = calculateInSampleSize(opts, newWidth, newHeight);
                LogApi.d(logTag, "zoomImage2Path opts.inSampleSize = " + opts.inSampleSize);
                fis = SysApi.getFileInputStream(pictruePath);
                tempBitMap = BitmapFactory.decodeStream(fis, null, opts);
            } catch (OutOfMemoryError e) {
                LogApi.e(logTag, "zoomImage2Path OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e) {
                LogApi.e(logTag, "zoomImage2Path FileNotFoundException Exception " + e.getMessage());
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LogApi.e(logTag, "zoomImage2Path Exception " + e.getMessage());
                    }
                }
            }

            // Returns the same failure code as saveScaledBitmap when no pixels could be decoded.
            if (null == tempBitMap) {
                return 1;
            }
            LogApi.d(logTag, "zoomImage2Path newWidth = " + newWidth + "newHeight=" + newHeight
                    + "srcWidth=" + opts.outWidth + "srcHeight=" + opts.outHeight);
            // opts.outWidth and opts.outHeight now describe the subsampled decode, matching
            // tempBitMap's real size, which saveScaledBitmap needs as its source rectangle.
            return saveScaledBitmap(tempBitMap, newWidth, newHeight, opts.outWidth,
                    opts.outHeight, thumUrl, quality);
        }

        /**
         * Writes a rescaled JPEG of bitmap to thumUrl and recycles both the resized and the input
         * bitmap on every path. written holds the result of compress and is cleared by any
         * exception or a failed close, so a partial file still reports 1. A null thumUrl, or one
         * without a parent directory, throws inside the try and also gives 1.
         */
        private static int saveScaledBitmap(Bitmap bitmap, int newWidth, int newHeight, int srcWidth,
                int srcHeight, String thumUrl, int quality) {
            float scaleWidth = (float) newWidth / srcWidth;
            float scaleHeight = (float) newHeight / srcHeight;
            Matrix matrix = new Matrix();
            LogApi.d(logTag, "zoomImage2Path scaleWidth=" + scaleWidth + "scaleHeight="
                    + scaleHeight);
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = null;
            FileOutputStream fos = null;
            boolean written = false;
            try {
                resizedBitmap = Bitmap
                        .createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
                LogApi.d(logTag,
                        "zoomImage2Path resizedBitmap.getWidth = "
                                + resizedBitmap.getWidth() + "resizedBitmap.getHeight = "
                                + resizedBitmap.getHeight());
                File file = new File(thumUrl);
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs()) {
                        LogApi.e(logTag, "zoomImage2Path mkdirs failed");
                    }
                }
                fos = new FileOutputStream(file);
                written = resizedBitmap
                        .compress(CompressFormat.JPEG, quality, fos);
                fos.flush();
            } catch (Exception e) {
                LogApi.e(logTag, "zoomImage2Path() createBitmap exception ");
                written = false;
            } catch (OutOfMemoryError e) {
                LogApi.e(logTag, "zoomImage2Path() createBitmap:" + e.getMessage());
            } finally {
                if (null != resizedBitmap) {
                    resizedBitmap.recycle();
                }
                if (null != bitmap) {
                    bitmap.recycle();
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        LogApi.e(logTag, "os close exception:" + e.getMessage());
                        written = false;
                    }
                }
            }
            // 0 only when the JPEG was compressed, flushed and closed into thumUrl.
            return written ? 0 : 1;
        }

        /**
         * Returns picturePath itself when the longer side is at most 210. Otherwise it returns a
         * new JPEG of quality 30 under the compressed directory. Returns null for an unreadable
         * image and null when decoding or writing fails.
         */
        public static String createBitMapCompressFile(Context context, String picturePath) {
            LogApi.d(logTag, "createBitMapCompressFile, big image picturePath = " + picturePath);
            BitmapFactory.Options options = getImageBounds(picturePath);
            int width = options.outWidth;
            int height = options.outHeight;
            int sizes = (width > height) ? width : height;

            LogApi.d(logTag, "createBitMapCompressFile image size:" + width + "*" + height);
            if (width <= 0 || height <= 0) {
                return null;
            }

            if (sizes <= maxPixelSize) {
                return picturePath;
            } else {
                // scale is 210 over the longer side and is applied to both sides to keep the
                // aspect ratio: 840x420 gives 0.25 and a 210x105 target.
                double scale = maxPixelSize;
                if (width > height) {
                    scale = (float) maxPixelSize / width;
                } else {
                    scale = (float) maxPixelSize / height;
                }
                double newWidth = width * scale;
                double newHeight = height * scale;
                String compressFileName;
                // Null when no storage volume reports free space; zoomImage2Path then still
                // decodes, fails on new File(null) inside saveScaledBitmap, returns 1, and this
                // method returns null.
                compressFileName = getCompressFilePath(picturePath);
                int result = zoomImage2Path(context, picturePath, (int) newWidth,
                        (int) newHeight, compressFileName, 30);

                if (1 == result) {
                    return null;
                }

                return compressFileName;
            }
        }

        /**
         * Writes a JPEG copy of an in-memory bitmap under compressDir and returns its path, or
         * path itself when the copy could not be written. A bitmap larger than 210 on its longer
         * side is first rescaled through scaleBitmap, which recycles bitMapOri, so the caller's
         * bitmap is unusable afterwards in that case; smaller bitmaps are compressed as they are
         * and stay usable. A null bitMapOri throws NullPointerException.
         */
        public static String createBitMapCompressFile(Context context, Bitmap bitMapOri, String path) {
            LogApi.d(logTag, "createBitMapCompressFile() bitmap:" + bitMapOri);
            int width = bitMapOri.getWidth();
            int height = bitMapOri.getHeight();
            int sizes = (width > height) ? width : height;

            LogApi.d(logTag, "createBitMapCompressFile image size:" + width + "*" + height);

            if (width <= 0 || height <= 0) {
                return null;
            }

            boolean isNeedScale = sizes > maxPixelSize;
            Bitmap tempBitmap = bitMapOri;
            if (isNeedScale) {
                double scale = maxPixelSize;
                if (width > height) {
                    scale = (float) maxPixelSize / width;
                } else {
                    scale = (float) maxPixelSize / height;
                }

                double newWidth = width * scale;
                double newHeight = height * scale;
                tempBitmap = scaleBitmap(context, tempBitmap, (int) newWidth, (int) newHeight,
                        width, height);
            }

            // Null can only come from scaleBitmap here, e.g. when the external cache directory is
            // unavailable or the temp file could not be read back.
            if (null == tempBitmap) {
                return null;
            } else {
                return saveCompressedBitmap(path, tempBitmap, 60);
            }
        }

        /**
         * Names the output after path through getCompressFilePath and returns path itself when no
         * name can be made, when the bitmap is already recycled, or when opening or writing the
         * stream throws; the JPEG is written at quality 60.
         */
        private static String saveCompressedBitmap(String path, Bitmap tempBitmap,
                int quality) {

            String compressFileName;
            compressFileName = getCompressFilePath(path);
            if (null == compressFileName) {
                return path;
            }

            OutputStream os = null;
            boolean compressed = false;

            try {
                File file = new File(compressFileName);
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs()) {
                        LogApi.e(logTag, "createCompressImageFile mkdirs failed");
                    }
                }
                os = new FileOutputStream(file);

                // Checked because compressing a recycled bitmap throws; the bitmap may be the
                // caller's or the one scaleBitmap read back.
                if (!tempBitmap.isRecycled()) {
                    tempBitmap.compress(CompressFormat.JPEG, 60, os);
                    os.flush();
                    compressed = true;
                } else {
                    LogApi.d(logTag, "createCompressImageFile(), compress else path:" + path);
                }
            } catch (Exception e) {
                LogApi.e(logTag, "output file stream exception:" + e.getMessage());
            } finally {
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        LogApi.e(logTag, "os close exception:" + e.getMessage());
                    }
                }
            }

            if (compressed) {
                LogApi.d(logTag, "createCompressImageFile() small compressed image:"
                        + compressFileName);
                return compressFileName;
            } else {
                return path;
            }
        }

        /**
         * Returns null when isExistSDCard finds no free space on any volume; otherwise takes the
         * last path segment, strips its extension unless the dot leads the name, and returns a
         * free compressDir name ending in .jpeg. Example: /a/b/pic.png gives compressDir +
         * pic.jpeg, or pic(1).jpeg when that exists. The directory is not created here but by the
         * writers, and a null filePath throws NullPointerException.
         */
        private static String getCompressFilePath(String filePath) {
            String compressFileName = null;
            if (!FileUtils.isExistSDCard()) {
                LogApi.d(logTag, "getCompressImageFile(), not compress,quality:has no sdcard");
                return compressFileName;
            }

            String fileName = filePath;
            int startIndex = fileName.lastIndexOf(File.separator);
            if (startIndex != -1) {
                fileName = fileName.substring(startIndex + 1);
            }

            int index = fileName.lastIndexOf(".");
            if (0 < index) {
                fileName = fileName.substring(0, index);
            }
            compressFileName = compressDir + fileName + ".jpeg";
            String newName = FileUtils.existThenRenameFile(compressFileName);
            LogApi.d(logTag, "getCompressImageFile() fileName = " + compressFileName
                    + " newName = " + newName);
            return newName;
        }

        /**
         * Lower-case extensions without dots; isFilePictrue compares them ignoring case.
         */
        private final static String[] pictureSuffixes = {
                "bmp", "jpg", "png", "tiff", "gif", "jpeg", "tga", "exif", "fpx", "svg", "psd",
                "cdr", "pcd", "dxf", "ufo", "eps", "ai", "raw"
        };
    }

    /**
     * Runs a keep-alive chain: startKeepAlive registers a receiver and schedules one wake-up
     * alarm, each broadcast calls SciSys.keepAlive and schedules the next alarm one interval
     * later, and stopKeepAlive cancels the pending alarm and unregisters. The state is static, so
     * there is one chain per process.
     */
    public static final class KeepAlive {
        /**
         * Interval in milliseconds, 4 minutes (240000 ms) by default; it is read every time an
         * alarm is scheduled, so setKeepAlive takes effect at the next reschedule without a
         * restart.
         */
        private static long KeepAliveInterval = 1000 * 60 * 4;
        /**
         * Non-null exactly while the chain is started; it keeps startKeepAlive from registering
         * twice and stopKeepAlive from unregistering a receiver that is not registered.
         */
        private static KeepAliveReceiver keepAliveReceiver;
        /**
         * Cached after first use so scheduling and cancelling pass the same PendingIntent; the
         * package name of the Context first used is fixed into its action.
         */
        private static PendingIntent keepAlivePendingIntent;

        /**
         * Converts seconds to milliseconds with no range check: 300 becomes 300000, and 0 makes
         * each alarm due the moment it is scheduled.
         */
        public static void setKeepAlive(long seconds) {
            LogApi.d(logTag, "resetKeepAlive interval(s):" + seconds);
            KeepAliveInterval = seconds * 1000;
            LogApi.d(logTag, "resetKeepAlive KeepAliveInterval(ms):" + KeepAliveInterval);
        }

        public static void startKeepAlive(Context context) {
            if (null != keepAliveReceiver) {
                return;
            }

            LogApi.d(logTag, "startKeepAlive interval(ms):" + KeepAliveInterval);

            keepAliveReceiver = new KeepAliveReceiver();

            IntentFilter filter = new IntentFilter();

            filter.addAction(context.getPackageName() + KEEPALIVE_ACTION);

            // Pass the same Context to stopKeepAlive, since unregistering through a different one
            // throws IllegalArgumentException; the first alarm is due one interval after now on
            // the elapsed-realtime clock, which keeps counting during sleep.
            context.registerReceiver(keepAliveReceiver, filter);
            scheduleAlarm(context, SystemClock.elapsedRealtime(), KeepAliveInterval, true);
        }

        /**
         * Cancels before unregistering so no alarm is left to fire into a missing receiver;
         * clearing keepAliveReceiver lets startKeepAlive run again, and a call while stopped does
         * nothing.
         */
        public static void stopKeepAlive(Context context) {

            if (null != keepAliveReceiver) {
                LogApi.d(logTag, "stopKeepAlive");
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmMgr.cancel(getKeepAlivePendingIntent(context));
                context.unregisterReceiver(keepAliveReceiver);
                keepAliveReceiver = null;
            }
        }

        public static void keepAlive() {
            SciSys.keepAlive();
        }

        private static PendingIntent getKeepAlivePendingIntent(Context context) {
            if (null == keepAlivePendingIntent) {
                Intent keepAliveIntent = new Intent();
                keepAliveIntent.setAction(context.getPackageName() + KEEPALIVE_ACTION);
                // Request code 0 and no flags: getBroadcast returns a token equal to any earlier
                // one for the same action, so the cancel in stopKeepAlive matches the alarm set
                // before.
                keepAlivePendingIntent = PendingIntent.getBroadcast(context, 0, keepAliveIntent, 0);
            }
            return keepAlivePendingIntent;
        }

        /**
         * Rescheduling from onReceive builds a chain of one-shot alarms rather than one repeating
         * alarm; the chain continues only while this receiver keeps getting the broadcast.
         */
        static final class KeepAliveReceiver extends BroadcastReceiver {

            @Override
            public final void onReceive(final Context context, final Intent intent) {
                LogApi.d(logTag, "KeepAliveBrdReceiver keepAlive.");
                keepAlive();
                scheduleAlarm(context, SystemClock.elapsedRealtime(), KeepAliveInterval,
                        true);
            }
        }

        /**
         * Sets one wake-up alarm at startTimeMills + intervalTimeMills on the elapsed-realtime
         * clock; with cancelFirst the pending alarm for the same PendingIntent is removed first,
         * so at most one keep-alive alarm is outstanding.
         */
        private static void scheduleAlarm(Context context, long startTimeMills, long intervalTimeMills,
                boolean cancelFirst) {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent keepAlivePi = getKeepAlivePendingIntent(context);
            if (cancelFirst) {
                alarmMgr.cancel(keepAlivePi);
            }

            // setExact is used where SysInfoUtil.isKitKatOrLater is true, because from API 19 on
            // set may be deferred and batched with other alarms; older platforms deliver set at
            // the requested time.
            if (SysInfoUtil.isKitKatOrLater()) {
                alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTimeMills + intervalTimeMills,
                        keepAlivePi);
            } else {
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTimeMills + intervalTimeMills,
                        keepAlivePi);
            }
        }
    }

    /**
     * Reports the active connection to SciSys and answers network queries; the static useEthernet
     * flag switches getIP, netConnect, notifyNetConnect and notifyNetDisconnect into an Ethernet
     * mode.
     */
    public static final class NetUtils {
        private static final String logTag = SysApi.class.getSimpleName() + "$"
                + NetUtils.class.getSimpleName();

        private static boolean useEthernet = false;

        /**
         * Equals TelephonyManager.NETWORK_TYPE_LTE (13) and is compared with the mobile subtype on
         * API 11 and later in notifyNetConnect.
         */
        private static int lteSubtype = 13;

        /**
         * Upper bound applied to the seconds argument of the two DNS setters before they multiply
         * by 1000, so the largest value forwarded is 10000 × 1000 = 10,000,000 ms.
         */
        private static long maxDnsTimeout = 10 * 1000;

        /**
         * Capacity of the IPv6 candidate array in getIP; a 65th qualifying address throws
         * ArrayIndexOutOfBoundsException, which the surrounding catch turns into 0.0.0.0.
         */
        private static int ipBufferSize = 64;
        public static final int NETWORK_TYPE_WIFI = 0x01; // wifi
        public static final int NETWORK_TYPE_3G = 0x02; // 3g
        public static final int NETWORK_TYPE_2G = 0x03; // 2g
        public static final int NETWORK_TYPE_UNKNOWN = 0x04; // unkown
        public static final int NETWORK_TYPE_4G = 0x05; // 4g

        /**
         * Values handed to SciCfg.setUseNetType, the first by setUseEthernet, the second by
         * isEtherNetConnected for unlisted connection types.
         */
        private static int ethernetUseType = 2;
        private static int otherNetType = 4;

        public static String getIP(Context context) {
            String[] ipArray = new String[ipBufferSize];
            int index = 0;
            if (context == null) {
                return "0.0.0.0";
            }
            if (SciCfg.getIpv6Scene()) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Class c = cm.getClass();
                try {
                    // getActiveLinkProperties is not public API, so it is looked up by name;
                    // NoSuchMethodException or any invocation error lands in the catch and yields
                    // 0.0.0.0.
                    Method methodGetActiveLinkProperties = c.getMethod("getActiveLinkProperties");
                    Object linkProperties = methodGetActiveLinkProperties.invoke(cm);
                    if (linkProperties == null) {
                        return "0.0.0.0";
                    }
                    Class linkPropertiesClass = Class.forName("android.net.LinkProperties");
                    Method methodGetAddresses = linkPropertiesClass.getMethod("getAddresses");
                    @SuppressWarnings({
                        "rawtypes", "unchecked"
                    })
                    Collection<InetAddress> addresses = (Collection<InetAddress>) methodGetAddresses
                            .invoke(linkProperties);
                    for (InetAddress inetAddress : addresses) {
                        if (inetAddress instanceof Inet6Address) {
                            String curIp = inetAddress.getHostAddress();
                            // A substring test, so any address whose text contains fe80 or FE80
                            // anywhere is dropped, not only those starting with it.
                            if (curIp.indexOf("fe80") < 0 && curIp.indexOf("FE80") < 0) {
                                ipArray[index] = curIp;
                                LogApi.d(logTag, "getIP() " + ipArray[index]);
                                index++;
                            }

                        }
                    }

                    String selectIp = ipArray[0];
                    if (!TextUtils.isEmpty(selectIp)) {
                        LogApi.d(logTag, "getIP() " + selectIp);
                        // When no address qualified nothing is set here, and whatever
                        // SciCfg.getLocalIP already holds is returned.
                        SciCfg.SetIpAddress(selectIp);
                    }
                    String localIp = SciCfg.getLocalIP();
                    if (null == localIp) {
                        return "0.0.0.0";
                    }
                    return localIp;
                } catch (Exception e) {
                    LogApi.e(logTag, "getActiveLinkProperties exception:" + e.getMessage());
                }
            } else {
                SciCfg.SetIpType(0);

                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr != null && wifiMgr.isWifiEnabled() && !useEthernet) {
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    int ipAddress = 0;
                    if (wifiInfo != null) {
                        ipAddress = wifiInfo.getIpAddress();
                        // Formatter.formatIpAddress reads the int in the byte order WifiInfo uses
                        // and gives dotted IPv4 text.
                        return Formatter.formatIpAddress(ipAddress);
                    }
                    return "0.0.0.0";
                }
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Class c = cm.getClass();
                try {
                    Method methodGetActiveLinkProperties = c.getMethod("getActiveLinkProperties");
                    Object linkProperties = methodGetActiveLinkProperties.invoke(cm);
                    if (linkProperties == null) {
                        return "0.0.0.0";
                    }
                    Class linkPropertiesClass = Class.forName("android.net.LinkProperties");
                    Method methodGetAddresses = linkPropertiesClass.getMethod("getAddresses");
                    @SuppressWarnings({
                        "rawtypes", "unchecked"
                    })
                    Collection<InetAddress> addresses = (Collection<InetAddress>) methodGetAddresses
                            .invoke(linkProperties);
                    for (InetAddress inetAddress : addresses) {
                        // Only IPv4 entries are taken here; a link with IPv6 addresses alone gives
                        // 0.0.0.0.
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                    return "0.0.0.0";
                } catch (Exception e) {
                    LogApi.e(logTag, "getActiveLinkProperties exception:" + e.getMessage());
                }
            }
            return "0.0.0.0";
        }

        /**
         * Reads the apn column of the preferred-APN row; a null context, a null cursor, no row, a
         * missing column or any exception such as denied provider access all give an empty string.
         */
        private static String getApn(Context context) {
            if (context == null) {
                return "";
            }

            String apn = "";
            Cursor cr = null;

            try {
                cr = context.getContentResolver().query(preferApnUri, null, null, null, null);

                if (cr.moveToFirst()) {
                    int apnIndex = cr.getColumnIndex("apn");
                    if (apnIndex >= 0) {
                        apn = cr.getString(apnIndex);
                    }
                }
            } catch (Exception e) {
                LogApi.e(logTag, "getAPN:catch exception:" + e.getMessage());
            } finally {
                if (null != cr) {
                    cr.close();
                }
            }
            return apn;
        }

        /**
         * Returns the SSID exactly as WifiInfo.getSSID reports it, or null on any exception or
         * when no connection info exists.
         */
        private static String getWifiSsid(Context context) {
            String ssid = null;
            try {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr.getConnectionInfo() != null) {
                    ssid = wifiMgr.getConnectionInfo().getSSID();
                }
            } catch (Exception e) {
                LogApi.d(logTag, "getWifiSSID(),get wifi ssid is error.");
                return null;
            }

            if (null == ssid) {
                return null;
            }
            return ssid;
        }

        private static NetworkInfo getActiveNetworkInfo(Context context) {
            if (context == null) {
                return null;
            }
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getActiveNetworkInfo();
            }
            return null;
        }

        /**
         * Walks every network and returns true at the first CONNECTED one whose type is
         * TYPE_ETHERNET or is outside the listed mobile, Wi-Fi, WiMAX, Bluetooth and dummy types;
         * for such an unlisted type it also calls SciCfg.setUseNetType(4) first. Connected listed
         * types are skipped, so a device on Wi-Fi alone gives false.
         */
        public static boolean isEtherNetConnected(Context context) {
            if (context == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    switch (info[i].getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            break;
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                            break;
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                            break;
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                            break;
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            break;
                        case ConnectivityManager.TYPE_WIMAX:
                            break;
                        case ConnectivityManager.TYPE_BLUETOOTH:
                            break;
                        case ConnectivityManager.TYPE_DUMMY:
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            return true;
                        default:
                            LogApi.d(logTag, "isEtherNetConnected ,type[" + info[i].getType()
                                    + "].");
                            SciCfg.setUseNetType(otherNetType);
                            return true;
                    }
                }
            }
            return false;
        }

        public static void netConnect(Context context, boolean isFirstConnect) {
            if (isFirstConnect || !useEthernet) {
                notifyNetConnect(context);
            } else {
                if (isEtherNetConnected(context)) {
                    SciSys.notifyNetConnect(1, "0.0.0.0", "null", null);
                }
            }
        }

        /**
         * SciCfg.setUseNetType(2) is sent for both true and false, so the two calls differ only in
         * the local flag.
         */
        public static void setUseEthernet(boolean UseEthernet) {
            LogApi.d(logTag, "setUseEthernet() UseEthernet:" + UseEthernet);
            useEthernet = UseEthernet;
            SciCfg.setUseNetType(ethernetUseType);
        }

        public static boolean isUseEthernet() {
            return useEthernet;
        }

        /**
         * Reports the active network to SciSys.notifyNetConnect only when it is available. Mobile
         * types send the address and APN with code 8 for GPRS, EDGE, CDMA and 1xRTT, code 20 plus
         * LTE for an LTE subtype and code 5 otherwise. Other types send code 1 with the address
         * and Wi-Fi SSID, except that Ethernet mode suppresses types numbered below TYPE_ETHERNET
         * (9), e.g. Wi-Fi with value 1.
         */
        public static void notifyNetConnect(Context context) {
            NetworkInfo networkInfo = getActiveNetworkInfo(context);

            if (networkInfo == null) {
                return;
            }

            if (networkInfo.isAvailable()) {
                int type = networkInfo.getType();
                int subType;

                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        String ipStr = getIP(context);
                        String apnStr = getApn(context);
                        subType = networkInfo.getSubtype();
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                SciSys.notifyNetConnect(8, ipStr, null, apnStr);
                                break;
                            default:
                                // From API 11 the subtype is compared with 13; below API 11 a
                                // subtype of 0, TelephonyManager.NETWORK_TYPE_UNKNOWN, is sent
                                // with the LTE code.
                                boolean isLteOrLater = Build.VERSION.SDK_INT >= 11
                                        ? subType == lteSubtype
                                        : subType == 0;
                                if (isLteOrLater) {
                                    SciSys.notifyNetConnect(20, ipStr, "LTE", apnStr);
                                } else {
                                    SciSys.notifyNetConnect(5, ipStr, null, apnStr);
                                }
                                break;
                        }

                        break;
                    default:
                        if (useEthernet && type < ConnectivityManager.TYPE_ETHERNET) {
                            LogApi.i(logTag, "notifyNetConnect  use Ethernet type:" + type);
                            return;
                        }

                        SciSys.notifyNetConnect(1, getIP(context), getWifiSsid(context), null);
                        break;
                }
            }
        }

        /**
         * In Ethernet mode a disconnect is swallowed while isEtherNetConnected still finds an
         * Ethernet or unlisted link; in every other case SciSys is told the network is gone.
         */
        public static void notifyNetDisconnect(Context context) {
            if (useEthernet) {
                if (isEtherNetConnected(context)) {
                    LogApi.i(logTag, "notifyNetDisconnect Ethernet is available:");
                    return;
                }
            }

            SciSys.notifyNetDisconnect();
        }

        /**
         * Connected Wi-Fi is checked before mobile and gives WIFI. For a connected mobile network
         * the subtype decides: 13 (LTE) gives 4G, 3 and above except 4 gives 3G, and 0 to 2 or 4
         * give 2G, so EDGE (2) and CDMA (4) count as 2G and UMTS (3) as 3G. An active network that
         * is neither connected Wi-Fi nor connected mobile, such as Ethernet, falls through to
         * WIFI.
         */
        public static int getNetworkType(Context context) {
            if (context == null) {
                return NETWORK_TYPE_UNKNOWN;
            }
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return NETWORK_TYPE_UNKNOWN;
            }

            if (cm.getActiveNetworkInfo() == null) {
                return NETWORK_TYPE_UNKNOWN;
            }

            NetworkInfo wifiNet = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNet = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiNet != null && wifiNet.getState() == NetworkInfo.State.CONNECTED) {
                return NETWORK_TYPE_WIFI;
            }
            if (mobileNet != null && mobileNet.getState() == NetworkInfo.State.CONNECTED) {
                int mobileType = mobileNet.getSubtype();
                if (mobileType >= 3 && mobileType != 4) {
                    if (mobileType == TelephonyManager.NETWORK_TYPE_LTE) {
                        return NETWORK_TYPE_4G;
                    }
                    return NETWORK_TYPE_3G;
                }
                return NETWORK_TYPE_2G;
            }

            return NETWORK_TYPE_WIFI;
        }

        /**
         * True when the active network is available and has a non-empty type name other than
         * UNKNOW in any letter case.
         */
        public static boolean isNetworkAvailable(Context context) {

            NetworkInfo info = getActiveNetworkInfo(context);

            if (info == null) {
                return false;
            }

            LogApi.d(logTag, "isNetworkAvailable(), networkInfo.getTypeName = "
                    + info.getTypeName());
            return info.isAvailable() && !TextUtils.isEmpty(info.getTypeName())
                    && (!"UNKNOW".equalsIgnoreCase(info.getTypeName()));
        }

        private final static Uri preferApnUri = Uri
                .parse("content://telephony/carriers/preferapn");

        /**
         * timeLen is seconds: 5 forwards 5000 ms, and anything above 10000 is capped before
         * conversion; negative input is passed through unchecked.
         */
        public static int setDnsQryOnceTimeLen(long timeLen) {
            LogApi.d(logTag, "setDnsQryOnceTimeLen timeLen = " + timeLen + "s.");
            long timeLenMS = timeLen > maxDnsTimeout ? maxDnsTimeout : timeLen;
            timeLenMS = timeLenMS * 1000;
            return SciCfg.setDnsQryOnceTimeLen(timeLenMS);
        }

        /**
         * Same seconds-to-milliseconds conversion and cap as setDnsQryOnceTimeLen, applied to the
         * total query time.
         */
        public static int setDnsTotalQryTimeLen(long timeLen) {
            LogApi.d(logTag, "setDnsTotalQryTimeLen timeLen = " + timeLen + "s.");
            long timeLenMS = timeLen > maxDnsTimeout ? maxDnsTimeout : timeLen;
            timeLenMS = timeLenMS * 1000;
            return SciCfg.setDnsTotalQryTimeLen(timeLenMS);
        }
    }

    public static final class PhoneUtils {

        /**
         * Formats seconds as mm:ss, or hh:mm:ss once there is at least one hour; negative gives
         * null. Example: 3725 gives hh=1, mm=62 reduced to 2 and ss=5, so 01:02:05, while 125
         * gives 02:05. The 00 pattern sets only a minimum of two digits, so 100 hours prints as
         * 100.
         */
        public static String getCallDurationTime(final int seconds) {
            if (seconds < 0) {
                return null;
            }

            if (0 == seconds) {
                return "00:00";
            }

            int hh = seconds / 3600;
            int mm = seconds / 60;
            int ss = seconds % 60;

            // seconds / 60 counts all minutes, so the minutes already covered by hh are removed
            // with % 60.
            mm = mm >= 60 ? mm % 60 : mm;

            String sh = new DecimalFormat("00").format(hh);
            String sm = new DecimalFormat("00").format(mm);
            String ssc = new DecimalFormat("00").format(ss);

            if (hh > 0) {
                return sh + ":" + sm + ":" + ssc; // hh:mm:ss
            }

            return sm + ":" + ssc; // mm:ss
        }

        /**
         * Fixed values used only by formatNumberToInternational; setMoblieNumberPrefixParam
         * forwards its own arguments to CountryCodeUtil and does not change these fields.
         */
        private static String countryCode = "+86";
        private static String trunkPrefix = "0";

        /**
         * Trims, strips separators and applies the first matching rule: 00 plus the country digits
         * becomes the country code, a leading trunk prefix 0 is replaced by it, a leading + is
         * kept, and anything else gets it prepended. Examples: 0086123, 0123 and 123 all give
         * +86123. As the 00 rule tests only the configured country, 0044123 reaches the trunk rule
         * and gives +86044123; input that strips to nothing gives +86.
         */
        public static String formatNumberToInternational(String number) {
            if (TextUtils.isEmpty(number)) {
                LogApi.e(logTag, "formatNumberToInternational number is empty");
                return null;
            }
            String formatNumber = number.trim();
            String strippedNumber = PhoneNumberUtils.stripSeparators(formatNumber);
            // substring(4) skips exactly the two zeros plus the two country digits, which holds
            // for the fixed +86.
            if (strippedNumber.startsWith("00" + countryCode.substring(1))) {
                strippedNumber = countryCode + strippedNumber.substring(4);
                return strippedNumber;
            }

            if (trunkPrefix.length() > 0 && strippedNumber.startsWith(trunkPrefix)) {
                strippedNumber = countryCode + strippedNumber.substring(1);
                return strippedNumber;
            }

            if (strippedNumber.startsWith("+")) {
                return strippedNumber;
            } else {
                strippedNumber = countryCode + strippedNumber;
                return strippedNumber;
            }
        }

        /**
         * Removes only spaces, hyphens and parentheses; other characters such as dots or a leading
         * + stay. Null or blank input gives an empty string.
         */
        public static String phoneNumFomat(String number) {
            if (null == number || number.trim().equals("")) {
                return "";
            }
            String phoneNum = number.replace(" ", "");
            phoneNum = phoneNum.replace("-", "");
            phoneNum = phoneNum.replace("(", "");
            phoneNum = phoneNum.replace(")", "");
            return phoneNum;
        }

        /**
         * Needs a non-null context; only SIM_STATE_READY counts, so absent, locked or unknown SIM
         * states all give false.
         */
        public static boolean isSimCardReady(Context context) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return TelephonyManager.SIM_STATE_READY == tm.getSimState();
        }

        /**
         * Peels a SIP or tel URI down to a number and formats it internationally: takes the part
         * inside < >, then the part after tel:, then the part between sip: and @, then drops any
         * ;parameters. Example: <sip:123@host;user=phone> gives sip:123@host;user=phone, then 123,
         * then +86123. A < without >, or sip: without @, makes substring throw, which is caught
         * and returns null.
         */
        public static String extractNumberFromUri(String uri) {
            String formatNumber = null;

            if (TextUtils.isEmpty(uri)) {
                LogApi.e(logTag, "extractNumberFromUri uri is empty");
                return formatNumber;
            }
            try {
                String tmpUri = uri;
                int beginIndex = tmpUri.indexOf("<");
                if (beginIndex >= 0) {
                    int endIndex = tmpUri.indexOf(">", beginIndex);
                    tmpUri = tmpUri.substring(beginIndex + 1, endIndex);
                }

                beginIndex = tmpUri.indexOf("tel:");
                if (beginIndex >= 0) {
                    tmpUri = tmpUri.substring(beginIndex + 4);
                }

                beginIndex = tmpUri.indexOf("sip:");
                if (beginIndex >= 0) {
                    int endIndex = tmpUri.indexOf("@", beginIndex);
                    tmpUri = tmpUri.substring(beginIndex + 4, endIndex);
                }

                beginIndex = tmpUri.indexOf(";");
                if (beginIndex >= 0) {
                    tmpUri = tmpUri.substring(0, beginIndex);
                }
                formatNumber = formatNumberToInternational(tmpUri);
            } catch (Exception e) {
                LogApi.e(logTag, "extractNumberFromUri exception formatNumber is null");
            }

            return formatNumber;
        }

        public static int setMobileNumberPrefixSwitch(boolean isEnable) {
            return CountryCodeUtil.setAddNumberPrefixSwitch(isEnable);
        }

        public static int setMoblieNumberPrefixParam(String countryCode, String trunkPrefix,
                int maxLen, String[] excludePrefixList) {
            return CountryCodeUtil.setAddNumberPrefixParam(countryCode, trunkPrefix, maxLen,
                excludePrefixList);
        }

        /**
         * Empty input short-circuits to null without calling SciCfg.
         */
        public static String adjustNumberToUri(String uri) {
            if (TextUtils.isEmpty(uri)) {
                return null;
            }
            return SciCfg.adjustNumberToUriX(uri);
        }

        /**
         * Formatting characters are removed first; a null or blank number returns an empty string
         * instead of calling SciCfg.
         */
        public static String getOnlyUri(String number) {
            String formatNumber = phoneNumFomat(number);
            if (TextUtils.isEmpty(formatNumber)) {
                return "";
            }
            return SciCfg.getOnlyUri(formatNumber);
        }

        /**
         * Both sides are cleaned by phoneNumFomat first, so null and blank URIs reach SciCfg as
         * empty strings.
         */
        public static boolean compareUri(String firstUri, String secondUri) {
            return SciCfg.compareUri(phoneNumFomat(firstUri), phoneNumFomat(secondUri));
        }

        public static int setMaxUriLenForCmp(final int maxLen) {
            return SciCfg.setMaxUriLenForCmp(maxLen);
        }

        public static int getMaxUriLenForCmp() {
            return SciCfg.getMaxUriLenForCmp();
        }
    }

    /**
     * Storage-volume selection and basic file operations used by the image helpers and by the
     * paths fixed at SysApi class initialization.
     */
    public static final class FileUtils {
        private static final String logTag = SysApi.class.getSimpleName() + "$"
                + FileUtils.class.getSimpleName();
        /**
         * Accumulator for _getFiles; getListFiles replaces it on every call, so two listings must
         * not run at the same time.
         */
        private static List<String> fileList;

        /**
         * Primary external storage path with a trailing separator added.
         */
        public static String getSDCardRoot() {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }

        /**
         * Chooses the directory whose volume has the most free space and returns it with /RCS
         * appended. On API 19 and later the candidates are the app's external files directories;
         * below that they are the primary external storage, /mnt/sdcard2 and /mnt/emmc, with the
         * app's internal files directory used when all three report 0. When nothing is chosen
         * sdcard stays null and the result is the text null/RCS.
         */
        public static String getSaveFilePath() {
            String path = null;
            String sdcard = null;
            if (Build.VERSION.SDK_INT >= 19) {
                if (null == RCSApplication.getInstance()) {
                    LogApi.e(logTag, "The Application is not init by RCSApplication!!");
                } else {
                    File[] files = RCSApplication.getInstance().getExternalFilesDirs(null);
                    if (files != null) {
                        long maxSpace = 0;
                        long externaltStorageAvailableSpace = 0;
                        for (File file : files) {
                            // getExternalFilesDirs may return null entries for volumes that are
                            // not available, so those are skipped.
                            if (file != null && file.exists()) {
                                String filesDirPath = file.getAbsolutePath();
                                int index = filesDirPath.indexOf("Android");
                                if (index != -1) {
                                    // The text before Android is the volume root, e.g.
                                    // /storage/emulated/0/ for
                                    // /storage/emulated/0/Android/data/<package>/files, and free
                                    // space is measured there.
                                    String parent = filesDirPath.substring(0, index);
                                    // The mount state tested is that of the primary external
                                    // storage, and it is applied to every volume in the list.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        File dirPatch = new File(parent);
                                        if (dirPatch.exists()) {
                                            StatFs stat = new StatFs(parent);
                                            long blockSize = stat.getBlockSize();
                                            long availableBlocks = stat.getAvailableBlocks();
                                            externaltStorageAvailableSpace = availableBlocks * blockSize;
                                        } else {
                                            externaltStorageAvailableSpace = 0;
                                        }
                                    } else {
                                        externaltStorageAvailableSpace = 0;
                                    }
                                    // <= lets a later volume with equal space win, and lets the
                                    // first qualifying directory be picked even when its free
                                    // space is 0.
                                    if (maxSpace <= externaltStorageAvailableSpace) {
                                        sdcard = filesDirPath;
                                        maxSpace = externaltStorageAvailableSpace;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                long externaltStorageAvailableSpace = getExternalStorageAvailableSpace();
                long sdcard2StorageAvailableSpace = getSdcard2AvailableSpace();
                long emmcStorageAvailableSpace = getEmmcAvailableSpace();
                long maxSpace = maxOfThree(externaltStorageAvailableSpace,
                        sdcard2StorageAvailableSpace, emmcStorageAvailableSpace);

                // maxOfThree returns one of the three inputs, so the first equal one in this order
                // wins: primary storage, then sdcard2, then emmc.
                if (maxSpace == externaltStorageAvailableSpace) {
                    sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else if (maxSpace == sdcard2StorageAvailableSpace) {
                    sdcard = "/mnt/sdcard2";
                } else if (maxSpace == emmcStorageAvailableSpace) {
                    sdcard = "/mnt/emmc";
                }

                if (null != RCSApplication.getInstance() && 0 == maxSpace) {
                    sdcard = RCSApplication.getInstance().getFilesDir().getAbsolutePath();
                }
            }

            path = sdcard + File.separator + "RCS";
            return path;
        }

        /**
         * True when any of the three volumes reports more than 0 free bytes; it is a free-space
         * test, not a check for a removable card.
         */
        public static boolean isExistSDCard() {
            long size = getAvailableSizeOfSDCard();
            return (size > 0);
        }

        public static long getAvailableSizeOfSDCard() {
            long externaltStorageAvailableSpace = getExternalStorageAvailableSpace();
            long sdcard2StorageAvailableSpace = getSdcard2AvailableSpace();
            long emmcStorageAvailableSpace = getEmmcAvailableSpace();
            long maxSpace = maxOfThree(externaltStorageAvailableSpace,
                    sdcard2StorageAvailableSpace, emmcStorageAvailableSpace);

            return maxSpace;
        }

        private static long getExternalStorageAvailableSpace() {
            boolean result = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (!result) {
                return 0;
            }
            File dir = Environment.getExternalStorageDirectory();
            if (!dir.exists()) {
                return 0;
            }
            long externaltStorageAvailableSpace = 0;
            try {
                LogApi.e(logTag, "getExternaltStorageAvailableSpace start tyr catch");
                // Block size and count are stored as long before multiplying, so large volumes do
                // not overflow: 4096 × 1,000,000 gives 4,096,000,000, more than an int holds.
                StatFs fs = new StatFs(dir.getPath());
                long blockSize = fs.getBlockSize();
                long availableBlocks = fs.getAvailableBlocks();
                externaltStorageAvailableSpace = availableBlocks * blockSize;
            } catch (IllegalArgumentException e) {
                LogApi.e(logTag,
                        "getExternaltStorageAvailableSpace IllegalArgumentException:"
                                + e.getMessage());
            }

            return externaltStorageAvailableSpace;
        }

        /**
         * Counts only while the primary external storage is mounted, then measures the fixed
         * /mnt/sdcard2 path; StatFs rejecting the path leaves 0.
         */
        private static long getSdcard2AvailableSpace() {
            boolean result = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (!result) {
                return 0;
            }
            File dir = new File("/mnt/sdcard2");
            if (!dir.exists()) {
                return 0;
            }
            long sdcard2StorageAvailableSpace = 0;
            try {
                LogApi.e(logTag, "getSdcard2StorageAvailableSpace start tyr catch");
                StatFs fs = new StatFs("/mnt/sdcard2");
                long blockSize = fs.getBlockSize();
                long availableBlocks = fs.getAvailableBlocks();
                sdcard2StorageAvailableSpace = availableBlocks * blockSize;
            } catch (IllegalArgumentException e) {
                LogApi.e(logTag,
                        "getSdcard2StorageAvailableSpace IllegalArgumentException:"
                                + e.getMessage());
            }

            return sdcard2StorageAvailableSpace;
        }

        /**
         * Unlike the other two volumes, no mount state is tested; the directory only has to exist.
         */
        private static long getEmmcAvailableSpace() {
            File dir = new File("/mnt/emmc");
            if (!dir.exists()) {
                return 0;
            }
            long emmcStorageAvailableSpace = 0;
            try {
                LogApi.e(logTag, "getEmmcStorageAvailableSpace start tyr catch");
                StatFs fs = new StatFs("/mnt/emmc");
                long blockSize = fs.getBlockSize();
                long availableBlocks = fs.getAvailableBlocks();
                emmcStorageAvailableSpace = availableBlocks * blockSize;
            } catch (IllegalArgumentException e) {
                LogApi.e(logTag, "getEmmcStorageAvailableSpace IllegalArgumentException:"
                        + e.getMessage());
            }

            return emmcStorageAvailableSpace;
        }

        /**
         * Free bytes on the volume holding the app's internal files directory, or 0 without an
         * RCSApplication instance; an IllegalArgumentException from StatFs is not caught here.
         */
        public static long getSystemAvailableSpace() {
            String path = null;
            if (null != RCSApplication.getInstance()) {
                path = RCSApplication.getInstance().getFilesDir().getAbsolutePath();
            }
            if (TextUtils.isEmpty(path)) {
                return 0;
            }
            File dir = new File(path);
            if (!dir.exists()) {
                return 0;
            }
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSize();
            long availableBlocks = fs.getAvailableBlocks();
            return blockSize * availableBlocks;
        }

        /**
         * Writes every file into zippedFile as a flat entry named by its file name only. A file
         * that cannot be opened, such as a directory, or whose name repeats an earlier entry makes
         * addFileToZip hit an IOException that it logs, so that file is left out and the rest
         * continue. A failure to create zippedFile is logged and nothing is written.
         */
        public static void zipFiles(File[] files, File zippedFile) {
            ZipOutputStream zout = null;
            try {
                zout = new ZipOutputStream(new FileOutputStream(zippedFile));
                for (int i = 0; i < files.length; i++) {
                    addFileToZip(files[i], zout);
                }
            } catch (IOException e) {
                LogApi.e(logTag, "output zip file stream exception:" + e.getMessage());
            } finally {
                if (null != zout) {
                    try {
                        zout.close();
                    } catch (IOException e) {
                        LogApi.e(logTag, "output stream close exception:" + e.getMessage());
                    }
                }
            }
        }

        private static void addFileToZip(File file, ZipOutputStream zout) {
            FileInputStream fis = null;
            try {
                byte[] buffer = new byte[1024];
                fis = SysApi.getFileInputStream(file);
                zout.putNextEntry(new ZipEntry(file.getName()));
                int readNum = 0;
                // Copies in 1 KB chunks until read returns -1 at end of file.
                while (0 < (readNum = fis.read(buffer))) {
                    zout.write(buffer, 0, readNum);
                }
                zout.closeEntry();

                // Closed here and nulled so the finally block does not close it a second time.
                fis.close();
                fis = null;
            } catch (IOException e) {
                LogApi.e(logTag, "input file stream exception:" + e.getMessage());
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogApi.e(logTag, "input stream close exception:" + e.getMessage());
                    }
                }
            }
        }

        /**
         * Collapses doubled separators, e.g. a//b becomes a/b while a///b only becomes a//b since
         * replaceAll does not rescan, makes missing parent directories and creates the file if
         * absent. The File is returned whether it was just created or already existed; an empty
         * path gives null, and an IOException from createNewFile reaches the caller.
         */
        public static File createFile(String path) throws IOException {
            if (TextUtils.isEmpty(path)) {
                LogApi.d(logTag, "filePath is null.");
                return null;
            }
            String filePath = path.replaceAll(File.separator + File.separator, File.separator);
            File file = new File(filePath);

            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    LogApi.e(logTag, "createFile mkdirs failed");
                }
            }

            if (file.createNewFile()) {
                Log.i(logTag, "make success");
            } else {
                Log.i(logTag, "the file is exits");
            }

            return file;
        }

        /**
         * A missing file and a failed delete are only logged; a null path does nothing.
         */
        public static void deleteFile(String filePath) {
            Log.d(logTag, "deleteFile() filePath:" + filePath);
            if (filePath == null) {
                return;
            }
            File file = new File(filePath);
            if (!file.delete()) {
                LogApi.e(logTag, "deleteFile failed");
            }
        }

        public static boolean isFileExist(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            File file = new File(filePath);
            return file.exists();
        }

        /**
         * Lists absolute paths whose text after the last dot equals extension exactly and
         * case-sensitively, without the dot, so txt and not .txt; a null or empty extension lists
         * everything. With isNeedRecursive directories are descended into and never listed
         * themselves; without it path itself is treated as one entry, even when it is a directory.
         */
        public static List<String> getListFiles(String path, String extension,
                boolean isNeedRecursive) {
            fileList = new ArrayList<String>();
            File file = new File(path);
            return _getFiles(file, extension, isNeedRecursive);
        }

        private static List<String> _getFiles(File file, String extension,
                boolean isNeedRecursive) {
            if (file.isDirectory() && isNeedRecursive) {
                File[] files = file.listFiles();
                if (files == null) {
                    return fileList;
                }
                for (int i = 0; i < files.length; i++) {
                    _getFiles(files[i], extension, isNeedRecursive);
                }
            } else {
                String name = file.getAbsolutePath();
                if (extension == null || extension.equals("")) {
                    fileList.add(name);
                } else {
                    // lastIndexOf runs over the whole absolute path, so a file with no extension
                    // inside a directory whose name has a dot, e.g. /a.b/file, yields b/file and
                    // does not match.
                    int subIndex = name.lastIndexOf(".");
                    if (subIndex != -1) {
                        name = name.substring(subIndex + 1, name.length());
                    } else {
                        name = "";
                    }
                    if (name.equals(extension)) {
                        fileList.add(file.getAbsolutePath());
                    }
                }
            }
            return fileList;
        }

        /**
         * Copies in 1 KB chunks. Returns false when the source is missing, not a regular file or
         * unreadable, and when writing fails, which removes the incomplete target. When
         * isToOverWrite is set, an existing target is deleted first.
         */
        public static boolean copyfile(File srcFile, File dstFile, boolean isToOverWrite) {
            boolean result = false;
            if (!srcFile.exists() || !srcFile.isFile()) {
                return false;
            }

            if (!srcFile.canRead())
                return false;

            // A failed mkdirs is only logged; opening the target then throws
            // FileNotFoundException, which the inner catch handles by deleting the target and
            // returning false.
            if (!dstFile.getParentFile().exists()) {
                if (!dstFile.getParentFile().mkdirs()) {
                    LogApi.e(logTag, "copyfile mkdirs failed");
                }
            }
            if (dstFile.exists() && isToOverWrite) {
                if (!dstFile.delete()) {
                    LogApi.e(logTag, "copyfile delete failed");
                }
            }

            FileInputStream fis = null;
            try {
                // An IOException while opening the source lands in the outer catch and leaves
                // result false.
                fis = SysApi.getFileInputStream(srcFile);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(dstFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = fis.read(buffer);
                        if (read > 0) {
                            fos.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }

                } catch (IOException e) {
                    LogApi.e(logTag, "writeToOutFile:" + e.getMessage());
                    if (!dstFile.delete()) {
                        LogApi.e(logTag, "copyfile delete failed");
                    }
                    return false;
                } finally {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            LogApi.e(logTag, "writeToOutFile:" + e.getMessage());
                        }
                    }
                }

                // result becomes true once every byte is written; a write error returns false.
                result = true;
            } catch (IOException e) {
                LogApi.e(logTag, "copyfile:" + e.getMessage());
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LogApi.e(logTag, "copyfile:" + e.getMessage());
                    }
                }
            }
            return result;
        }

        /**
         * Gives back the same path when nothing exists there, otherwise the first free name with
         * (n) inserted before the last extension, counting from 1: when pic.jpeg and pic(1).jpeg
         * exist, pic(2).jpeg comes back. a.tar.gz becomes a.tar(1).gz, and a name without a dot
         * gets the counter at its end. The name is only checked, not reserved, so another writer
         * can take it before it is used.
         */
        public static String existThenRenameFile(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                LogApi.e(logTag, "existThenRenameFile filePath is empty.");
                return null;
            }

            String newEndName = "";
            int count = 0;
            File file = new File(filePath);
            String fileName = file.getName();

            int index = fileName.lastIndexOf(".");
            if (-1 != index) {
                String name = fileName.substring(0, index);
                String suffix = fileName.substring(index + 1);
                newEndName = fileName;

                while (file.exists()) {
                    count++;
                    newEndName = name + "(" + count + ")" + "." + suffix;
                    file = new File(file.getParent(), newEndName);
                }
            } else {
                String name = fileName;
                newEndName = name;

                while (file.exists()) {
                    count++;
                    newEndName = name + "(" + count + ")";
                    file = new File(file.getParent(), newEndName);
                }
            }

            String newFileName = file.getParent() + File.separator + newEndName;

            return newFileName;
        }

        /**
         * Largest of three values; callers then compare the result by equality with each input to
         * learn which volume it came from.
         */
        private static long maxOfThree(long a, long b, long c) {
            long max = a;
            if (max < b) {
                max = b;
            }

            if (max < c) {
                max = c;
            }

            return max;
        }
    }

    public static String getSDKVersion() {
        return SciSys.getVersion();
    }

    public static int setLogLevel(final int ulVal) {
        return SciCfg.setLogLevel(ulVal);
    }

    public static int setTmsAuthAlgorithm(final int ulAlgorithmType) {
        SciLog.logApi(logTag, "setTmsAuthAlgorithm: AlgorithmType = " + ulAlgorithmType);
        return SciCfg.setTmsAuthAlgorithm(ulAlgorithmType);
    }

    /**
     * The flag reaches SciCfg as 1 for true and 0 for false; setShareHttpConnect converts its flag
     * the same way.
     */
    public static int setLogEncrypt(final boolean bEncrypt) {
        return SciCfg.setLogEncrypt(bEncrypt ? 1 : 0);
    }

    public static int setShareHttpConnect(final boolean bIsShare) {
        return SciCfg.setShareHttpConnect(bIsShare ? 1 : 0);
    }

    /**
     * The caller's version gets a fixed suffix appended before it reaches SciCfg; the
     * DmVersionInfo overload passes its text without adding one.
     */
    public static int setDMVersion(final String version) {
        return SciCfg.setDmCurVersion(version + "-02230000");
    }

    public static int setDMVersion(final DmVersionInfo dmVerInfo) {
        return SciCfg.setDmCurVersion(dmVerInfo.getVersionInfo());
    }

    public static String getSDKBuildTime() {
        return SciSys.getBuildTime();
    }

    public static final String DM_COMMON_RCSMODULES = "./HuaweiExt/Common/RCSModules";

    public static final String DM_COMMON_SUPPORTVOLTE = "./HuaweiExt/Common/SupportVoLTE";

    /**
     * The four keys tested here are read through SciCfg.getDmLargeParam and all others through
     * SciSys.getDMParamConfig. The constants sit on the left of equals, so a null name fails the
     * test and goes to SciSys. Only the name is logged, not the value.
     */
    public static String getDMConfig(final String parmNameStr) {
        String value = null;
        if (SHOW_MESSAGE_VALUE.equals(parmNameStr)
                || DM_OPENAPI_DEVCFG.equals(parmNameStr)
                || DM_RCS_USERPWD.equals(parmNameStr)
                || DM_OPENAPI_IMPI.equals(parmNameStr)) {
            value = SciCfg.getDmLargeParam(parmNameStr);
        } else {
            value = SciSys.getDMParamConfig(parmNameStr);
        }
        LogApi.d(logTag, "getDMConfig parmNameStr = " + parmNameStr);
        return value;
    }

    public static String getEncryApkSig(Context packageContext) {
        return SciSys.getEnApkSig(packageContext);
    }

    public static int setNotifyFilter(int type, String productName) {
        return SciSys.setNotifyFilter(type, productName);
    }

    public static int setAppOnForeGround(boolean isOnForeground) {
        return SciSys.setAppOnForeGround(isOnForeground);
    }

    /**
     * Null data, or a null or empty key or IV, returns null without calling SciSys, while an empty
     * data array is still passed on; aes128cbcDecryptData applies the same checks.
     */
    public static String aes128cbcEncryptData(byte[] bstrVal, String aeskeyString, String ivString) {

        if (null == bstrVal) {
            LogApi.e(logTag, "aes128cbcEncryptData bstrVal is null!");
            return null;
        }

        if (null == aeskeyString || aeskeyString.length() <= 0) {
            LogApi.e(logTag, "aes128cbcEncryptData aeskeyString is null!");
            return null;
        }

        if (null == ivString || ivString.length() <= 0) {
            LogApi.e(logTag, "aes128cbcEncryptData ivString is null!");
            return null;
        }

        return SciSys.aes128cbcEncryptData(bstrVal, aeskeyString, ivString);
    }

    public static String aes128cbcDecryptData(byte[] bstrVal, String aeskeyString, String ivString) {

        if (null == bstrVal) {
            LogApi.e(logTag, "aes128cbcDecryptData bstrVal is null!");
            return null;
        }

        if (null == aeskeyString || aeskeyString.length() <= 0) {
            LogApi.e(logTag, "aes128cbcDecryptData aeskeyString is null!");
            return null;
        }

        if (null == ivString || ivString.length() <= 0) {
            LogApi.e(logTag, "aes128cbcDecryptData ivString is null!");
            return null;
        }

        return SciSys.aes128cbcDecryptData(bstrVal, aeskeyString, ivString);
    }

    public static String CreatRandAesIv() {
        return SciSys.CreatRandAesIv();
    }

    public static final String DM_RCS_IMPU = " ./3GPP_IMS/RCS/Public_user_identity_List/1/Public_user_identity";

    /**
     * DM node path; this one and DM_OPENAPI_IMPI, DM_OPENAPI_DEVCFG and SHOW_MESSAGE_VALUE are the
     * keys getDMConfig reads through SciCfg.getDmLargeParam.
     */
    public static final String DM_RCS_USERPWD = "./3GPP_IMS/RCS/Ext/RCS/UserPwd";

    public static final String DM_VERS_VERSION = "./HuaweiExt/VERS/version";

    public static final String DM_MASS_FILE_MAXSIZE = "./HuaweiExt/IM/MassFileMaxSize";

    public static final String DM_MASSMSG_MEMBER_MAXSIZE = "./IM/RCS/Ext/RCS/MassMsgMemberMaxSize";

    public static final String DM_IM_SUPPORT_MASSMESSAGE = "./HuaweiExt/IM/Supportmass";

    public static final String DM_OPENAPI_DEVCFG = "./HuaweiExt/OpenApi/DevCfgParam";

    public static final String DM_OPENAPI_NTPSERVER = "./HuaweiExt/OpenApi/NTPServerParam";

    public static final String DM_OPENAPI_IMPI = "./3GPP_IMS/RCS/Private_user_identity";

    public static final String DM_OPENAPI_NABSERVERADDR = "./HuaweiExt/OpenApi/NABServerAddr";

    public static final String DM_OPENAPI_NABSERVERADDRTYPE = "./HuaweiExt/OpenApi/NABServerAddrType";

    public static final String DM_OPENAPI_SSOSERVERADDR = "./HuaweiExt/OpenApi/SSOServerAddr";

    public static final String DM_OPENAPI_SSOSERVERADDRTYPE = "./HuaweiExt/OpenApi/SSOServerAddrType";

    public static final String DM_OPENAPI_PROFILEASADDR = "./HuaweiExt/OpenApi/ProfileASAddr";

    public static final String DM_OPENAPI_PROFILEASADDRTYPE = "./HuaweiExt/OpenApi/ProfileASAddrType";

    public static final String DM_OPENAPI_PUBLICACCOUNTASADDR = "./HuaweiExt/OpenApi/PublicAccountASAddr";

    public static final String DM_OPENAPI_PUBLICACCOUNTASADDRTYPE = "./HuaweiExt/OpenApi/PublicAccountASAddrType";

    public static final String DM_OPENAPI_STOREADDRESS = "./HuaweiExt/OpenApi/StoreAddressParam";

    public static final String DM_OPENAPI_STOREACCESS = "./HuaweiExt/OpenApi/StoreAccessParam";

    public static final String DM_OPENAPI_ISSUPPORTAUTOUPLOG = "./HuaweiExt/OpenApi/IsSupportAutoUplog";

    public static final String DM_OPENAPI_DELIVERY_TIMEOUT = "./APPLICATION/joyn/deliveryTimeout";

    public static final String DM_OPENAPI_MESSAGING_UX = "./APPLICATION/joyn/messagingUX";

    public static final String DM_OPENAPI_MSG_CAP_VALIDITY = "./CapDiscovery/Ext/RCS-e/msgCapValidity";

    public static final String DM_OPENAPI_MAXSIZE1TO1IM = "./IM/RCS/Ext/RCS-e/maxSize1to1Im";

    public static final String DM_OPENAPI_IMCAPALWAYSON = "./IM/RCS/Ext/RCS-e/imCapAlwaysON";

    public static final String DM_OPENAPI_IMSESSIONSTART = "./IM/RCS/Ext/RCS-e/imSessionStart";

    public static final String DM_OPENAPI_AUTACCEPT = "./IM/RCS/Ext/RCS-e/AutAccept";

    public static final String DM_OPENAPI_FTCAPALWAYSON = "./IM/RCS/Ext/RCS-e/fileCapAlwaysON";

    public static final String DM_OPENAPI_FTAUTACCEPT = "./IM/RCS/Ext/RCS-e/ftAutAccept";

    public static final String DM_OPENAPI_FTDEFAULTMECH = "./APPLICATION/IM/ftDefaultMech";

    public static final String DM_OPENAPI_FT_STANDFW_ENABLED = "./APPLICATION/IM/ftStAndFwEnabled";

    public static final String DM_OPENAPI_FTWARNSIZE = "./IM/RCS/Ext/RCS-e/ftWarnSize";

    public static final String DM_OPENAPI_MAXSIZEFILETR = "./IM/RCS/Ext/RCS/MaxSizeFileTr";

    public static final String DM_OPENAPI_IMWARNSF = "./IM/RCS/Ext/RCS-e/imWarnSF";

    public static final String DM_OPENAPI_MAX_ADHOC_GROUP_SIZE = "./IM/RCS/Ext/RCS-e/max_adhoc_group_size";

    public static final String DM_OPENAPI_GROUP_AUTACCEPT = "./IM/RCS/Ext/RCS-e/AutAcceptGroupChat";

    public static final String DM_OPENAPI_MAXSIZEGROUPIM = "./IM/RCS/Ext/RCS-e/maxSizeGroupIm";

    public static final String DM_OPENAPI_MAXTIMEVIDEOSHARE = "./3GPP_IMS/RCS/MaxTimeVideoShare";

    public static final String DM_OPENAPI_MAXSIZEIMAGESHARE = "./3GPP_IMS/RCS/MaxSizeImageShare";

    public static final String DM_OPENAPI_FTHTTPCAPALWAYSON = "./APPLICATION/joyn/ftHTTPCapAlwaysOn";

    public static final String SHOW_MESSAGE_VALUE = "./HuaweiExt/MSG/message";

    public static final String SHOW_MESSAGE_ACCEPT_BTN = "./HuaweiExt/MSG/Accept_btn";

    public static final String SHOW_MESSAGE_REJECT_BTN = "./HuaweiExt/MSG/Reject_btn";

    public static final String SHOW_MESSAGE_TITLE = "./HuaweiExt/MSG/title";

    public static final String VALUE_MAJOR_TYPE_APP_RCS = "00";

    public static final String VALUE_MAJOR_TYPE_APP_UC = "01";

    public static final String VALUE_MAJOR_TYPE_APP_IPC = "03";

    public static final String VALUE_MAJOR_TYPE_APP_RESERVE = "00";

    public static final String VALUE_MAJOR_TYPE_PLATFORM_PC = "01";

    public static final String VALUE_MAJOR_TYPE_PLATFORM_MOBILE = "02";

    public static final String VALUE_MAJOR_TYPE_PLATFORM_PAD = "03";

    public static final String VALUE_MAJOR_TYPE_PLATFORM_STB = "04";

    public static final String VALUE_MAJOR_TYPE_PLATFORM_CAMERA = "05";

    public static final String VALUE_MAJOR_TYPE_OS_WINDOWS = "01";

    public static final String VALUE_MAJOR_TYPE_OS_LINUX = "02";

    public static final String VALUE_MAJOR_TYPE_OS_ANDROID = "23";

    public static final String VALUE_MAJOR_TYPE_OS_IOS = "10";

    /**
     * Doubles single quotes for SQL literals and puts '/' before the escape character '/' itself,
     * the LIKE wildcards '_' and '%' and before '[' and '^'. The query must declare '/' as its
     * ESCAPE character. Example: "it's_5%/" gives "it''s/_5/%//". A null input gives "".
     */
    public static String sqliteConditionTranslate(String origStr) {
        if (null == origStr) {
            return "";
        }
        // Order matters: / is doubled first so the escape slashes added by the later replacements
        // are not doubled again; running it last would turn _ into //_ instead of /_.
        return origStr.replace("/", "//").replace("'", "''").replace("_", "/_")
                .replace("[", "/[")
                .replace("^", "/^")
                .replace("%", "/%");
    }

    /**
     * Packs fifteen SysJointInfo strings into a SciXBuffer at indices 0 to 14, each with its
     * String.length(), which counts UTF-16 chars, asks SciSys to encrypt the buffer for type and
     * deletes the buffer before returning the result. A handle of 0 means creation failed and
     * gives null; every getter must return non-null, since length() is called on each.
     */
    public static String EncryptJointData(int type, SysJointInfo sysJointInfo) {
        long buffer = SciXBuffer.XBufCreate("SysJointInfo");
        if (0 == buffer) {
            LogApi.e(logTag, "EncryptJointData SciXBuffer.XBufCreate failed!");
            return null;
        }

        SciXBuffer.XBufAddStrWithLen(buffer, 0,
                sysJointInfo.getParam_A(),
                sysJointInfo.getParam_A().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 1,
                sysJointInfo.getPhone(), sysJointInfo.getPhone().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 2,
                sysJointInfo.getFix(),
                sysJointInfo.getFix().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 3,
                sysJointInfo.getParam_B(),
                sysJointInfo.getParam_B().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 4,
                sysJointInfo.getParam_SRC(),
                sysJointInfo.getParam_SRC().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 5,
                sysJointInfo.getNonce(),
                sysJointInfo.getNonce().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 6,
                sysJointInfo.getSmsCode(),
                sysJointInfo.getSmsCode().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 7,
                sysJointInfo.getPasswdLen(),
                sysJointInfo.getPasswdLen().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 8,
                sysJointInfo.getPasswd(),
                sysJointInfo.getPasswd().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 9,
                sysJointInfo.getInviteCodeLen(),
                sysJointInfo.getInviteCodeLen().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 10,
                sysJointInfo.getInviteCode(),
                sysJointInfo.getInviteCode().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 11,
                sysJointInfo.getParam_C(),
                sysJointInfo.getParam_C().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 12,
                sysJointInfo.getAppID(),
                sysJointInfo.getAppID().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 13,
                sysJointInfo.getAesKey(),
                sysJointInfo.getAesKey().length());
        SciXBuffer.XBufAddStrWithLen(buffer, 14,
                sysJointInfo.getAesIv(),
                sysJointInfo.getAesIv().length());

        String encryptString = SciSys.EncryptJointData(type, buffer);
        SciXBuffer.XBufDelete(buffer);
        return encryptString;
    }

    /**
     * An empty or null name returns null instead of throwing, so callers must handle a null
     * stream; a missing or unreadable file still throws FileNotFoundException.
     */
    public static FileInputStream getFileInputStream(String fileName)
            throws FileNotFoundException {
        if (TextUtils.isEmpty(fileName)) {
            LogApi.e(logTag, "getFileInputStream path is null");
            return null;
        } else {
            return new FileInputStream(fileName);
        }
    }

    /**
     * File overload with the same contract: null gives null, and a file that cannot be opened
     * throws FileNotFoundException.
     */
    public static FileInputStream getFileInputStream(File file)
            throws FileNotFoundException {
        if (null == file) {
            LogApi.e(logTag, "getFileInputStream file is null");
            return null;
        } else {
            return new FileInputStream(file);
        }
    }

    /**
     * An empty path is turned into null before it reaches SciCfg, so both forms are handled alike.
     */
    public static int setTrustCaFilePath(String path) {
        if (null == path || path.equals("")) {
            return SciCfg.setTrustCaFilePath(null);
        }
        return SciCfg.setTrustCaFilePath(path);
    }
}
