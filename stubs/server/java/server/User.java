/*
 * Stand-in of the app's server for local runs and tests (not part of the app): one account of the
 * in-memory state of StubServer.
 */
package server;

import java.util.ArrayList;
import java.util.List;

/**
 * An account: login data, profile values and the ids of favourites and blocked players.
 */
final class User {
    String id;
    String email;
    String password;
    String userName;
    String avatar;
    int targetGroupId;
    int locationId;
    boolean newsletter;
    boolean privacyMode;
    final List<String> friends = new ArrayList<>();
    final List<String> blocked = new ArrayList<>();

    /**
     * True when either of the two has blocked the other.
     */
    boolean blocks(User other) {
        return blocked.contains(other.id) || other.blocked.contains(id);
    }
}
