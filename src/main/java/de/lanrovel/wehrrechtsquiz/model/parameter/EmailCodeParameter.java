/*
 * Request body pairing an email address with a code, serialized by Gson under the keys email and
 * code.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

public class EmailCodeParameter extends JsonRequestParameter {
    @SerializedName("email")
    private String mEmail;

    @SerializedName("code")
    private String mCode;

    public EmailCodeParameter(String email, String code) {
        mEmail = email;
        mCode = code;
    }
}
