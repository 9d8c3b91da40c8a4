/*
 * One participant in a Game as Gson reads it, with name, avatar, points, bonus, and numeric codes
 * for its slot and outcome.
 */
package app.quiz.model;

import app.api.ApiEndpoints;
import com.google.gson.annotations.SerializedName;
import app.match.MatchOutcome;
import app.match.PlayerSlot;

public class Player {
    @SerializedName("userId")
    private String mUserId;

    @SerializedName("userName")
    private String mUserName;

    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("index")
    private int mIndex;

    @SerializedName("bonus")
    private int mBonus;

    @SerializedName("status")
    private int mStatus;

    @SerializedName("points")
    private int mPoints;

    @SerializedName("overallQuizScore")
    private int mTotalScore;

    @SerializedName("targetGroupId")
    private int mTargetGroupId;


    /**
     * Follows the same rule as Friend.getAvatar: a leading "/" marks a server path that is passed
     * to ApiEndpoints.resolveUrl, and other values are returned unchanged.
     */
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
        // The index is used as an ordinal into PlayerSlot, so 0 gives the first constant; an index
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        return PlayerSlot.values()[mIndex];
    }

    public String getName() {
        return mUserName;
    }

    public int getPoints() {
        return mPoints;
    }

    public MatchOutcome getStatus() {
        // Unlike getIndex, this code is mapped through MatchOutcome.fromCode rather than used as
        // an ordinal.
        return MatchOutcome.fromCode(mStatus);
    }

    public int getTargetGroupId() {
        return mTargetGroupId;
    }
}
