/*
 * Wraps the "faecher" JSON array of Subject entries; the list is null when the key is absent.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SubjectsResponse {
    @SerializedName("faecher")
    private List<Subject> mFaecher;

    public List<Subject> getFaecher() {
        return mFaecher;
    }
}
