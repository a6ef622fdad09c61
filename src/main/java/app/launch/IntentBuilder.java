/*
 * Final class that declares no fields or methods.
 */
package app.launch;

public final class IntentBuilder {
}
