package app.quiz.model;

import app.json.JsonName;
import java.util.ArrayList;
import java.util.List;

public class GameList {
    @JsonName("challenges")
    private List<Game> mOpenGames;

    @JsonName("await")
    private List<Game> mWaitingGames;

    @JsonName("active")
    private List<Game> mActiveGames;

    @JsonName("finished")
    private List<Game> mFinishedGames;


    public GameList() {
        mOpenGames = new ArrayList<>();
        mWaitingGames = new ArrayList<>();
        mActiveGames = new ArrayList<>();
        mFinishedGames = new ArrayList<>();
    }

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
