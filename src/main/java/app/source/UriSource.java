/*
 * Holds a Uri with a new IntentBuilder, a changeable mode that starts as DefaultMode, option 0 and
 * items set to null.
 */
package app.source;

import android.net.Uri;

import java.util.List;

import app.launch.IntentBuilder;

public final class UriSource {
    public final Uri uri;
    public final IntentBuilder builder = new IntentBuilder();
    public Mode mode = new DefaultMode();
    public int option = 0;
    public List items;

    public UriSource(Uri uri) {
        this.uri = uri;
    }
}
