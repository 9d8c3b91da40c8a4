package de.lanrovel.wehrrechtsquiz.model.parameter;

import app.quiz.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * {@link SessionParameter} is a Data Object Class which is used as root dto for generating
 * the corresponding session call.
 */
public class SessionParameter extends JsonRequestParameter {

    /**
     * Password of the user
     */
    @SerializedName("password")
    protected String mPassword;

    /**
     * Mail of the user
     */
    @SerializedName("email")
    protected String mUserMail;

    /**
     * Creates a new SessionParameter with the given parameters.
     * @param userMail Mail of the user
     * @param password the password in plain text
     */
    public SessionParameter(String userMail, String password) {
        this(userMail, password, false);
    }

    /**
     * Creates a new SessionParameter with the given parameters.
     *
     * This constructor can be used to define whether
     * the password is already hashed yet.
     *
     * @param userMail Mail of the user
     * @param password the password, hashed if isHashed is true, else in plain text
     * @param isHashed whether the password is already hashed
     */
    public SessionParameter(String userMail, String password, boolean isHashed) {
        mUserMail = userMail;
        // A password passed with isHashed true is stored unchanged; otherwise it is hashed once
        // here, so passing an already hashed value with false hashes it twice.
        mPassword = isHashed ? password : UserProfile.hashPassword(password);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // Output holds the serialized fields, including the hashed password.
        return "SessionParameter{" + gson.toJson(this, this.getClass());
    }
}
