/*
 * Keeps one shared tracker that binds and unbinds Android services and records tracked connections
 * in a concurrent map whose key and value are the same connection object. Connections of type
 * UntrackedServiceConnection skip the map and go straight to the Context calls. bind refuses
 * packages in the stopped state and drops the map entry again when binding fails or throws. unbind
 * uses the recorded entry when there is one, always removes it, and swallows the usual unbind
 * exceptions.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.common.Checks;
import app.common.UntrackedServiceConnection;

import app.wrappers.ContextWrappers;

public final class ConnectionTracker {

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built tracker once
     * another thread has published it.
     */
    public static volatile ConnectionTracker instance;
    public static final Object instanceLock = new Object();
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner check
     * stops two threads that both saw null from creating two trackers.
     */
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        // The volatile field is read once into a local, so the value checked is the value
        // returned.
        ConnectionTracker result = instance;
        Checks.checkNotNull(result);
        return result;
    }

    /**
     * A tracked connection that is in the map is unbound through its map value, and its entry is
     * removed in the finally block even if unbindService throws something not caught here.
     * Anything else goes straight to unbindService.
     */
    public final void unbind(Context context, ServiceConnection serviceConnection) {
        if (!(serviceConnection instanceof UntrackedServiceConnection)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            if (concurrentHashMap.containsKey(serviceConnection)) {
                try {
                    try {
                        context.unbindService((ServiceConnection) concurrentHashMap.get(serviceConnection));
                    } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                    }
                } finally {
                    concurrentHashMap.remove(serviceConnection);
                }
                return;
            }
        }
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
        }
    }

    /**
     * Returns false without binding when the explicit target package is stopped. An unknown
     * package (NameNotFoundException) or an implicit intent with no component skips that check.
     */
    public final boolean bind(Context context, String source, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            try {
                // Refuse to bind into a package that is in the stopped state.
                if ((ContextWrappers.get(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        boolean bound;
        if (!(serviceConnection instanceof UntrackedServiceConnection)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            // A warning is logged only when an equal but distinct connection is already recorded.
            // Binding the very same object again logs nothing.
            ServiceConnection existing = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            if (existing != null && serviceConnection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, source, intent.getAction()));
            }
            try {
                // The executor overload of bindService exists only from Android Q (API 29), so
                // older devices or a null executor use the flags overload.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || executor == null) {
                    bound = context.bindService(intent, serviceConnection, flags);
                } else {
                    bound = context.bindService(intent, flags, executor, serviceConnection);
                }
            } catch (Throwable e) {
                // Removing the entry before rethrowing keeps a later unbind from treating a
                // connection that never bound as tracked.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw e;
            }
            if (!bound) {
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                return false;
            }
        } else if (executor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bound = context.bindService(intent, flags, executor, serviceConnection);
        } else {
            bound = context.bindService(intent, serviceConnection, flags);
        }
        return bound;
    }
}
