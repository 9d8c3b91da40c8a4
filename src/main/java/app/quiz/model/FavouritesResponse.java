/*
 * Wraps the "favorites" JSON array of Friend entries; the constructor starts an empty list, so
 * getFavourites returns an empty list when the key is absent.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class FavouritesResponse {
    @SerializedName("favorites")
    private List<Friend> mFavourites;

    public FavouritesResponse() {
        mFavourites = new ArrayList<>();
    }

    public List<Friend> getFavourites() {
        return mFavourites;
    }
}
