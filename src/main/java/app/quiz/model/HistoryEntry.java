/*
 * One past quiz in the user's history: date string, subject, quiz id and a numeric status code.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

import app.match.MatchOutcome;

/**
 * Quiz History.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class HistoryEntry {

    @SerializedName("date")
    private String mDate;

    @SerializedName("fach")
    private Subject mFach;

    @SerializedName("quizId")
    private int mId;

    @SerializedName("status")
    private int mStatus;

    public String getDate() {
        return mDate;
    }

    public Subject getFach() {
        return mFach;
    }

    public int getId() {
        return mId;
    }

    // The stored int code is converted through MatchOutcome.fromCode on every call; the result is
    // not cached.
    public MatchOutcome getStatus() {
        return MatchOutcome.fromCode(mStatus);
    }
}
