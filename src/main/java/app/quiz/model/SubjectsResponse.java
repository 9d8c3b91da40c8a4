package app.quiz.model;

import app.json.JsonName;
import java.util.List;

public class SubjectsResponse {
    @JsonName("faecher")
    private List<Subject> mFaecher;

    public List<Subject> getFaecher() {
        return mFaecher;
    }
}
