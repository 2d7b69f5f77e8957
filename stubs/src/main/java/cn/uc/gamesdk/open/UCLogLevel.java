// Stand-in for the UC game SDK public API (an outside sign-in and billing SDK, not to be had here): its log levels,
// whose ordinal is the level number the library's log calls pass (ERROR is 2).
package cn.uc.gamesdk.open;

public enum UCLogLevel {
    DEBUG, WARN, ERROR
}
