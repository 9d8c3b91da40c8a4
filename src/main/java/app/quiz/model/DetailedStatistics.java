/*
 * Holds a user's detailed answer statistics exactly as the server sends them: a percentage plus
 * counts of correct, played, new and old questions. Nothing here derives the percentage from the
 * counts, so each getter returns the number it received, or 0 when the key was missing.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

public class DetailedStatistics {

    @SerializedName("percentageCorrect")
    private int mPercentageCorrect;

    @SerializedName("questionsCorrect")
    private int mQuestionsCorrect;

    @SerializedName("questionsPlayed")
    private int mQuestionsPlayed;

    @SerializedName("questionsNew")
    private int mQuestionsNew;

    @SerializedName("questionsOld")
    private int mQuestionsOld;

    public int getPercentageCorrect() {
        return mPercentageCorrect;
    }

    public int getQuestionsCorrect() {
        return mQuestionsCorrect;
    }

    public int getQuestionsNew() {
        return mQuestionsNew;
    }

    public int getQuestionsOld() {
        return mQuestionsOld;
    }

    public int getQuestionsPlayed() {
        return mQuestionsPlayed;
    }


}
