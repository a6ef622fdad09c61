/*
 * Marker interface with no members, passed unchanged into a component factory's create.
 */
package app.factory;

public interface Container {
}
