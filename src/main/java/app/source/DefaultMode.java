/*
 * Final implementation of Mode that adds no fields or methods.
 */
package app.source;

public final class DefaultMode implements Mode {
}
