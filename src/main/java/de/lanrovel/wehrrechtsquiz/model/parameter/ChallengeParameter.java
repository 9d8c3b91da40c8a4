/*
 * Request data for starting a challenge: mFachId, opponent user id, revenge flag and target group
 * id, plus a colour value for use by callers. Gson turns it into JSON through forJSONRequest.
 * Parcelable lets it pass between Android components through CREATOR and writeToParcel.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChallengeParameter extends JsonRequestParameter implements Parcelable {

    public static final Parcelable.Creator<ChallengeParameter> CREATOR = new Parcelable.Creator<ChallengeParameter>() {
        public ChallengeParameter createFromParcel(Parcel in) {
            return new ChallengeParameter(in);
        }

        public ChallengeParameter[] newArray(int size) {
            return new ChallengeParameter[size];
        }
    };

    /**
     * This is a boxed Integer, so it may be null. writeValue and readValue carry that null through
     * the parcel, which writeInt could not.
     */
    @SerializedName("fachId")
    private Integer mFachId;

    @SerializedName("userId")
    private String mOpponentId;

    @SerializedName("isRevenge")
    private boolean mIsRevenge;

    @SerializedName("targetGroupId")
    private int mTargetGroupId;

    /**
     * This field has no SerializedName, so Gson writes it under its field name mFachColor. It
     * defaults to 0 and getColor returns it.
     */
    private int mFachColor = 0;

    public ChallengeParameter(Integer fachId, String opponentId, int fachColor, boolean isRevenge, int targetGroupId) {
        mFachId = fachId;
        mOpponentId = opponentId;
        mFachColor = fachColor;
        mIsRevenge = isRevenge;
        mTargetGroupId = targetGroupId;
    }

    private ChallengeParameter(Parcel parcel) {
        // Fields are read in the order writeToParcel writes them: value, string, byte, int, int.
        // Changing one side without the other shifts every later field.
        mFachId = (Integer) parcel.readValue(Integer.class.getClassLoader());
        mOpponentId = parcel.readString();
        // The revenge flag travels as a byte, 1 for true and 0 for false.
        mIsRevenge = parcel.readByte() != 0;
        mFachColor = parcel.readInt();
        mTargetGroupId = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getColor() {
        return mFachColor;
    }

    public int getTargetGroupId() {
        return mTargetGroupId;
    }

    public boolean isRevenge() {
        return mIsRevenge;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mFachId);
        dest.writeString(mOpponentId);
        dest.writeByte((byte) (mIsRevenge ? 1 : 0));
        dest.writeInt(mFachColor);
        dest.writeInt(mTargetGroupId);
    }
}
