package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

/**
 * The type strings are sent exactly as given, so the constants must match the values the receiving
 * side accepts.
 */
public class LearningSessionParameter extends JsonRequestParameter {

    public static final String TYPE_TUTORIAL = "Tutorial";

    public static final String TYPE_PRACTICE = "Practice";

    public static final String TYPE_QUIZ = "Quiz";

    /**
     * Type of the session, e.g. TYPE_TUTORIAL, TYPE_PRACTICE or TYPE_QUIZ
     */
    @SerializedName("type")
    private String mType;

    /**
     * Id of the tutorial, practice or quiz
     */
    @SerializedName("id")
    private int mId;

    @SerializedName("duration")
    private long mDuration;

    /**
     * Nothing is checked, so any type string is accepted.
     */
    public LearningSessionParameter(String type, int id, long duration) {
        mType = type;
        mId = id;
        mDuration = duration;
    }
}
