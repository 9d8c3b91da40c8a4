/*
 * Ranking data from JSON holding two lists of entries: the one under "me", for the current user,
 * and the one under "top5"; no list size is enforced here.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Player ranking.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class Ranking {

    @SerializedName("me")
    private List<RankingEntry> mSelfRankUsers;

    @SerializedName("top5")
    private List<RankingEntry> mTopRankUsers;

    public List<RankingEntry> getSelfRankUsers() {
        return mSelfRankUsers;
    }

    public List<RankingEntry> getTopRankUsers() {
        return mTopRankUsers;
    }
}
