/*
 * Flutter host activity that registers a method channel with a CallHandler bound to itself. It
 * builds intents for the system battery-optimization and app-details settings screens, and it
 * picks the first candidate key whose intent is usable. It can open app details with a toast and
 * shows toasts for non-blank messages. It also shows itself over the lock screen and turns the
 * screen on when started or re-delivered with an action ending in ACTION_CALL_ACCEPT.
 */
package ro.daldemex.bible_me;

import app.channel.Channel;

import app.collections.ArrayChecks;
import app.collections.ListFactory;

import app.host.CallHandler;
import app.host.HostActivity;

import app.text.TextChecks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Iterator;
import java.util.List;

public final class MainActivity extends HostActivity {

    public static final int STATE = 0;

    /**
     * findSettingsTarget tries these keys in this order, so "dialog" is preferred and
     * "app_details" is the last resort.
     */
    public final List<String> settingsKeys = ListFactory.of(new String[]{"dialog", "app_battery", "battery_list", "app_details"});

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The handler receives this activity, and the channel is registered after the host's own
        // engine setup in super.
        new Channel(flutterEngine.dartExecutor.binaryMessenger, "ro.daldemex.bible_me/lock").setHandler(new CallHandler(this));
    }

    /**
     * Maps a key to a settings intent. Only "dialog" can return null, and any unknown key falls
     * through to the app-details intent.
     */
    public final Intent settingsIntentFor(String key) {
        // The case is chosen by hash code and then confirmed with equals, so a different string
        // that shares a hash breaks out to the app-details default.
        switch (key.hashCode()) {
            case -1690862704:
                if (key.equals("battery_list")) {
                    return new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                }
                break;
            case -1584718353:
                if (key.equals("app_battery")) {
                    return new Intent("android.settings.VIEW_ADVANCED_POWER_USAGE_DETAIL", Uri.parse("package:" + getPackageName()));
                }
                break;
            case -1332085432:
                if (key.equals("dialog")) {
                    try {
                        // "dialog" yields null unless the manifest requests
                        // REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, or if the lookup fails.
                        String[] requestedPermissions = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                        if (requestedPermissions == null) {
                            return null;
                        }
                        if (!ArrayChecks.contains(requestedPermissions, "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")) {
                            return null;
                        }
                    } catch (Exception e) {
                        return null;
                    }
                    return new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + getPackageName()));
                }
                break;
        }
        return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
    }

    /**
     * Returns the first key whose intent is usable. "dialog" counts as soon as its intent is
     * non-null, and the other keys must also resolve to an activity. Example: the manifest lacks
     * the permission, so "dialog" gives null; "battery_list" has no handler; "app_battery"
     * resolves, so the result is "app_battery".
     */
    public final String findSettingsTarget() {
        String key;
        Iterator<String> it = this.settingsKeys.iterator();
        while (true) {
            if (it.hasNext()) {
                key = it.next();
                Intent intent = settingsIntentFor(key);
                if (intent != null) {
                    if (!key.equals("dialog")) {
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else {
                key = null;
                break;
            }
        }
        // When nothing qualifies, "app_details" is returned even though its intent was not
        // resolved.
        return key == null ? "app_details" : key;
    }

    public final void showToast(String message) {
        // Null or blank messages show nothing.
        if (message == null || TextChecks.isBlank(message)) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The toast appears only after startActivity succeeds. Any exception, such as no activity
     * handling the intent, yields "none" with no toast.
     */
    public final String openAppSettings(String errorMessage) {
        try {
            startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName())));
            showToast(errorMessage);
            return "app_details";
        } catch (Exception e) {
            return "none";
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Lock-screen display is switched on before super.onCreate runs the host activity's own
        // creation.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.endsWith("ACTION_CALL_ACCEPT")) {
                setShowOverLockScreen(true);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // A re-delivered call-accept intent only switches lock-screen display on. Nothing here
        // switches it back off.
        String action = intent.getAction();
        if (action != null && action.endsWith("ACTION_CALL_ACCEPT")) {
            setShowOverLockScreen(true);
        }
        super.onNewIntent(intent);
    }

    /**
     * From Android 8.1 (API 27) the activity methods are used, and older versions add or clear the
     * matching window flags instead. Passing false undoes either form.
     */
    public final void setShowOverLockScreen(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(show);
            setTurnScreenOn(show);
            return;
        }
        // Window flags for showing over the lock screen and turning the screen on
        if (show) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }
}
