package app.quiz.model;

import app.json.JsonName;
import java.util.ArrayList;
import java.util.List;

public class FavouritesResponse {
    @JsonName("favorites")
    private List<Friend> mFavourites;

    public FavouritesResponse() {
        mFavourites = new ArrayList<>();
    }

    public List<Friend> getFavourites() {
        return mFavourites;
    }
}
