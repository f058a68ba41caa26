/*
 * Stand-in for the Flutter engine's Android embedding API (io.flutter), which only a Flutter
 * app's toolchain supplies: only the members that XenoFlutterAndroidPlugin and its host example
 * use. Messages pass between the two sides as plain objects instead of encoded bytes.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
  void onAttachedToActivity(ActivityPluginBinding binding);

  void onDetachedFromActivityForConfigChanges();

  void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

  void onDetachedFromActivity();
}
