/*
 * One answer for a quiz request, holding the question id, the chosen answer id and a time span.
 * Gson writes these under questionId, answerId and answerTimespan through the inherited
 * forJSONRequest.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

public class AnswerParameter extends JsonRequestParameter {

    @SerializedName("questionId")
    private int mQuestionId;

    @SerializedName("answerId")
    private int mAnswerId;

    @SerializedName("answerTimespan")
    private int mAnswerTimeSpan;

    public AnswerParameter(int questionId, int answerId, int answerTimeSpan) {
        mQuestionId = questionId;
        mAnswerId = answerId;
        mAnswerTimeSpan = answerTimeSpan;
    }

    public int getAnswerId() {
        return mAnswerId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }
}
