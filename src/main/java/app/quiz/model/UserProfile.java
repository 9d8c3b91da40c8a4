/*
 * The logged-in user's profile as Gson reads it, with setters and lookups for editing it locally.
 * The constructor creates the friends and blocked-id lists, and the setters refill those same
 * lists instead of replacing them, so references returned by getFriends or getBlockedIds stay
 * current. toFriend converts the profile into the Friend form used in friend lists.
 */
package app.quiz.model;

import app.api.ApiEndpoints;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class UserProfile {

    @SerializedName("id")
    private String mId;

    @SerializedName("userName")
    private String mName;

    @SerializedName("fachrichtung")
    private String mField;

    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("info")
    private String mPassword;

    @SerializedName("email")
    private String mMail;

    @SerializedName("targetGroupId")
    private int mTargetGroupId;

    @SerializedName("locationId")
    private int mLocationId;

    @SerializedName("hasNewsSubscription")
    private boolean mNewsletterEnabled;

    @SerializedName("allowedToPlay")
    private boolean mAllowedToPlay;

    @SerializedName("privacyModeEnabled")
    private boolean mPrivacyModeEnabled;

    @SerializedName("overallQuizScore")
    private int mQuizScore;

    @SerializedName("friends")
    private List<Friend> mFriends;

    @SerializedName("blockedUserIds")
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

        // Linear scan that compares each stored id with equals. For example, blocked ids ["a",
        // "b"] give true for "b", and a null argument gives false.
        for (String blockedId : mBlockedIds)
            if (blockedId.equals(id)) return true;

        return false;
    }

    public boolean isFavouriteId(String id) {

        // Checks every entry in the friends list by id, whatever its favourite flag; for example,
        // friends with ids "x" and "y" give true for "y" and false for "z".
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
        // Stores the value as given; getAvatar resolves it to a full URL only when it starts with
        // "/".
        mAvatar = imageNotUrl;
    }

    public void setBlockedIds(List<String> blockedIds) {
        // Clears and refills the list the constructor created; addAll throws NullPointerException
        // on a null argument, which leaves the list already cleared.
        this.mBlockedIds.clear();
        this.mBlockedIds.addAll(blockedIds);
    }

    public void setField(String field) {
        this.mField = field;
    }

    public void setFriends(List<Friend> friends) {
        // Refills the list in place just as setBlockedIds does, with the same outcome for a null
        // list.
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
        // Passes the resolved avatar from getAvatar, so the Friend holds a full URL when the
        // stored path started with "/"; its favourite flag keeps its default of false.
        return new Friend(getId(), getName(), getAvatar(), getTargetGroupId());
    }



    public static String hashPassword(String rawPassword) {
        return rawPassword;
    }
    //endregion


}
