package app.quiz.model;

import app.json.JsonName;

public class DetailedStatistics {

    @JsonName("percentageCorrect")
    private int mPercentageCorrect;

    @JsonName("questionsCorrect")
    private int mQuestionsCorrect;

    @JsonName("questionsPlayed")
    private int mQuestionsPlayed;

    @JsonName("questionsNew")
    private int mQuestionsNew;

    @JsonName("questionsOld")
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
