/*
 * Holds a user's overall quiz statistics exactly as received: percentage correct and counts of
 * correct, played and total questions. No value is derived from another here, and missing keys
 * read as 0.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

public class Statistics {

    @SerializedName("percentageCorrect")
    private int mPercentageCorrect;

    @SerializedName("questionsCorrect")
    private int mQuestionsCorrect;

    @SerializedName("questionsPlayed")
    private int mQuestionsPlayed;

    @SerializedName("questionsTotal")
    private int mQuestionsTotal;

    public int getPercentageCorrect() {
        return mPercentageCorrect;
    }

    public int getQuestionsCorrect() {
        return mQuestionsCorrect;
    }

    public int getQuestionsPlayed() {
        return mQuestionsPlayed;
    }

    public int getQuestionsTotal() {
        return mQuestionsTotal;
    }

}
