/*
 * Collects the answers given in one quiz and turns them into a JSON array for a request. add keeps
 * a single answer per question id by dropping earlier ones before appending. remove deletes one
 * answer, and getJsonArray serializes each AnswerParameter through forJSONRequest in list order.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AnswerListParameter {

    @SerializedName("quizId")
    private int mQuizId;

    @SerializedName("answers")
    private List<AnswerParameter> mAnswers = new ArrayList<>();

    public AnswerListParameter() {
        super();
    }

    public AnswerListParameter(int quizId) {
        super();
        mQuizId = quizId;
    }

    public void add(AnswerParameter answer) {

        // The loop runs over a copy so that removing from mAnswers inside it does not throw
        // ConcurrentModificationException.
        List<AnswerParameter> answers = new ArrayList<>(mAnswers);

        // prüfe, ob es die Antwort, für diese Frage schon gibt
        for (AnswerParameter answerParameter : answers) {
            // wenn ja, weg damit - es darf nur eine Antwort für eine Frage geben
            if (answerParameter.getQuestionId() == answer.getQuestionId())
                mAnswers.remove(answerParameter);
        }

        // ordentlich angehängt
        mAnswers.add(answer);
    }

    public void clear() {
        mAnswers.clear();
    }

    public List<AnswerParameter> getAnswers() {
        return mAnswers;
    }

    public JSONArray getJsonArray() {

        JSONArray array = new JSONArray();

        for (AnswerParameter answerParameter : mAnswers) {
            array.put(answerParameter.forJSONRequest());
        }

        return array;
    }

    public int getQuizId() {
        return mQuizId;
    }

    /**
     * Only the first match is removed; the break ends the for-each before its iterator is advanced
     * over the modified list.
     */
    public void remove(int questionId) {
        for (AnswerParameter answerParameter : mAnswers) {
            if (answerParameter.getQuestionId() == questionId) {
                mAnswers.remove(answerParameter);
                break;
            }
        }
    }

}
