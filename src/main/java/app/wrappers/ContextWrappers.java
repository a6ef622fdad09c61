/*
 * Holds one Context behind a private constructor. get builds a new wrapper on every call, so two
 * calls never return the same instance.
 */
package app.wrappers;

import android.content.Context;

/**
 * Wraps the context whose package manager ConnectionTracker asks about a service's package.
 */
public final class ContextWrappers {
    public final Context context;

    private ContextWrappers(Context context) {
        this.context = context;
    }

    public static ContextWrappers get(Context context) {
        return new ContextWrappers(context);
    }
}
