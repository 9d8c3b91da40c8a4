/*
 * Learning statistics for one subject from JSON: question counts, percentage correct, the subject
 * itself and a list of per-chapter statistics. LearningStatistics uses these for the best and
 * worst subject, reading the subject's color and name and the percentage.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics for a subject.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class SubjectStatistic {

    @SerializedName("fach")
    private Subject mFach;

    @SerializedName("percentageCorrect")
    private int mPercentageCorrect;

    @SerializedName("questionsCorrect")
    private int mQuestionsCorrect;

    @SerializedName("questionsPlayed")
    private int mQuestionsPlayed;

    @SerializedName("questionsWrong")
    private int mQuestionsWrong;

    // Starts empty so a missing fachkapitel key gives an empty list; a JSON null still sets it to
    // null.
    @SerializedName("fachkapitel")
    private List<ChapterStatistic> mFachkapitelList = new ArrayList<>();

    public Subject getFach() {
        return mFach;
    }

    public List<ChapterStatistic> getFachkapitelList() {
        return mFachkapitelList;
    }

    public int getPercentageCorrect() {
        return mPercentageCorrect;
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
