/*
 * Request body for a profile update. Each field comes from the constructor or a setter, and Gson
 * writes it under its SerializedName. Unset String and object fields stay null, which Gson omits
 * by default, while the unset long ids are still sent as 0.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

public class ProfileUpdateParameter extends JsonRequestParameter {

    // update json is different from register json

    @SerializedName("email")
    private String mEmail;

    @SerializedName("userName")
    private String mUserName;

    @SerializedName("avatarImage")
    private AvatarImageParameter mAvatarImage;

    @SerializedName("avatar")
    private String mAvatarId;

    @SerializedName("targetGroupId")
    private long mTargetGroupId;

    @SerializedName("locationId")
    private long mLocationId;

    public ProfileUpdateParameter(String userName, String email) {
        mEmail = email;
        mUserName = userName;
    }

    /**
     * Starts with every field unset, so a caller fills in only what the setters supply.
     */
    public ProfileUpdateParameter() { }

    public void setAvatarId(String avatarId) {
        this.mAvatarId = avatarId;
    }

    public void setAvatarImage(AvatarImageParameter avatarImage) {
        this.mAvatarImage = avatarImage;
    }

    public void setLocationId(long locationId) {
        this.mLocationId = locationId;
    }

    public void setTargetGroupId(long targetGroupId) {
        this.mTargetGroupId = targetGroupId;
    }
}
