/*
 * Match lifecycle states, each tied to a fixed integer code, running from waiting through five
 * rounds to a result, a cancellation or a timeout.
 */
package app.match;

public enum MatchState {

    WAITING(0),
    STARTED(1),
    ACTIVE(2),
    ROUND_1(3),
    ROUND_2(4),
    ROUND_3(5),
    ROUND_4(6),
    ROUND_5(7),
    FINISHED(8),
    DRAW(10),
    PLAYER_1_WON(11),
    PLAYER_2_WON(12),
    CANCELED_BY_PLAYER_1(20),
    CANCELED_BY_PLAYER_2(21),
    TIMEOUT_FOR_PLAYER_1(22),
    TIMEOUT_FOR_PLAYER_2(23),
    TIMEOUT(-1);

    private Integer code;

    MatchState(Integer code) {
        this.code = code;
    }

    // Unknown codes fall back to TIMEOUT.
    public static MatchState fromCode(int code) {
        // Linear scan over all constants; the codes are distinct, so at most one matches, e.g. 21
        // gives CANCELED_BY_PLAYER_2.
        for (MatchState t : values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        return TIMEOUT;
    }

    public Integer getCode() {
        return code;
    }
}
