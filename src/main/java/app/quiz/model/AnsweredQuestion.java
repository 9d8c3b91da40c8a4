/*
 * Backend record of one answered question: the Question itself plus the chosen answer id, the
 * answer time as an unparsed string, the time taken and whether it was correct. After Gson fills
 * it, only the correctness and the question can be changed.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for backend API corresponding entity.
 *
 * This is a class for specific {@link Question Questions} with an additional {@link #mAnswerId}.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class AnsweredQuestion {

    @SerializedName("answerAt")
    private String mAnswerAt;

    @SerializedName("answerId")
    private int mAnswerId;

    @SerializedName("answerTimespan")
    private int mAnswerTimespan;

    @SerializedName("isCorrect")
    private boolean mIsCorrect;

    @SerializedName("question")
    private Question mQuestion;

    public String getAnswerAt() {
        return mAnswerAt;
    }

    public int getAnswerId() {
        return mAnswerId;
    }

    public int getAnswerTimespan() {
        return mAnswerTimespan;
    }

    public Question getQuestion() {
        return mQuestion;
    }

    public boolean isCorrect() {
        return mIsCorrect;
    }

    // Overrides the correctness received from JSON; nothing here derives it from mAnswerId.
    public void setCorrect(boolean correct) {
        mIsCorrect = correct;
    }

    public void setQuestion(Question question) {
        mQuestion = question;
    }
}
