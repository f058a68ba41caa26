package sa.galretro.mobile

import io.flutter.embedding.android.FlutterActivity

/**
 * Hosts the Flutter engine; no platform behaviour is added here.
 */
class MainActivity: FlutterActivity()
