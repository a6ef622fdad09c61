/*
 * Subclasses override configureFlutterEngine to register their handlers. onCreate calls it after
 * super.onCreate, once the new engine is already stored in flutterEngine.
 */
package app.host;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Hosts the Flutter engine: onCreate makes it and hands it to configureFlutterEngine. The engine
 * stays in flutterEngine, where the Dart side's messages come in.
 */
public class HostActivity extends Activity {
    public FlutterEngine flutterEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty here, so a plain HostActivity registers no channel handlers.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
