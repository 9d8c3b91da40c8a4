package app.quiz.model;

import app.api.ApiEndpoints;
import app.json.JsonName;

/* Friends and Favourites */
public class Friend {
    @JsonName("id")
    private String mId;

    @JsonName("userName")
    private String mName;

    @JsonName("avatar")
    private String mAvatar;

    @JsonName("favorite")
    private boolean mFavourite;

    @JsonName("targetGroupId")
    private int mTargetGroupId;


    public Friend(String id, String name, String avatar, int targetGroupId) {
        mId = id;
        mName = name;
        mAvatar = avatar;
        mTargetGroupId = targetGroupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Friend)
            return ((Friend) obj).getId().equals(mId);

        return super.equals(obj);
    }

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
        return mId.hashCode();
    }
}
