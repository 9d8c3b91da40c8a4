/*
 * Names the three modes a game can be played in.
 */
package app.match;

public enum GameMode {
    LEARN,
    PRACTICE,
    COMPETITION
}
