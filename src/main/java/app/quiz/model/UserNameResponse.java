package app.quiz.model;

import app.json.JsonName;

public class UserNameResponse {
    @JsonName("userName")
    private String mUserName;

    public String getUserName() {
        return mUserName;
    }
}
