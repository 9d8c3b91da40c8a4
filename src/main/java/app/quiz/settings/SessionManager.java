/*
 * Keeps one lazily created SessionManager whose session is restored through UserSession.restore on
 * first read and can be replaced with setSession. sync starts an account sync only when a session
 * is present.
 */
package app.quiz.settings;

import app.quiz.model.UserSession;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;

public final class SessionManager {

    private static SessionManager instance;

    private UserSession session;

    public static SessionManager getInstance () {
        if (instance == null)
            instance = new SessionManager();
        return instance;
    }


    public UserSession getSession () {
        // If restore returns null, it is attempted again on the next call.
        if (session == null)
            session = UserSession.restore();
        return session;
    }

    public void setSession (UserSession session) {
        this.session = session;
    }

    public void sync (NetworkHandler.EmptyCallback callback) {
        if (getSession() == null) return;

        AccountHandler.syncUser(callback, null);


    }
}
