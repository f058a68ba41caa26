/*
 * Stand-in for the Flutter engine's Android embedding API (io.flutter), which only a Flutter
 * app's toolchain supplies: only the members that XenoFlutterAndroidPlugin and its host example
 * use. Messages pass between the two sides as plain objects instead of encoded bytes.
 */
package io.flutter.plugin.common;

/** Plain messages from Dart to a handler, which may reply. */
public final class BasicMessageChannel<T> {
  private final BinaryMessenger messenger;
  private final String name;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
  }

  @SuppressWarnings("unchecked")
  public void setMessageHandler(final MessageHandler<T> handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
        handler.onMessage((T) message, reply::reply));
  }

  public interface MessageHandler<T> {
    void onMessage(T message, Reply<T> reply);
  }

  public interface Reply<T> {
    void reply(T reply);
  }
}
