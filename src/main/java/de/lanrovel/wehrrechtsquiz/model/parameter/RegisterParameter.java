/*
 * Registration request body with user name, code, newsletter flag, an optional avatar id or
 * uploaded image, and a nested SessionParameter holding email and password. The password is hashed
 * once here through UserProfile.hashPassword and passed on with isHashed true, so SessionParameter
 * does not hash it again.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import app.quiz.model.UserProfile;

import com.google.gson.annotations.SerializedName;

public class RegisterParameter extends JsonRequestParameter {

    /**
     * Defaults to false, so the request states no subscription unless setEnableNewsletter(true) is
     * called.
     */
    @SerializedName("hasNewsSubscription")
    private boolean mEnableNewsletter = false;

    @SerializedName("emailCredentials")
    private SessionParameter mEmailCredentials;

    @SerializedName("userName")
    private String mUserName;

    @SerializedName("avatarImage")
    private AvatarImageParameter mAvatarImage;

    @SerializedName("avatar")
    private String mAvatarId;

    @SerializedName("code")
    private String mCode;

    public RegisterParameter(String userName, String email, String password, String code) {
        mUserName = userName;
        mEmailCredentials = new SessionParameter(email, UserProfile.hashPassword(password), true);
        mCode = code;
    }

    public String getAvatarId() {
        return mAvatarId;
    }

    public AvatarImageParameter getAvatarImage() {
        return mAvatarImage;
    }

    public SessionParameter getEmailCredentials() {
        return mEmailCredentials;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean isEnableNewsletter() {
        return mEnableNewsletter;
    }

    public void setAvatarId(String avatarId) {
        this.mAvatarId = avatarId;
    }

    public void setAvatarImage(AvatarImageParameter avatarImage) {
        this.mAvatarImage = avatarImage;
    }

    /**
     * A replacement SessionParameter is used as it is; whether its password was hashed depends on
     * how it was constructed.
     */
    public void setEmailCredentials(SessionParameter emailCredentials) {
        this.mEmailCredentials = emailCredentials;
    }

    public void setEnableNewsletter(boolean enableNewsletter) {
        this.mEnableNewsletter = enableNewsletter;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * mCode is left out of this text; the credentials part is printed through
     * SessionParameter.toString.
     */
    @Override
    public String toString() {
        return "RegisterParameter{" +
                "mEmailCredentials=" + mEmailCredentials +
                ", mUserName='" + mUserName + '\'' +
                ", mAvatarImage=" + mAvatarImage +
                ", mAvatarId='" + mAvatarId + '\'' +
                ", mEnableNewsletter=" + mEnableNewsletter +
                " }";
    }
}
