/*
 * Routes the Dart side's method calls, by method name, to MainActivity. The switch ends each case
 * with a return, so no case falls through to the next.
 */
package app.host;

import java.util.function.BiFunction;

import app.channel.Channel;
import ro.daldemex.bible_me.MainActivity;

/**
 * Answers the Dart side's calls on the lock channel with MainActivity's own methods.
 */
public final class CallHandler implements BiFunction<String, Object, Object> {
    public final MainActivity activity;

    public CallHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object apply(String method, Object arguments) {
        // A null method name makes the String switch throw NullPointerException.
        switch (method) {
            case "openBatterySettings":
                // The argument is the message shown over the app-details screen when the chosen
                // screen can't be started.
                String key = activity.findSettingsTarget();
                try {
                    activity.startActivity(activity.settingsIntentFor(key));
                    // The reply is the key that was started, so the caller learns which screen
                    // opened.
                    return key;
                } catch (Exception e) {
                    // Any exception from starting that screen sends the message to
                    // openAppSettings, whose result becomes the reply instead of the key.
                    return activity.openAppSettings((String) arguments);
                }
            case "setShowOverLockScreen":
                // An argument that is not a Boolean fails this cast with ClassCastException.
                activity.setShowOverLockScreen((Boolean) arguments);
                return null;
            default:
                return Channel.NOT_IMPLEMENTED;
        }
    }
}
