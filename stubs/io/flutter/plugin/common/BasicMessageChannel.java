// Stand-in for Flutter's io.flutter.plugin.common.BasicMessageChannel. The Dart side is a host: what Java
// sends is recorded for MethodChannel.drainSent() as "channel message".
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.name = MethodChannel.qualifiedName(messenger, name);
    }

    public void send(T message) {
        MethodChannel.record(name + " " + message);
    }
}
