/*
 * Match outcome decoded from the same integer codes that MatchState carries, except that code 11
 * reads as WON and 12 as LOST where MatchState names which player won.
 */
package app.match;

public enum MatchOutcome {
    WAITING,
    ACTIVE,
    ROUND_1,
    ROUND_2,
    ROUND_3,
    ROUND_4,
    ROUND_5,
    FINISHED,
    DRAW,
    WON,
    LOST,
    CANCELED,
    OPPONENT_CANCELED,
    TIMEOUT,
    UNKNOWN;

    /**
     * Codes 1 and 23, which MatchState defines, map to UNKNOWN, as does any other unlisted code,
     * so this never returns null.
     */
    public static MatchOutcome fromCode(int code) {
        switch (code) {
            case 0:
                return WAITING;
            case 2:
                return ACTIVE;
            case 3:
                return ROUND_1;
            case 4:
                return ROUND_2;
            case 5:
                return ROUND_3;
            case 6:
                return ROUND_4;
            case 7:
                return ROUND_5;
            case 8:
                return FINISHED;
            case 10:
                return DRAW;
            case 11:
                return WON;
            case 12:
                return LOST;
            case 20:
                return CANCELED;
            case 21:
                return OPPONENT_CANCELED;
            case 22:
                return TIMEOUT;
            default:
                return UNKNOWN;
        }
    }
}
