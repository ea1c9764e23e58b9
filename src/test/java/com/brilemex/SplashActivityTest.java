/*
 * Drives SplashActivity through Robolectric on top of ServerTest's server, in two cases. In the
 * first, every permission the splash requests is denied, and its dialog must lead either to the
 * app's details settings or, through the negative button, on to the home screen with a passport
 * registered. In the second, the user registers first, and later starts must keep that passport
 * even when the login cannot reach a server. Robolectric only records a permission request, so
 * deny answers it itself by calling onRequestPermissionsResult.
 */
package com.brilemex;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.brilemex.configure.Configs;
import com.brilemex.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash beyond the granted first start (AppStartTest): denied permissions, and later starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deniedPermissionsOfferTheSettingsOrGoingOnToTheHomeScreen() throws Exception {
        // An empty stored passport makes this a first start, so the final non-empty passport shows
        // the splash still registered after the denial.
        PreferencesHelper.getInstance(app).savePassport("");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Six is the number of permissions grantSplashPermissions grants, so both lists have to
        // change together.
        assertEquals(6, asked.requestedPermissions.length);

        deny(splash, asked);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去授权", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets any work the click posted finish before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app alone, through a "package:" URI built from
        // its package name.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Back from the settings still without them: asked again, and the same dialog again.
        controller.pause().resume();
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // Resuming asks again, so a new request object must be recorded; reading the first one
        // again would hide a missing second request.
        assertNotSame(asked, again);
        deny(splash, again);
        // The very same dialog object is expected to show again, which is why the earlier
        // reference is reused.
        assertTrue(dialog.isShowing());
        assertEquals("下次再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertOpensHome(splash);
        assertFalse(passport().isEmpty());
    }

    @Test
    public void aLaterStartLogsInWithTheStoredPassportAndGoesOnEvenWithTheServerDown() throws Exception {
        // With the permissions granted up front, no request or dialog interrupts, so register()
        // runs as a plain first start.
        grantSplashPermissions();
        String passport = register();

        assertOpensHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // An unchanged passport means this start logged in with the stored one instead of
        // registering anew.
        assertEquals(passport, passport());

        // With the login sent to a port where the connection fails, the splash takes its error
        // path and must still open home without touching the passport.
        Configs.Login_Url = "http://localhost:1/tao/login.php";
        assertOpensHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(passport, passport());
    }

    private static void deny(SplashActivity splash, ShadowActivity.PermissionsRequest request) {
        // One result per requested permission, all PERMISSION_DENIED, sent back with the request's
        // own code so the splash matches them to its request.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
