/*
 * Checks two SysApi helpers against real backends. FileUtils.copyfile writes through a symbolic
 * link into /dev/full. sqliteConditionTranslate escapes a LIKE term for an in-memory SQLite
 * database whose query uses '/' as the ESCAPE character.
 */
package com.huawei.rcs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysApiTest {

    /** The target leads to /dev/full, which takes no byte, as a full disk does. */
    @Test
    public void copyOntoAFullDiskFails() throws Exception {
        File src = File.createTempFile("log", ".txt");
        src.deleteOnExit();
        Files.write(src.toPath(), "a log line\n".getBytes("UTF-8"));
        File dst = new File(src.getParent(), src.getName() + ".copy");
        // The target is a symlink, so every write lands on /dev/full and fails with ENOSPC; the
        // test needs a system that has /dev/full and allows symlinks.
        Files.createSymbolicLink(dst.toPath(), Paths.get("/dev/full"));

        assertFalse(SysApi.FileUtils.copyfile(src, dst, false));
    }

    /** A search term with the escape character '/' itself matches only rows holding it. */
    @Test
    public void likeSearchForATermWithASlash() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (name TEXT)");
        db.execSQL("INSERT INTO t VALUES ('1/2 cup'), ('12 cups')");
        // The '%' wildcards are added around the term after translation, so they stay unescaped.
        Cursor c = db.rawQuery("SELECT name FROM t WHERE name LIKE ? ESCAPE '/'",
            new String[] {"%" + SysApi.sqliteConditionTranslate("1/2") + "%"});

        // Left untranslated, the pattern '%1/2%' would read "/2" as a literal 2 and also match '12
        // cups', giving a count of 2.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1/2 cup", c.getString(0));
        c.close();
    }
}
