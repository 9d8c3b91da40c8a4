package app.quiz.model;

import app.api.ApiEndpoints;
import app.json.JsonName;
import app.match.MatchOutcome;
import app.match.PlayerSlot;

public class Player {
    @JsonName("userId")
    private String mUserId;

    @JsonName("userName")
    private String mUserName;

    @JsonName("avatar")
    private String mAvatar;

    @JsonName("index")
    private int mIndex;

    @JsonName("bonus")
    private int mBonus;

    @JsonName("status")
    private int mStatus;

    @JsonName("points")
    private int mPoints;

    @JsonName("overallQuizScore")
    private int mTotalScore;

    @JsonName("targetGroupId")
    private int mTargetGroupId;


    public String getAvatar() {
        // Return full URL
        if (mAvatar != null)
            return mAvatar.startsWith("/") ? ApiEndpoints.resolveUrl(mAvatar) : mAvatar;

        return null;
    }

    public int getBonus() {
        return mBonus;
    }

    public String getId() {
        return mUserId;
    }

    public PlayerSlot getIndex() {
        return PlayerSlot.values()[mIndex];
    }

    public String getName() {
        return mUserName;
    }

    public int getPoints() {
        return mPoints;
    }

    public MatchOutcome getStatus() {
        return MatchOutcome.fromCode(mStatus);
    }

    public int getTargetGroupId() {
        return mTargetGroupId;
    }
}
