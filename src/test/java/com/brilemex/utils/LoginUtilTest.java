package com.brilemex.utils;

import android.app.Application;

import com.brilemex.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The device's sign-up and sign-in at the start, through LoginUtil against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstStartRegistersAndTheNextLogsInWithTheStoredPassport() throws Exception {
        PreferencesHelper.getInstance(app).savePassport("");
        assertTrue(login());
        String registered = storedPassport();
        assertFalse(registered.isEmpty());

        assertTrue(login());   // a new passport here would mean it registered again
        assertEquals(registered, storedPassport());
    }

    @Test
    public void aLoginTheServerRefusesRegistersAgain() throws Exception {
        PreferencesHelper.getInstance(app).savePassport("unknown");
        assertTrue(login());
        assertEquals("登录已失效，请重新注册", ShadowToast.getTextOfLatestToast());
        assertFalse(storedPassport().isEmpty());
        assertNotEquals("unknown", storedPassport());
    }

    /** The passport as the next start reads it from the preferences (the in-memory copy dropped). */
    private String storedPassport() {
        ReflectionHelpers.setStaticField(PreferencesHelper.class, "passport", null);
        return PreferencesHelper.getInstance(app).getPassport();
    }
}
