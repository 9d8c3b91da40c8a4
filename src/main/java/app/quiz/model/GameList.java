/*
 * Sorts a user's games into four lists, read from the JSON keys "challenges", "await", "active"
 * and "finished". The constructor starts all four empty, so keys missing from the response leave
 * empty lists rather than null.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class GameList {
    @SerializedName("challenges")
    private List<Game> mOpenGames;

    @SerializedName("await")
    private List<Game> mWaitingGames;

    @SerializedName("active")
    private List<Game> mActiveGames;

    @SerializedName("finished")
    private List<Game> mFinishedGames;


    public GameList() {
        mOpenGames = new ArrayList<>();
        mWaitingGames = new ArrayList<>();
        mActiveGames = new ArrayList<>();
        mFinishedGames = new ArrayList<>();
    }

    /**
     * Empties the existing lists in place, so any list reference already taken from a getter
     * becomes empty as well.
     */
    public void clear() {
        mOpenGames.clear();
        mWaitingGames.clear();
        mActiveGames.clear();
        mFinishedGames.clear();
    }

    public List<Game> getActiveGames() {
        return mActiveGames;
    }

    public List<Game> getFinishedGames() {
        return mFinishedGames;
    }

    public List<Game> getOpenGames() {
        return mOpenGames;
    }

    public List<Game> getWaitingGames() {
        return mWaitingGames;
    }
}
