package app.quiz.model;

import app.json.JsonName;
import app.match.AnswerState;

public class Answer2 {
    @JsonName("status")
    private int mAnswerStatus;

    @JsonName("userId")
    private String mUserId;

    @JsonName("questionId")
    private int mQuestionId;

    @JsonName("answerId")
    private int mAnswerId;

    @JsonName("timespan")
    private int mTimeSpan;

    @JsonName("isCorrect")
    private Boolean mIsCorrect;

    public int getAnswerId() {
        return mAnswerId;
    }

    public AnswerState getAnswerStatus() {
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
