// Stand-in for Flutter's io.flutter.plugin.common.StringCodec: plain string messages.
package io.flutter.plugin.common;

public final class StringCodec implements MessageCodec<String> {
    public static final StringCodec INSTANCE = new StringCodec();

    private StringCodec() {}
}
