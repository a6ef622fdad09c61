// Stand-in for Flutter's engine, which no registry serves: no Dart VM and no renderer. Its Dart
// executor holds the messenger between Dart and Android.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Built with no arguments here, unlike Flutter's FlutterEngine, whose constructors take a Context.
 */
public class FlutterEngine {
    public final Executor dartExecutor = new Executor();

    public static final class Executor {
        public final Messenger binaryMessenger = new Messenger();
    }

    /** Keeps one handler per channel name; send plays the Dart side. */
    public static final class Messenger {
        private final Map<String, BiFunction<String, Object, Object>> handlers = new HashMap<>();

        public void setMessageHandler(String channel, BiFunction<String, Object, Object> handler) {
            handlers.put(channel, handler);
        }

        /** Sends a method call with its arguments to the channel's handler and returns the reply. */
        public Object send(String channel, String method, Object arguments) {
            BiFunction<String, Object, Object> handler = handlers.get(channel);
            if (handler == null) {
                throw new IllegalStateException("No handler on channel " + channel);
            }
            return handler.apply(method, arguments);
        }
    }
}
