/*
 * Per-subject game counters from the user history: the subject and the numbers of games played,
 * drawn, won by the current user and won by the opponent, read from JSON and exposed read-only.
 * UserStatistics holds lists of these for the user and for the opponent.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Counters for a subject in the user history.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class SubjectTally {

    @SerializedName("draw")
    private int mDraw;

    @SerializedName("fach")
    private Subject mFach;

    @SerializedName("played")
    private int mPlayed;

    @SerializedName("wonByMe")
    private int mWonByMe;

    @SerializedName("wonByOpponent")
    private int mWonByOpponent;

    public int getDraw() {
        return mDraw;
    }

    public Subject getFach() {
        return mFach;
    }

    public int getPlayed() {
        return mPlayed;
    }

    public int getWonByMe() {
        return mWonByMe;
    }

    public int getWonByOpponent() {
        return mWonByOpponent;
    }
}
