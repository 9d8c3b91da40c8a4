/*
 * User badge or rank with an id, a title and a drawable resource chosen from a fixed table by id.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

import de.lanrovel.wehrrechtsquiz.R;

/**
 * Badges/Ranks of the user.
 */

public class Badge {

    private static final int[] DRAWABLE_RES_IDS = {
            R.drawable.abzeichen_1_blue,
            R.drawable.abzeichen_2_blue,
            R.drawable.abzeichen_3_blue,
            R.drawable.abzeichen_4_blue
    };

    @SerializedName("id")
    private int mId;

    @SerializedName("title")
    private String mTitle;

    /**
     * Has no SerializedName, so Gson fills it only under its field name; otherwise it stays 0
     * until the two-argument constructor or setDrawableResId sets it.
     */
    private int mDrawableResId;

    public Badge() {
    }

    public Badge(int id, String title) {
        mId = id;
        mTitle = title;
        // Ids are 1-based: id 1 takes the first table entry and id 4 the last; an id below 1 or
        // above 4 throws ArrayIndexOutOfBoundsException.
        mDrawableResId = DRAWABLE_RES_IDS[id - 1];
    }

    public int getDrawableResId() {
        return mDrawableResId;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDrawableResId(int drawableResId) {
        mDrawableResId = drawableResId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
