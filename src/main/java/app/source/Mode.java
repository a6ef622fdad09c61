/*
 * Interface declaring no methods; DefaultMode implements it.
 */
package app.source;

public interface Mode {
}
