/*
 * Head-to-head record against one opponent from JSON: the opponent's profile and counts of games
 * played, drawn, won by the current user and won by the opponent. The counts are passed through as
 * received; nothing here checks that they add up.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Statistics for a specific user/opponent.
 */
@SuppressWarnings("UnusedDeclaration")
public class OpponentRecord {

    @SerializedName("draw")
    private int mDraw;

    @SerializedName("played")
    private int mPlayed;

    @SerializedName("user")
    private UserProfile mUser;

    @SerializedName("wonByMe")
    private int mWonByMe;

    @SerializedName("wonByOpponent")
    private int mWonByOpponent;

    public int getDraw() {
        return mDraw;
    }

    public int getPlayed() {
        return mPlayed;
    }

    public UserProfile getUser() {
        return mUser;
    }

    public int getWonByMe() {
        return mWonByMe;
    }

    public int getWonByOpponent() {
        return mWonByOpponent;
    }

}
