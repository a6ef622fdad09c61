/*
 * Decorates a component's factory so that each create call runs inside an android.os.Trace section
 * labelled with the stored name, not the component's own name field.
 */
package app.lambdas;

import android.os.Trace;

import app.components.RegisteredComponent;
import app.factory.ComponentFactory;
import app.factory.Container;
import app.factory.Product;
import app.options.Options;

/**
 * Runs the original component's factory inside a trace section named after the component.
 */
public final class WrappingFactory implements ComponentFactory {
    public final String name;
    public final RegisteredComponent component;

    public WrappingFactory(String name, RegisteredComponent component) {
        this.name = name;
        this.component = component;
    }

    @Override
    public Product create(Container container, Options options) {
        // The finally block closes this section even when the inner factory throws, keeping begin
        // and end paired on the thread.
        Trace.beginSection(name);
        try {
            // Container and options pass through untouched, and the inner product is returned as
            // is.
            return component.factory.create(container, options);
        } finally {
            Trace.endSection();
        }
    }
}
