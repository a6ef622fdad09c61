package app.registry;

import app.components.RegisteredComponent;
import app.lambdas.WrappingFactory;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public class ComponentProcessor {
    /**
     * Returns the registrar's components, giving every named one a wrapped factory.
     */
    public final List processComponents(ComponentRegistrar registrar) {
        // The output keeps the registrar's order. Unnamed components pass through unchanged.
        ArrayList<RegisteredComponent> result = new ArrayList<>();

        for (RegisteredComponent component : (List<RegisteredComponent>) registrar.getComponents()) {
            String className = component.name;
            
            // A named component is rebuilt with a factory that wraps the name and the original component
            if (className != null) {
                WrappingFactory wrappedFactory = new WrappingFactory(
                    className,
                    component
                );
                
                // The copy keeps every field of the original except the factory.
                component = new RegisteredComponent(
                    className,
                    component.interfaces,
                    component.dependencies,
                    component.instantiation,
                    component.type,
                    wrappedFactory,
                    component.events
                );
            }
            
            result.add(component);
        }

        return result;
    }
}
