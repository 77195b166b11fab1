package net.garrimex.data.event;

/**
 * Posted on the EventBus once the user's token is ready (UserSession.token).
 */
public class AuthTokenReadyEvent {
}
