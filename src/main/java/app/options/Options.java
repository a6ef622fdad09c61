/*
 * Marker interface with no members, handed unchanged to component factories.
 */
package app.options;

public interface Options {
}
