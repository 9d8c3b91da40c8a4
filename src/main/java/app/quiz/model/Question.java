/*
 * A quiz question with text, an optional image, answer options, a reality-check flag and
 * description text, filled by Gson and passed between components as a Parcelable. Unlike Chapter
 * it also has setters, so a Question can be built field by field instead of from JSON. Parcelling
 * writes and reads in the fixed order id, text, image, answers, flag, description, so both sides
 * must change together.
 */
package app.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.ApiEndpoints;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Question implements Parcelable {

	@SerializedName("id")
	private int mId;
	
	@SerializedName("text")
	private String mText;
	
    @SerializedName("image")
    private String mImage;
	
	@SerializedName("answers")
	private List<Answer> mAnswers;

	@SerializedName("isRealityCheck")
	private boolean mIsRealityCheck;

	@SerializedName("descriptionText")
	private String mDescriptionText;

	public static final Creator<Question> CREATOR = new Creator<Question>() {
		@Override
		public Question createFromParcel(Parcel in) {
			return new Question(in);
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};

	public Question() {
		
	}

	protected Question(Parcel in) {
		mId = in.readInt();
		mText = in.readString();
		mImage = in.readString();
		mAnswers = in.createTypedArrayList(Answer.CREATOR);
		mIsRealityCheck = in.readByte() != 0;
		mDescriptionText = in.readString();
	}

	//region Parcelable
	@Override
	public int describeContents() {
		return 0;
	}
	
	public List<Answer> getAnswers() {
		return mAnswers;
	}
	
	public String getDescriptionText() {return mDescriptionText; }
	
	public int getId() {
		return mId;
	}
	
	public String getImage() {
        // Unlike the avatar getters, there is no check for a leading "/"; the stored value always
        // goes through ApiEndpoints.resolveUrl.
        return ApiEndpoints.resolveUrl(mImage);
    }
	
	public String getText() {
		return mText;
	}
	
	public boolean isRealityCheck() {
		return mIsRealityCheck;
	}
	
	public void setAnswers(List<Answer> answers) {
		mAnswers = answers;
	}
	
	public void setDescriptionText(String descriptionText) { mDescriptionText = descriptionText; }
	
	public void setId(int id) {
		mId = id;
	}
	
	public void setImage(String image) {
		mImage = image;
	}
	
	public void setRealityCheck(boolean realityCheck) {
		mIsRealityCheck = realityCheck;
	}
	
	public void setText(String text) {
		mText = text;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeString(mText);
		// The raw stored value is written, not the resolved URL, so getImage resolves it again
		// after unparcelling.
		dest.writeString(mImage);
		dest.writeTypedList(mAnswers);
		dest.writeByte((byte) (mIsRealityCheck ? 1 : 0));
		dest.writeString(mDescriptionText);
	}
	//endregion
}
