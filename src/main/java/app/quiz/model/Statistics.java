package app.quiz.model;

import app.json.JsonName;

public class Statistics {

    @JsonName("percentageCorrect")
    private int mPercentageCorrect;

    @JsonName("questionsCorrect")
    private int mQuestionsCorrect;

    @JsonName("questionsPlayed")
    private int mQuestionsPlayed;

    @JsonName("questionsTotal")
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
