// Stand-in for Facebook's LoggingBehavior: what the SDK may log in debug. Written from the SDK's calls.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
