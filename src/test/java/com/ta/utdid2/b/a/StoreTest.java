package com.ta.utdid2.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;

import com.dz.ljxd.AppHost;
import com.dz.ljxd.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/** The key-value store c, kept in SharedPreferences and in a copy on external storage. */
public class StoreTest extends AppTestBase {

    private static final String DIR = "utdir";
    private static final String NAME = "ut_store";

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // putString, remove, commit and getString in both copies; "t" reserved and stamped in both; a removed file written again; cleared app data refilled from the copy
    @Test
    public void putRemoveCommitKeepBothCopies() throws Exception {
        long before = System.currentTimeMillis();
        c store = new c(AppHost.app(), DIR, NAME, false, false);
        store.putString("k", "v");
        store.putString("gone", "x");
        store.putString("t", "evil");
        assertTrue(store.commit());
        store.remove("gone");
        assertTrue(store.commit());

        assertEquals("v", store.getString("k"));
        assertEquals("", store.getString("gone"));
        assertEquals("v", sp().getString("k", null));
        assertFalse(sp().contains("gone"));
        assertTrue((Long) sp().getAll().get("t") >= before);
        Properties ext = extFile();
        assertEquals("s:v", ext.getProperty("k"));
        assertNull(ext.getProperty("gone"));
        assertEquals("l:" + sp().getLong("t", 0), ext.getProperty("t"));

        assertTrue(file().delete());
        assertEquals("v", store.getString("k"));
        assertEquals("s:v", extFile().getProperty("k"));

        assertTrue(sp().edit().clear().commit());
        assertEquals("v", new c(AppHost.app(), DIR, NAME, false, false).getString("k"));
    }

    // At construction the copy with the newer "t" wins, either way
    @Test
    public void newerCopyWinsByT() throws Exception {
        seed(2000L, 0L, "sp", 1000L, 0L, "ext");
        assertEquals("sp", new c(AppHost.app(), DIR, NAME, false, false).getString("k"));
        assertEquals("s:sp", extFile().getProperty("k"));

        seed(1000L, 0L, "sp", 2000L, 0L, "ext");
        c store = new c(AppHost.app(), DIR, NAME, false, false);
        assertEquals("ext", sp().getString("k", null));
        assertEquals("ext", store.getString("k"));
    }

    // With the alternative-time flag "t2" decides, though "t" says otherwise
    @Test
    public void alternativeTimeFlagDecidesByT2() throws Exception {
        seed(2000L, 1000L, "sp", 1000L, 2000L, "ext");
        c store = new c(AppHost.app(), DIR, NAME, false, true);
        assertEquals("ext", sp().getString("k", null));
        assertEquals("ext", store.getString("k"));
        assertEquals(2000L, sp().getLong("t2", 0));

        seed(1000L, 2000L, "sp", 2000L, 1000L, "ext");
        new c(AppHost.app(), DIR, NAME, false, true);
        assertEquals("s:sp", extFile().getProperty("k"));
    }

    // Both copies written as they would be found on the next start.
    private void seed(long spT, long spT2, String spK, long extT, long extT2, String extK) {
        sp().edit().clear().putLong("t", spT).putLong("t2", spT2).putString("k", spK).commit();
        new d(file().getParent()).a(NAME, 0).a().b().a("t", extT).a("t2", extT2).a("k", extK).commit();
    }

    private static SharedPreferences sp() {
        return AppHost.app().getSharedPreferences(NAME, 0);
    }

    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), DIR + File.separator + NAME);
    }

    private static Properties extFile() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file())) {
            p.load(in);
        }
        return p;
    }
}
