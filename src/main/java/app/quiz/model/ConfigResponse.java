package app.quiz.model;

import app.json.JsonName;

// Wrapper around the AppSettings object
public class ConfigResponse {
    @JsonName("config")
    private AppSettings mConfig;

    public AppSettings getConfig() {
        return mConfig;
    }
}
