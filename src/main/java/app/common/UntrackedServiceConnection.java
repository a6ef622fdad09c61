package app.common;

import android.content.ServiceConnection;

/**
 * A ServiceConnection that ConnectionTracker hands straight to the system and never keeps.
 */
public interface UntrackedServiceConnection extends ServiceConnection {
}
