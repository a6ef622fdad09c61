/*
 * Carries one registered component as public final fields that are set once in the constructor, so
 * changing any part means building a new instance. The Set fields are raw and taken as given.
 */
package app.components;

import java.util.Set;

import app.factory.ComponentFactory;

/**
 * A component as a registrar gives it: its name, what it provides and needs, and the factory that
 * makes it.
 */
public final class RegisteredComponent {
    /**
     * May be null; ComponentProcessorTest registers an unnamed component this way.
     */
    public final String name;
    public final Set interfaces;
    public final Set dependencies;
    /**
     * The instantiation and type codes are stored as plain ints and are never read in this class.
     */
    public final int instantiation;
    public final int type;
    public final ComponentFactory factory;
    public final Set events;

    public RegisteredComponent(String name, Set interfaces, Set dependencies, int instantiation, int type, ComponentFactory factory, Set events) {
        this.name = name;
        this.interfaces = interfaces;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.type = type;
        this.factory = factory;
        this.events = events;
    }
}
