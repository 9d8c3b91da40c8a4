/*
 * Request body with a single password string, stored unchanged and serialized as password.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

public class PasswordParameter extends JsonRequestParameter {

    @SerializedName("password")
    private String mPassword;

    public PasswordParameter(String password) {
        mPassword = password;
    }

}
