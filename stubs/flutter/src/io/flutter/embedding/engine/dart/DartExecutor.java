/*
 * Stand-in for the Flutter engine's Android embedding API (io.flutter), which only a Flutter
 * app's toolchain supplies: only the members that XenoFlutterAndroidPlugin and its host example
 * use. Messages pass between the two sides as plain objects instead of encoded bytes.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's messenger. In a Flutter app its other end is the Dart code; here the host plays that
 * end through sendFromDart and setDartMessageHandler. Messages are delivered at once, on the
 * sender's thread.
 */
public class DartExecutor implements BinaryMessenger {
  private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
  private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

  @Override
  public void send(String channel, Object message, BinaryReply callback) {
    deliver(dartHandlers.get(channel), message, callback);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) platformHandlers.remove(channel); else platformHandlers.put(channel, handler);
  }

  /** A message from the Dart side to the platform side's handler of the channel. */
  public void sendFromDart(String channel, Object message, BinaryReply callback) {
    deliver(platformHandlers.get(channel), message, callback);
  }

  /** Sets the Dart side's handler of the channel. */
  public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
    dartHandlers.put(channel, handler);
  }

  private static void deliver(BinaryMessageHandler handler, Object message, BinaryReply callback) {
    BinaryReply reply = callback != null ? callback : r -> { };
    if (handler == null) reply.reply(null); else handler.onMessage(message, reply);
  }
}
