/*
 * Game statistics from JSON for the user and an opponent profile: win, draw and loss counts, a
 * played count, per-subject tallies for both sides, quiz history and the most frequent opponent
 * record. All fields are read-only after Gson fills them.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container for user statistics.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class UserStatistics {

    @SerializedName("draw")
    private int mDraw;

    @SerializedName("fachCount")
    private List<SubjectTally> mFachCount;

    @SerializedName("quizHistory")
    private List<HistoryEntry> mHistory;

    @SerializedName("mostFrequentPlayer")
    private OpponentRecord mMostFrequentPlayer;

    @SerializedName("opponent")
    private UserProfile mOpponent;

    @SerializedName("opponentFachCount")
    private List<SubjectTally> mOpponentFachCount;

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

    public List<SubjectTally> getFachCount() {
        return mFachCount;
    }

    public List<HistoryEntry> getHistory() {
        return mHistory;
    }

    public OpponentRecord getMostFrequentPlayer() {
        return mMostFrequentPlayer;
    }

    public UserProfile getOpponent() {
        return mOpponent;
    }

    public List<SubjectTally> getOpponentFachCount() {
        return mOpponentFachCount;
    }

    public int getPlayed() {
        return mPlayed;
    }


    // Computed from the three outcome counts rather than read from the played field: 5 wins, 2
    // draws and 3 losses give 10, whatever played holds.
    public int getTotal() {
        return mWonByMe + mDraw + mWonByOpponent;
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
