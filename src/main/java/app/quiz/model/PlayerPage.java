/*
 * One page of user profiles from a paged backend response, with page number, page size, total and
 * a last-page flag.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.quiz.settings.SessionManager;

/**
 * Page object for users.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class PlayerPage {

    @SerializedName("lastPage")
    private boolean mLastPage;

    @SerializedName("page")
    private int mPageNumber;

    @SerializedName("pageSize")
    private int mPageSize;

    @SerializedName("collection")
    private List<UserProfile> mPlayers;

    @SerializedName("total")
    private int mTotal;

    public int getPageNumber() {
        return mPageNumber;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public List<UserProfile> getPlayers() {
        return mPlayers;
    }

    // Builds a new list per call, converting every profile except the logged-in user's own into a
    // Friend. Needs an active SessionManager session and a non-null player list, and each profile
    // id must be non-null since equals is called on it. Players A, B and self give Friends for A
    // and B.
    public List<Friend> getPlayersAsFriends() {
        List<Friend> friends = new ArrayList<>();
        String ownUserId = SessionManager.getInstance().getSession().getUser().getId();

        for (UserProfile user : mPlayers) {
            if (!user.getId().equals(ownUserId)) {
                friends.add(new Friend(user.getId(), user.getName(), user.getAvatar(), user.getTargetGroupId()));
            }
        }

        return friends;
    }

    public int getTotal() {
        return mTotal;
    }

    public boolean isLastPage() {
        return mLastPage;
    }
}
