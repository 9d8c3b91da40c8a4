package app.quiz.model;

import app.api.ApiEndpoints;
import app.json.JsonName;
import java.util.ArrayList;
import java.util.List;

public class UserProfile {

    @JsonName("id")
    private String mId;

    @JsonName("userName")
    private String mName;

    @JsonName("fachrichtung")
    private String mField;

    @JsonName("avatar")
    private String mAvatar;

    @JsonName("info")
    private String mPassword;

    @JsonName("email")
    private String mMail;

    @JsonName("targetGroupId")
    private int mTargetGroupId;

    @JsonName("locationId")
    private int mLocationId;

    @JsonName("hasNewsSubscription")
    private boolean mNewsletterEnabled;

    @JsonName("allowedToPlay")
    private boolean mAllowedToPlay;

    @JsonName("privacyModeEnabled")
    private boolean mPrivacyModeEnabled;

    @JsonName("overallQuizScore")
    private int mQuizScore;

    @JsonName("friends")
    private List<Friend> mFriends;

    @JsonName("blockedUserIds")
    private List<String> mBlockedIds;


    public UserProfile() {
        mFriends = new ArrayList<>();
        mBlockedIds = new ArrayList<>();
    }

    //region Getters
    public String getAvatar() {
        // Return full URL
        if (mAvatar != null)
            return mAvatar.startsWith("/") ? ApiEndpoints.resolveUrl(mAvatar) : mAvatar;

        return null;
    }

    public List<String> getBlockedIds() {
        return mBlockedIds;
    }

    public String getField() {
        return mField;
    }

    public List<Friend> getFriends() {
        return mFriends;
    }

    public String getId() {
        return mId;
    }

    public int getLocationId() {
        return mLocationId;
    }

    public String getMail() {
        return mMail;
    }

    public String getName() {
        return mName;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getQuizScore() {
        return mQuizScore;
    }

    public int getTargetGroupId() {
        return mTargetGroupId;
    }

    public boolean isAllowedToPlay() {
        return mAllowedToPlay;
    }

    public boolean isBlockedId(String id) {

        for (String blockedId : mBlockedIds)
            if (blockedId.equals(id)) return true;

        return false;
    }

    public boolean isFavouriteId(String id) {

        for (Friend f : mFriends)
            if (f.getId().equals(id)) return true;

        return false;
    }

    public boolean isPrivacyModeEnabled() {
        return mPrivacyModeEnabled;
    }
    //endregion

    //region Setters
    public void setAvatar(String imageNotUrl) {
        mAvatar = imageNotUrl;
    }

    public void setBlockedIds(List<String> blockedIds) {
        this.mBlockedIds.clear();
        this.mBlockedIds.addAll(blockedIds);
    }

    public void setField(String field) {
        this.mField = field;
    }

    public void setFriends(List<Friend> friends) {
        this.mFriends.clear();
        this.mFriends.addAll(friends);
    }

    public void setLocationId(int locationId) {
        this.mLocationId = locationId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPrivacyModeEnabled(boolean privacyModeEnabled) {
        this.mPrivacyModeEnabled = privacyModeEnabled;
    }

    public void setTargetGroupId(int targetGroupId) {
        this.mTargetGroupId = targetGroupId;
    }

    //endregion

    //region Other methods
    public Friend toFriend() {
        return new Friend(getId(), getName(), getAvatar(), getTargetGroupId());
    }



    public static String hashPassword(String rawPassword) {
        return rawPassword;
    }
    //endregion


}
