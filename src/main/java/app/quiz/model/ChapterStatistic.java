/*
 * Per-chapter learning statistics from JSON: counts of played, correct and wrong questions, two
 * percentages, the chapter object and an optional name. getName prefers the name sent with the
 * statistic and falls back to the chapter's own name.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Statistics per chapter.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class ChapterStatistic {

    @SerializedName("fachkapitel")
    private Chapter mFachKapitel;

    @SerializedName("id")
    private int mId;

    @SerializedName("kapitelName")
    private String mName;

    @SerializedName("percentageCorrect")
    private int mPercentageCorrect;

    @SerializedName("percentagePlayed")
    private int mPercentagePlayed;

    @SerializedName("questionsCorrect")
    private int mQuestionsCorrect;

    @SerializedName("questionsPlayed")
    private int mQuestionsPlayed;

    @SerializedName("questionsWrong")
    private int mQuestionsWrong;

    public Chapter getFachKapitel() {
        return mFachKapitel;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        if (mName != null) {
            return mName;
        }
        // Reached only when kapitelName was absent or null in the JSON; mFachKapitel must then be
        // non-null or this throws NullPointerException.
        return mFachKapitel.getName();
    }

    public int getPercentageCorrect() {
        return mPercentageCorrect;
    }

    public int getPercentagePlayed() {
        return mPercentagePlayed;
    }

    public int getQuestionsCorrect() {
        return mQuestionsCorrect;
    }

    public int getQuestionsPlayed() {
        return mQuestionsPlayed;
    }

    public int getQuestionsWrong() {
        return mQuestionsWrong;
    }
}
