/*
 * Checks that ComponentProcessor.processComponents, given a registrar lambda returning two
 * components, rebuilds the named one as a new RegisteredComponent. The copy has equal fields, and
 * its factory runs the original inside a trace section named after the component. The unnamed one
 * comes back as the very same object, and list order is kept.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

import app.components.RegisteredComponent;
import app.factory.ComponentFactory;
import app.factory.Container;
import app.factory.Product;
import app.options.Options;

@RunWith(RobolectricTestRunner.class)
public class ComponentProcessorTest {
    @Test
    public void wrapsTheFactoryOfEachNamedComponent() {
        Product product = new Product() {};
        Container container = new Container() {};
        Options options = new Options() {};
        // This factory yields product only for the exact container and options and only while a
        // section "named" is open. A non-null result therefore proves the wrapper traced under the
        // component's name.
        ComponentFactory factory = (c, o) -> c == container && o == options
                && ShadowTrace.getCurrentSections().contains("named") ? product : null;
        RegisteredComponent named = new RegisteredComponent("named", Set.of("I"), Set.of("D"), 1, 2, factory, Set.of("E"));
        // It has a null name, zero codes and empty sets, and is expected back unchanged.
        RegisteredComponent unnamed = new RegisteredComponent(null, Set.of(), Set.of(), 0, 0, factory, Set.of());

        // A lambda works here because ComponentRegistrar declares getComponents as its only
        // method.
        List result = new ComponentProcessor().processComponents(() -> List.of(named, unnamed));

        RegisteredComponent copy = (RegisteredComponent) result.get(0);
        assertNotSame(named, copy);
        assertEquals(List.of("named", named.interfaces, named.dependencies, 1, 2, named.events),
                List.of(copy.name, copy.interfaces, copy.dependencies, copy.instantiation, copy.type, copy.events));
        assertSame(product, copy.factory.create(container, options));
        // No section is left open after create returns, so begin and end were paired.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        // RegisteredComponent has no equals of its own, so this compares identities: the copy
        // first, then the original unnamed object.
        assertEquals(List.of(copy, unnamed), result);
    }
}
