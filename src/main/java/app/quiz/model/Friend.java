/*
 * A friend or favourite entry read by Gson, with the id as its only identity for equals and
 * hashCode, so matching entries can be found in lists and sets.
 */
package app.quiz.model;

import app.api.ApiEndpoints;
import com.google.gson.annotations.SerializedName;

/* Friends and Favourites */
public class Friend {
    @SerializedName("id")
    private String mId;

    @SerializedName("userName")
    private String mName;

    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("favorite")
    private boolean mFavourite;

    @SerializedName("targetGroupId")
    private int mTargetGroupId;


    public Friend(String id, String name, String avatar, int targetGroupId) {
        mId = id;
        mName = name;
        mAvatar = avatar;
        mTargetGroupId = targetGroupId;
    }

    @Override
    public boolean equals(Object obj) {
        // Two Friends are equal when their ids match; any other object falls back to identity
        // comparison.
        if (obj instanceof Friend)
            return ((Friend) obj).getId().equals(mId);

        return super.equals(obj);
    }

    /**
     * A path starting with "/" is resolved through ApiEndpoints.resolveUrl, and anything else,
     * such as an already absolute URL, is returned unchanged; a null avatar gives null.
     */
    public String getAvatar() {
        // Return full URL
        if (mAvatar != null)
            return mAvatar.startsWith("/") ? ApiEndpoints.resolveUrl(mAvatar) : mAvatar;

        return null;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getTargetGroupId() {
        return mTargetGroupId;
    }

    public boolean isFavourite() {
        return mFavourite;
    }

    @Override
    public int hashCode() {
        // Hashes only the id so it stays consistent with equals; a null id throws
        // NullPointerException here.
        return mId.hashCode();
    }
}
