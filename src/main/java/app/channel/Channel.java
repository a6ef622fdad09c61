/*
 * Binds one channel name on a messenger to a handler: the constructor only stores both, and
 * nothing is routed until setHandler passes the handler to the messenger under that name.
 */
package app.channel;

import java.util.function.BiFunction;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * A named method channel on the engine's messenger. The Dart side's calls on that name reach the
 * handler, whose return value is the reply.
 */
public final class Channel {
    /** The reply to a method that the handler does not implement. */
    public static final Object NOT_IMPLEMENTED = new Object();

    public final FlutterEngine.Messenger messenger;
    public final String name;

    public Channel(FlutterEngine.Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * The reply contract is the handler's own. A null return is a reply with no value, and
     * NOT_IMPLEMENTED is a shared sentinel that callers compare by identity.
     */
    public final void setHandler(BiFunction<String, Object, Object> handler) {
        messenger.setMessageHandler(name, handler);
    }
}
