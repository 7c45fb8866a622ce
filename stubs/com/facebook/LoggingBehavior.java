// Stand-in for the Facebook SDK's logging behaviours: the one the app asks for.
package com.facebook;

public enum LoggingBehavior {
    /**
     * Only this constant, unlike the SDK's enum, which has more.
     */
    APP_EVENTS
}
