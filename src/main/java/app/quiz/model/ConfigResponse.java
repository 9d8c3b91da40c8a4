/*
 * Unwraps the "config" JSON object into the AppSettings that getConfig returns, which is null when
 * the key is missing.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

// Wrapper around the AppSettings object
public class ConfigResponse {
    @SerializedName("config")
    private AppSettings mConfig;

    public AppSettings getConfig() {
        return mConfig;
    }
}
