/*
 * Identifies which of the two players in a match is meant.
 */
package app.match;

public enum PlayerSlot {
    PLAYER_1,
    PLAYER_2
}
