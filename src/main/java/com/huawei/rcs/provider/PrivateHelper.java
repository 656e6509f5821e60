/*
 * Owns the app-private SQLite database with favourite contact, capability, presence, own profile
 * and CAB contact tables, shared through one process-wide helper. getInstance creates the helper
 * lazily at schema version 8. SQLiteOpenHelper then calls onCreate for a new file, or onUpgrade
 * for an older one, when the database is first opened. onCreate builds the current schema in one
 * pass, while onUpgrade either rebuilds from scratch or adds the missing columns step by step.
 */
package com.huawei.rcs.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

public class PrivateHelper extends SQLiteOpenHelper {
    /**
     * While this is set, the name passed to later getInstance calls is ignored.
     */
    private static PrivateHelper instance = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column lists must equal the result of running onUpgrade, so a fresh install and an
        // upgraded database end with the same tables.
        db.execSQL("CREATE TABLE FavouriteContact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER); ");
        db.execSQL("CREATE TABLE Capability ( _id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, sip_number TEXT, iActiveStatus INTEGER, iRCSType INTEGER, iLastCheckTime LONG, bIsSuptIm INTEGER, bIsSuptFt INTEGER, bIsSuptIs INTEGER, bIsSuptVs INTEGER, bIsSuptSp INTEGER, bIsSuptDp INTEGER, bIsSuptMt INTEGER, bIsSuptCs INTEGER, bIsSuptAc INTEGER, bIsSuptVc INTEGER, bIsSuptSms INTEGER, bIsSuptLs INTEGER, bIsSuptNab INTEGER, bIsSuptPs INTEGER, bIsSuptFTvHTTP INTEGER, bIsSuptBarCycle INTEGER); ");
        db.execSQL("CREATE TABLE Presence ( _id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, sip_number TEXT, relation INTEGER, userType INTEGER, sGroup TEXT, ideviceType INTEGER, autoDiscoveryFlag INTEGER, iconPath TEXT,  iconEtag TEXT,  iconMD5 TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  nickName TEXT,  noteName TEXT,  homePage TEXT,  socialNetwork TEXT,  note TEXT,  bRead INTEGER, customText1 TEXT,  customText2 TEXT,  customText3 TEXT,  customText4 TEXT,  customText5 TEXT,  customText6 TEXT,  customText7 TEXT,  customText8 TEXT); ");
        db.execSQL("CREATE TABLE MyInfo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT, iconPath TEXT,  iconEtag TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  nickName TEXT,  homePage TEXT,  socialNetwork TEXT,  note TEXT,  status INTEGER); ");
        db.execSQL("CREATE TABLE CABContact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER, name TEXT, contact_id LONG,raw_contact_id LONG,phones TEXT); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases from 3 onward have no break, so an older version runs every later step in order.
        // Example: from version 5, Presence.noteName is added, then Capability.bIsSuptBarCycle,
        // then the eight customText columns, stopping at default.
        switch (oldVersion) {
            case 1:
            case 2:
                // Versions 1 and 2 are not migrated: all five tables are dropped and recreated, so
                // their rows are lost.
                db.execSQL("DROP TABLE IF EXISTS FavouriteContact");
                db.execSQL("DROP TABLE IF EXISTS Capability");
                db.execSQL("DROP TABLE IF EXISTS Presence");
                db.execSQL("DROP TABLE IF EXISTS MyInfo");
                db.execSQL("DROP TABLE IF EXISTS CABContact");
                onCreate(db);
                return;
            case 3:
                Cursor cursor = null;
                int iCount = 0;
                long beginMillis;
                try {
                    // only_number starts empty in both tables and is then filled row by row from
                    // sip_number through getOnlyUri.
                    db.execSQL("Alter TABLE Capability add only_number TEXT");
                    db.execSQL("Alter TABLE Presence add only_number TEXT");
                    beginMillis = System.currentTimeMillis();
                    cursor = db.rawQuery("select sip_number from Capability", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("sip_number");
                        do {
                            String sipNumber = cursor.getString(columnIndex);
                            // The update matches on sip_number, so rows sharing a number all get
                            // the same derived value.
                            db.execSQL("update Capability set only_number = ? where sip_number = ?",
                                    new Object[] {SysApi.PhoneUtils.getOnlyUri(sipNumber), sipNumber});
                            iCount++;
                        } while (cursor.moveToNext());
                    }
                    // Closed before the variable is reused for the Presence query.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = db.rawQuery("select sip_number from Presence", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("sip_number");
                        do {
                            String sipNumber = cursor.getString(columnIndex);
                            db.execSQL("update Presence set only_number = ? where sip_number = ?",
                                    new Object[] {SysApi.PhoneUtils.getOnlyUri(sipNumber), sipNumber});
                            iCount++;
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // iCount covers rows visited in both tables.
                    LogApi.d("db", "upgradeFromVersion3 spent: " + (System.currentTimeMillis() - beginMillis) + ", iCount = " + iCount);
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
            case 4:
                // The default 0 gives existing rows a defined value for the new flag.
                db.execSQL("Alter TABLE Capability add bIsSuptFTvHTTP INTEGER default 0");
                LogApi.d("db", "upgradeFromVersion4 finish.");
            case 5:
                db.execSQL("Alter TABLE Presence add noteName TEXT");
                LogApi.d("db", "upgradeFromVersion5 finish.");
            case 6:
                db.execSQL("Alter TABLE Capability add bIsSuptBarCycle INTEGER default 0");
                LogApi.d("db", "upgradeFromVersion6 finish.");
            case 7:
                db.execSQL("Alter TABLE Presence add customText1 TEXT");
                db.execSQL("Alter TABLE Presence add customText2 TEXT");
                db.execSQL("Alter TABLE Presence add customText3 TEXT");
                db.execSQL("Alter TABLE Presence add customText4 TEXT");
                db.execSQL("Alter TABLE Presence add customText5 TEXT");
                db.execSQL("Alter TABLE Presence add customText6 TEXT");
                db.execSQL("Alter TABLE Presence add customText7 TEXT");
                db.execSQL("Alter TABLE Presence add customText8 TEXT");
                LogApi.d("db", "upgradeFromVersion7 finish.");
            // End of the chain; no further steps.
            default:
        }
    }

    /**
     * The first caller's context and name fix the database for the whole process until
     * clearInstance.
     */
    public static synchronized PrivateHelper getInstance(Context context, String name) {
        synchronized (PrivateHelper.class) {
            if (instance == null) {
                instance = new PrivateHelper(context, name);
            }
            return instance;
        }
    }

    /**
     * Only drops the reference, so the next getInstance builds a new helper, possibly for another
     * name.
     */
    public static void clearInstance() {
        instance = null;
    }

    private PrivateHelper(Context context, String name) {
        // Schema version 8 is compared with the version stored in the file. Raising it needs a
        // matching case in onUpgrade and the same columns in onCreate.
        super(context, name, null, 8);
    }
}
