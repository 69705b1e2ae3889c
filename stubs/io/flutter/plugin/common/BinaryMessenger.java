// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: what channels are opened on.
package io.flutter.plugin.common;

public interface BinaryMessenger {}
