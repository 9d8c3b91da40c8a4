/*
 * Plain JSON model pairing a string id with a URL, read-only after Gson fills it.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for common use cases.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class Link {

    @SerializedName("id")
    private String mId;

    @SerializedName("url")
    private String mURL;

    public String getId() {
        return mId;
    }

    public String getURL() {
        return mURL;
    }

}
