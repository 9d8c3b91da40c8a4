/*
 * Carries the single "userName" value returned by the server.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

public class UserNameResponse {
    @SerializedName("userName")
    private String mUserName;

    public String getUserName() {
        return mUserName;
    }
}
