package app.quiz.model;

import app.json.JsonName;
import app.match.MatchState;
import app.quiz.settings.SessionManager;
import com.google.gson.Gson;
import java.util.List;

public class Game {
    @JsonName("id")
    private int mId;

    @JsonName("targetGroupId")
    private int mTargetGroupId;

    @JsonName("beginDate")
    private String mBeginDate;

    @JsonName("lastActivity")
    private String mLastActivity;

    @JsonName("fach")
    private Subject mFach;

    @JsonName("players")
    private Player[] mPlayers;

    @JsonName("score")
    private int[] mScore;

    @JsonName("status")
    private int mGameStatus;

    @JsonName("questions")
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

        String json = gson.toJson(this, getClass());

        return json;
    }
    //endregion
}
