// Stand-in for Google Analytics' ExceptionParser: describes an uncaught exception. Written from the SDK's calls.
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
