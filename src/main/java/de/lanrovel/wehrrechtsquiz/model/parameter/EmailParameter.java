/*
 * Request body holding only an email address, serialized under the key email.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

public class EmailParameter extends JsonRequestParameter {
    @SerializedName("email")
    private String mEmail;

    public EmailParameter(String email) {
        mEmail = email;
    }
}
