/*
 * Request body for a password change. It carries the old and new password strings exactly as
 * given, serialized by Gson as oldPassword and newPassword.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordParameter extends JsonRequestParameter {
    @SerializedName("newPassword")
    private String mNewPassword;

    @SerializedName("oldPassword")
    private String mOldPassword;

    public ChangePasswordParameter(String oldPassword, String newPassword) {
        mNewPassword = newPassword;
        mOldPassword = oldPassword;
    }
}
