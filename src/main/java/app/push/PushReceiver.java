package app.push;

/**
 * Declares no members of its own; only its class literal is used, as the receiver passed at
 * registration.
 */
public class PushReceiver extends messaging.PushMessageReceiver {

}
