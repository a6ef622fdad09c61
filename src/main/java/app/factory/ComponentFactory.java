/*
 * Single-method factory that builds a Product from a Container and Options.
 */
package app.factory;

import app.options.Options;

public interface ComponentFactory {
    Product create(Container container, Options options);
}
