/*
 * Answer choice of a quiz question, filled from JSON through Gson field names and passed between
 * Android components as a Parcelable. CREATOR rebuilds instances through the protected Parcel
 * constructor, which must read fields in the same order writeToParcel writes them: id, text,
 * image, correctness. The answer order is set only by Gson or setAnswerOrder and is not carried in
 * the parcel. getImage passes the stored value through ApiEndpoints.resolveUrl on each call.
 */
package app.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.api.ApiEndpoints;
import app.match.Grade;

/**
 * Quiz Answer.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class Answer implements Parcelable {

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel source) {
            return new Answer(source);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    @SerializedName("order")
    private Grade mAnswerOrder;

    @SerializedName("id")
    private int mId;

    @SerializedName("text")
    private String mText;

    @SerializedName("image")
    private String mImage;

    @SerializedName("isCorrect")
    private boolean mIsCorrect;

    public Answer() {
    }

    /**
     * @param source something with persisted values
     */
    protected Answer(Parcel source) {
        mId = source.readInt();
        mText = source.readString();
        mImage = source.readString();
        // Correctness travels as one byte, 1 for true and 0 for false, matching writeToParcel; any
        // nonzero byte reads back as true.
        mIsCorrect = source.readByte() != 0;
    }

    /**
     * @return an indicator of which special Parcelable object types are contained here
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Grade getAnswerOrder() {
        return mAnswerOrder;
    }

    public int getId() {
        return mId;
    }

    public String getImage() {
        // The raw value stays in mImage and only the returned string is resolved, so setImage
        // followed by getImage need not return the same string.
        return ApiEndpoints.resolveUrl(mImage);
    }

    public String getText() {
        return mText;
    }

    public boolean isCorrect() {
        return mIsCorrect;
    }

    public void setAnswerOrder(Grade answerOrder) {
        mAnswerOrder = answerOrder;
    }

    public void setCorrect(boolean correct) {
        mIsCorrect = correct;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Persist object values.
     *
     * @param dest  destination object
     * @param flags writing flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mText);
        dest.writeString(mImage);
        // Keep this order in step with the Parcel constructor; adding or moving a field on only
        // one side shifts every later read.
        dest.writeByte((byte) (mIsCorrect ? 1 : 0));
    }
}
