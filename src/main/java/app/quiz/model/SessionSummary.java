/*
 * Report for a finished learning session, filled by Gson, with counts, timestamps as strings and
 * the answered questions. getDuration and getDurationPerQuestion compute from the start and end
 * timestamps via DateParser, while getDurationInMinutes uses the duration value sent in the JSON,
 * so the two can disagree.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.List;

import app.quiz.settings.DateParser;

/**
 * Model for a finish session report.
 *
 * This is mapped from JSON via Gson.
 */
@SuppressWarnings("unused")
public class SessionSummary {

    @SerializedName("correctCount")
    private int mCorrectCount;

    @SerializedName("duration")
    private int mDuration;

    @SerializedName("endedAt")
    private String mEndedAt;

    @SerializedName("questionCount")
    private int mQuestionCount;

    @SerializedName("questions")
    private List<AnsweredQuestion> mQuestions;

    @SerializedName("sessionId")
    private int mSessionId;

    @SerializedName("startedAt")
    private String mStartedAt;

    @SerializedName("tutorialId")
    private int mTutorialId;

    public int getCorrectCount() {
        return mCorrectCount;
    }

    /**
     * Returns the milliseconds between startedAt and endedAt, or 0 if either fails to parse. The
     * long difference is cast to int, so spans above Integer.MAX_VALUE milliseconds, about 24.8
     * days, wrap.
     */
    public int getDuration() {
        long startTime;
        long endTime;
        try {
            startTime = DateParser.parse(mStartedAt).getTime();
            endTime = DateParser.parse(mEndedAt).getTime();
        } catch (ParseException e) {
            return 0;
        }

        return (int) (endTime - startTime);
    }

    public long getDurationInMinutes() {
        // Integer division on the JSON milliseconds value truncates: 150000 gives 2.
        return mDuration / 60000;
    }

    public long getDurationPerQuestion() {
        if (mQuestionCount == 0) {
            return 0;
        }

        // Both operands are int, so the division truncates before widening to double: 95503 ms
        // over 4 questions gives 23875.
        double durationFraction = getDuration() / mQuestionCount;

        // Converts milliseconds to seconds and rounds: 23875 becomes 23.875, then 24. The
        // zero-question case returned 0 above, which avoids division by zero.
        return Math.round(durationFraction / 1000);
    }

    public String getEndedAt() {
        return mEndedAt;
    }

    public int getQuestionCount() {
        return mQuestionCount;
    }

    public List<AnsweredQuestion> getQuestions() {
        return mQuestions;
    }

    public int getSessionId() {
        return mSessionId;
    }

    public String getStartedAt() {
        return mStartedAt;
    }

    public int getTutorialId() {
        return mTutorialId;
    }

    public void setCorrectCount(int correctCount) {
        mCorrectCount = correctCount;
    }

    public void setQuestionCount(int questionCount) {
        mQuestionCount = questionCount;
    }

    public void setQuestions(List<AnsweredQuestion> questions) {
        mQuestions = questions;
    }
}
