/*
 * A quiz subject with a name, two hex colours and its chapters, read from JSON and passed between
 * components as a Parcelable. The id is nullable so that getRandomElement can build a
 * pseudo-subject with no id, named and coloured from string resources. The colour getters accept
 * hex strings without a leading "#" and fall back to fixed defaults when no colour is set.
 */
package app.quiz.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import de.lanrovel.wehrrechtsquiz.R;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Subject implements Parcelable {

    /* Items in JSONs */
    @SerializedName("id")
    private Integer mId; // This can be null in the random element

    @SerializedName("name")
    private String mName;

    @SerializedName("hexColor")
    private String mHexColor;

    @SerializedName("hexColorBackground")
    private String mHexColorBackground;

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    @SerializedName("fachkapitel")
    private List<Chapter> mFachKapitel;

    public Subject() {
        mFachKapitel = new ArrayList<>();
    }

    public Subject(Integer id, String name, String hexColor, String hexColorBackground, List<Chapter> chapters) {
        mFachKapitel = new ArrayList<>();

        mId = id;
        mName = name;
        mHexColor = hexColor;
        mHexColorBackground = hexColorBackground;

        // Replaces the empty list created above with the caller's list, which is assigned as given
        // rather than copied.
        mFachKapitel = chapters;
    }

    public static Subject getRandomElement(Context context) {
        Subject randomElement = new Subject();
        randomElement.mId = null; // No id for the random element
        randomElement.mName = context.getString(R.string.examination_random);
        // No background colour is set, so getColorBackground returns its fallback for this
        // element, and its chapter list stays empty.
        randomElement.mHexColor = context.getString(R.string.examination_random_color);

        return randomElement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getColor() {
        String hexColor = getHexColor();
        // getHexColor has already added any missing "#"; when no colour is stored, the fixed
        // default is parsed instead.
        return Color.parseColor(hexColor != null ? hexColor : "#2B477F");
    }

    public int getColorBackground() {
        String hexColorBackground = getHexColorBackground();

        return Color.parseColor(hexColorBackground != null ? hexColorBackground : "#566D99");
    }

    public List<Chapter> getFachKapitel() {
        return mFachKapitel;
    }

    public String getHexColor() {
        // Adds "#" when it is missing, so "FF8800" gives "#FF8800"; values that already start with
        // it, and null, are returned unchanged.
        return mHexColor != null && !mHexColor.startsWith("#") ? "#" + mHexColor : mHexColor;
    }

    public String getHexColorBackground() {
        return mHexColorBackground != null && !mHexColorBackground.startsWith("#") ? "#" + mHexColorBackground : mHexColorBackground;
    }

    /** Id of subject item, null if random element */
    public Integer getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because the id may be null, and readValue in the Parcel constructor
        // restores either null or the Integer. The colour strings are written raw, so the getters
        // add the "#" again after unparcelling.
        dest.writeValue(mId);
        dest.writeString(mName);
        dest.writeString(mHexColor);
        dest.writeString(mHexColorBackground);
        dest.writeTypedList(mFachKapitel);
    }

    private Subject(Parcel in) {
        mFachKapitel = new ArrayList<>();

        this.mId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mName = in.readString();
        this.mHexColor = in.readString();
        this.mHexColorBackground = in.readString();

        // Reads into the list created at the start of this constructor, so a Subject rebuilt from
        // a Parcel always has a non-null chapter list.
        in.readTypedList(this.mFachKapitel, Chapter.CREATOR);
    }
}
