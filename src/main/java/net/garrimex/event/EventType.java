/*
 * Event kinds routed by Dispatcher; each constant's comment gives its arguments.
 */
package net.garrimex.event;

public enum EventType {
    /** The host is asked for its enterprise token; it answers with AuthTokenHelper.onAuthReady. */
    ENTERPRISE_AUTH,
    /** A login finished: (code, message), code 1 for success, -2 when retries ran out. */
    USER_LOGIN
}
