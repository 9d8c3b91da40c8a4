/*
 * Pairs a Question with the Answer2 entries given for it, as found in the "questions" array of a
 * Game.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AnsweredQuestion2 {
    @SerializedName("question")
    private Question mQuestion;

    @SerializedName("answers")
    private List<Answer2> mAnswers;

    public List<Answer2> getAnswers() {
        return mAnswers;
    }

    public Question getQuestion() {
        return mQuestion;
    }
}
