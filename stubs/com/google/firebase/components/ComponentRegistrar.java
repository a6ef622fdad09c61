// Stand-in for firebase-components' ComponentRegistrar: the served one returns List<Component<?>>,
// which ComponentProcessor's cast to a list of RegisteredComponent cannot compile against.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List getComponents();
}
