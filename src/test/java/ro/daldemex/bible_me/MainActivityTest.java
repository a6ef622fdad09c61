/*
 * Robolectric tests that drive MainActivity through its lock channel the way the Dart side would.
 * They cover toggling show-over-lock-screen, the sentinel reply for unknown methods, and
 * call-accept intents at launch and through onNewIntent. They also cover how openBatterySettings
 * picks a settings screen by key and falls back to app details with an optional toast message.
 */
package ro.daldemex.bible_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.channel.Channel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets a fresh activity launched with ACTION_MAIN and taken through setup, so
     * onCreate has already registered the lock channel's handler.
     */
    final MainActivity activity = start(Intent.ACTION_MAIN).get();

    static ActivityController<MainActivity> start(String action) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup();
    }

    /** Plays the Dart side on the lock channel. */
    Object send(String method, Object arguments) {
        // Calls the handler directly and returns its reply; if no handler was registered under
        // this name, the messenger throws instead.
        return activity.flutterEngine.dartExecutor.binaryMessenger.send("ro.daldemex.bible_me/lock", method, arguments);
    }

    String started() {
        // Pops the next started intent, so each call consumes one start, and returns that intent's
        // action.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    void resolve(String key) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Settings";
        // Makes the shadow package manager resolve the intent that settingsIntentFor builds for
        // this key to a settings activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(activity.settingsIntentFor(key), info);
    }

    @Test
    public void startsWithAHandlerOnTheLockChannel() {
        assertEquals("ro.daldemex.bible_me", activity.getPackageName());
        // An ACTION_MAIN launch does not show the activity over the lock screen.
        assertFalse(shadowOf(activity).getShowWhenLocked());
        send("setShowOverLockScreen", true);
        assertTrue(shadowOf(activity).getShowWhenLocked());
        send("setShowOverLockScreen", false);
        assertFalse(shadowOf(activity).getShowWhenLocked());
        // The reply is the shared sentinel itself, checked by identity.
        assertSame(Channel.NOT_IMPLEMENTED, send("unknown", null));
    }

    @Test
    public void aCallAcceptIntentShowsItOverTheLockScreen() {
        // The package-qualified call-accept action sets both show-when-locked and turn-screen-on
        // during creation.
        MainActivity accepted = start("ro.daldemex.bible_me.ACTION_CALL_ACCEPT").get();
        assertTrue(shadowOf(accepted).getShowWhenLocked());
        assertTrue(shadowOf(accepted).getTurnScreenOn());

        ActivityController<MainActivity> controller = start(Intent.ACTION_VIEW);
        // ACTION_CALL_ACCEPT_LATER leaves the flag off even though it contains the bare action
        // name, while the bare ACTION_CALL_ACCEPT turns it on.
        controller.newIntent(new Intent("ACTION_CALL_ACCEPT_LATER"));
        assertFalse(shadowOf(controller.get()).getShowWhenLocked());
        controller.newIntent(new Intent("ACTION_CALL_ACCEPT"));
        assertTrue(shadowOf(controller.get()).getShowWhenLocked());
    }

    @Test
    public void openBatterySettingsStartsTheRequestDialog() {
        // With the app's declared permissions, the key is "dialog", and the started intent targets
        // this app through a package: URI.
        assertEquals("dialog", send("openBatterySettings", "error"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", intent.getAction());
        assertEquals("package:ro.daldemex.bible_me", intent.getDataString());
    }

    @Test
    public void withoutThePermissionTheFirstKeyThatResolvesWins() {
        // The app now requests no permissions, so "dialog" is never chosen and the reply falls
        // back to app_details.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = null;
        assertEquals("app_details", send("openBatterySettings", "error"));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started());
        // Once battery_list resolves, it beats app_details; once app_battery also resolves, it
        // beats both.
        resolve("battery_list");
        assertEquals("battery_list", send("openBatterySettings", "error"));
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", started());
        resolve("app_battery");
        assertEquals("app_battery", activity.findSettingsTarget());
    }

    @Test
    public void whenTheScreenCannotStartAppDetailsShowTheMessage() {
        // Starting an intent that nothing resolves now throws, so each failed start goes through
        // the openAppSettings fallback.
        shadowOf(activity.getApplication()).checkActivities(true);
        // When nothing can be started, the reply is "none".
        assertEquals("none", send("openBatterySettings", "error"));
        resolve("app_details");
        // Once app details can start, the reply is app_details, and a message of only a space and
        // a tab shows no toast.
        assertEquals("app_details", send("openBatterySettings", " \t"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("app_details", send("openBatterySettings", "Open the settings by hand"));
        // A non-blank message is toasted, and the app-details intent is the one that gets started.
        assertEquals("Open the settings by hand", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started());
    }
}
