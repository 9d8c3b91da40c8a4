package app.quiz.model;

import app.json.JsonName;
import java.util.List;

public class AnsweredQuestion2 {
    @JsonName("question")
    private Question mQuestion;

    @JsonName("answers")
    private List<Answer2> mAnswers;

    public List<Answer2> getAnswers() {
        return mAnswers;
    }

    public Question getQuestion() {
        return mQuestion;
    }
}
