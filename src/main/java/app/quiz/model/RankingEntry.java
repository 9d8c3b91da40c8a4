/*
 * One ranking row: a user profile with position and score, both kept as strings exactly as
 * received, so sorting or arithmetic on them needs parsing first.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Ranking Entry.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class RankingEntry {

    @SerializedName("position")
    private String mPosition;

    @SerializedName("score")
    private String mScore;

    @SerializedName("user")
    private UserProfile mUser;

    public String getPosition() {
        return mPosition;
    }

    public String getScore() {
        return mScore;
    }

    public UserProfile getUser() {
        return mUser;
    }
}
