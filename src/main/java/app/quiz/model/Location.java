/*
 * Gson model of one location; Gson fills id and name from the JSON fields of the reply, and no
 * code here writes them.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Location of a target group, as listed for the choice of location.
 */
public class Location {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
