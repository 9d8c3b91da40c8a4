/*
 * A named group of questions inside a Subject, filled by Gson and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order (id, name, checked flag, then questions), or values are read into the wrong
 * fields.
 */
package app.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Chapter implements Parcelable {
    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("questions")
    private List<Question> mQuestions;

    private boolean mIsChecked = false;

    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel in) {
            return new Chapter(in);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };

    public Chapter() {
    }

    public Chapter(int id, String name, List<Question> questions) {
        mId = id;
        mName = name;
        mQuestions = questions;
    }

    protected Chapter(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        mIsChecked = in.readByte() != 0;
        // The questions are rebuilt with Question.CREATOR, so they are read back in the format
        // Question.writeToParcel produced.
        mQuestions = in.createTypedArrayList(Question.CREATOR);
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<Question> getQuestions() {
        return mQuestions;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeByte((byte) (mIsChecked ? 1 : 0));
        dest.writeTypedList(mQuestions);
    }
    //endregion
}
