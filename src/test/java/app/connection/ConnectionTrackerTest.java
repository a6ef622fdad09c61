/*
 * Robolectric tests of ConnectionTracker.bind and unbind against the shadowed application context.
 * A tracked connection stays in connections only while it is bound. An UntrackedServiceConnection
 * goes straight to the system. A bind the system refuses leaves nothing behind. unbind does not
 * throw when the system rejects it. Each test checks tracker state and the shadow's bound and
 * unbound lists.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.UntrackedServiceConnection;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    final Application context = RuntimeEnvironment.getApplication();
    final ConnectionTracker tracker = ConnectionTracker.getInstance();

    /**
     * The callbacks do nothing because the tests only check which connection objects reach the
     * system.
     */
    static class Connection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Implementing the UntrackedServiceConnection marker, not any callback, is what sends this
     * connection past the tracker.
     */
    static class Untracked extends Connection implements UntrackedServiceConnection {
    }

    /**
     * Explicit intent: service("a.b") names component a.b/a.b.Service, so each test picks which
     * package is looked up.
     */
    static Intent service(String packageName) {
        return new Intent().setComponent(new ComponentName(packageName, packageName + ".Service"));
    }

    boolean bind(String packageName, ServiceConnection connection) {
        // Uses tag "test" and passes Runnable::run, which runs anything handed to it at once on
        // the calling thread.
        return tracker.bind(context, "test", service(packageName), connection, 1, Runnable::run);
    }

    @Test
    public void bindsAndUnbindsATrackedConnection() {
        assertSame(tracker, ConnectionTracker.getInstance());
        Connection connection = new Connection();
        assertTrue(bind("ro.daldemex.bible_me", connection));
        // While the connection is bound, the tracked entry maps the connection to the very same
        // object.
        assertSame(connection, tracker.connections.get(connection));
        tracker.unbind(context, connection);
        assertTrue(tracker.connections.isEmpty());
        // unbind drops the entry and hands exactly that object to the system's unbind.
        assertEquals(List.of(connection), shadowOf(context).getUnboundServiceConnections());
    }

    @Test
    public void untrackedConnectionsGoStraightToTheSystem() {
        Untracked connection = new Untracked();
        assertTrue(bind("ro.daldemex.bible_me", connection));
        // Nothing is recorded in connections, yet the system saw exactly this one bind.
        assertTrue(tracker.connections.isEmpty());
        assertEquals(List.of(connection), shadowOf(context).getBoundServiceConnections());
        tracker.unbind(context, connection);
        assertEquals(List.of(connection), shadowOf(context).getUnboundServiceConnections());
    }

    @Test
    public void refusedBindsKeepNothing() {
        PackageInfo stopped = new PackageInfo();
        stopped.packageName = "com.example.stopped";
        stopped.applicationInfo = new ApplicationInfo();
        stopped.applicationInfo.packageName = stopped.packageName;
        // FLAG_STOPPED marks the installed package as stopped. bind must then report false, and
        // the system must see no binding at all.
        stopped.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(context.getPackageManager()).installPackage(stopped);
        assertFalse(bind("com.example.stopped", new Connection()));
        assertTrue(shadowOf(context).getBoundServiceConnections().isEmpty());

        // This is a second kind of refusal: the shadow will not bind this component, and the
        // failed bind still leaves connections empty.
        shadowOf(context).declareComponentUnbindable(service("ro.daldemex.bible_me").getComponent());
        assertFalse(bind("ro.daldemex.bible_me", new Connection()));
        assertTrue(tracker.connections.isEmpty());
    }

    @Test
    public void unbindIsQuietWhenTheSystemRefuses() {
        // From here on, every system unbind throws IllegalArgumentException. Neither unbinding a
        // connection that was never bound nor unbinding a bound one may throw, and the bound one's
        // entry is still removed.
        shadowOf(context).setUnbindServiceShouldThrowIllegalArgument(true);
        tracker.unbind(context, new Connection());
        Connection connection = new Connection();
        assertTrue(bind("ro.daldemex.bible_me", connection));
        tracker.unbind(context, connection);
        assertTrue(tracker.connections.isEmpty());
    }
}
