// Stand-in for Flutter's io.flutter.plugin.common.MessageCodec: the message type a channel carries.
package io.flutter.plugin.common;

public interface MessageCodec<T> {}
