/*
 * Holds one player's answer to a quiz question as Gson reads it from JSON, and maps the numeric
 * status code to an AnswerState.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;
import app.match.AnswerState;

public class Answer2 {
    @SerializedName("status")
    private int mAnswerStatus;

    @SerializedName("userId")
    private String mUserId;

    @SerializedName("questionId")
    private int mQuestionId;

    @SerializedName("answerId")
    private int mAnswerId;

    @SerializedName("timespan")
    private int mTimeSpan;

    /**
     * Boxed, so the value stays null when the "isCorrect" key is absent instead of defaulting to
     * false.
     */
    @SerializedName("isCorrect")
    private Boolean mIsCorrect;

    public int getAnswerId() {
        return mAnswerId;
    }

    public AnswerState getAnswerStatus() {
        // The status code is used as an ordinal into AnswerState.values(), so 0 gives the first
        // constant; a code outside the enum's range throws ArrayIndexOutOfBoundsException.
        return AnswerState.values()[mAnswerStatus];
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    public int getTimeSpan() {
        return mTimeSpan;
    }

    public String getUserId() {
        return mUserId;
    }

    public Boolean isCorrect() {
        return mIsCorrect;
    }
}
