// Stand-in for the PlayOn audio-ad SDK's log settings (ad service).
package com.playon.bridge.common;

public class Log {
    public enum LogLevel {
        Info
    }
}
