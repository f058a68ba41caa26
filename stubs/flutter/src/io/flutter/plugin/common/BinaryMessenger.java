/*
 * Stand-in for the Flutter engine's Android embedding API (io.flutter), which only a Flutter
 * app's toolchain supplies: only the members that XenoFlutterAndroidPlugin and its host example
 * use. Messages pass between the two sides as plain objects instead of encoded bytes.
 */
package io.flutter.plugin.common;

/** Carries messages on named channels between the platform side and the Dart side. */
public interface BinaryMessenger {
  /** Sends a message to the Dart side's handler of the channel. */
  void send(String channel, Object message, BinaryReply callback);

  /** Sets the platform side's handler of the channel; null removes it. */
  void setMessageHandler(String channel, BinaryMessageHandler handler);

  interface BinaryMessageHandler {
    void onMessage(Object message, BinaryReply reply);
  }

  interface BinaryReply {
    void reply(Object reply);
  }
}
