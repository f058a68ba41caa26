/*
 * Stand-in for the Flutter engine's Android embedding API (io.flutter), which only a Flutter
 * app's toolchain supplies: only the members that XenoFlutterAndroidPlugin and its host example
 * use. Messages pass between the two sides as plain objects instead of encoded bytes.
 */
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

/**
 * A stream of events to Dart. Dart's "listen" and "cancel" method calls reach the stream handler;
 * each event goes to the Dart side in the method channel's envelopes (null ends the stream).
 */
public final class EventChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public EventChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setStreamHandler(final StreamHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
      MethodCall call = (MethodCall) message;
      if ("listen".equals(call.method)) {
        handler.onListen(call.arguments, new EventSink() {
          @Override
          public void success(Object event) {
            messenger.send(name, Collections.singletonList(event), null);
          }

          @Override
          public void error(String errorCode, String errorMessage, Object errorDetails) {
            messenger.send(name, Arrays.asList(errorCode, errorMessage, errorDetails), null);
          }

          @Override
          public void endOfStream() {
            messenger.send(name, null, null);
          }
        });
      } else if ("cancel".equals(call.method)) {
        handler.onCancel(call.arguments);
      }
      reply.reply(null);
    });
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
  }
}
