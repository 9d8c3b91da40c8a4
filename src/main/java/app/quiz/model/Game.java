/*
 * One quiz match between two players as Gson reads it: its subject, players, scores, status code
 * and answered questions. getUser and getOpponent split the player array by comparing ids with the
 * logged-in user from SessionManager, so they need an active session and at least two slots.
 * toJsonString turns the whole object back into JSON.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;
import app.match.MatchState;
import app.quiz.settings.SessionManager;
import com.google.gson.Gson;
import java.util.List;

public class Game {
    @SerializedName("id")
    private int mId;

    @SerializedName("targetGroupId")
    private int mTargetGroupId;

    @SerializedName("beginDate")
    private String mBeginDate;

    @SerializedName("lastActivity")
    private String mLastActivity;

    @SerializedName("fach")
    private Subject mFach;

    @SerializedName("players")
    private Player[] mPlayers;

    @SerializedName("score")
    private int[] mScore;

    @SerializedName("status")
    private int mGameStatus;

    @SerializedName("questions")
    private List<AnsweredQuestion2> mQuestions;



    public String getBeginDate() {
        return mBeginDate;
    }

    public Subject getFach() {
        return mFach;
    }

    public int getId() {
        return mId;
    }

    public String getLastActivity() {
        return mLastActivity;
    }

    /* Assume that only 2 player objects exist */
    public Player getOpponent() {
        // If the first slot is non-null and belongs to someone other than the session user, it is
        // the opponent; otherwise the second slot is. For example, with players [A, B] and session
        // user B this returns A, and with user A it returns B.
        return mPlayers[0] != null &&
                !mPlayers[0].getId().equals(SessionManager.getInstance().getSession().getUser().getId()) ? mPlayers[0] : mPlayers[1];
    }

    /** Gets the both players */
    public Player[] getPlayers() {
        return mPlayers;
    }

    public List<AnsweredQuestion2> getQuestions() {
        return mQuestions;
    }

    /**
     * @return Quiz status
     */
    public MatchState getQuizStatus() {
        return MatchState.fromCode(mGameStatus);
    }

    public int[] getScore() {
        return mScore;
    }

    public int getTargetGroupId() {
        return mTargetGroupId;
    }

    /* Assume that only 2 player objects exist */
    public Player getUser() {
        // The exact inverse of getOpponent's test, so the two methods always return different
        // slots.
        return mPlayers[0] != null &&
                !mPlayers[0].getId().equals(SessionManager.getInstance().getSession().getUser().getId()) ? mPlayers[1] : mPlayers[0];
    }

    public Player getUserFirst() {
        return mPlayers[0];
    }


    public Player getUserSecond() {
        return mPlayers[1];
    }

    //region Other methods
    public String toJsonString() {
        Gson gson = new Gson();

        // Uses the @SerializedName keys, so the output keys match the server's, such as "fach" and
        // "players".
        return gson.toJson(this, getClass());
    }
    //endregion
}
