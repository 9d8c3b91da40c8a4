package app.quiz.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for privacy settings.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class PrivacySettings {

    // False when the key is missing.
    @SerializedName("privacyModeEnabled")
    private boolean mPrivacyEnabled;

    /**
     * @return true when privacy mode is enabled
     */
    public boolean isPrivacyEnabled() {
        return mPrivacyEnabled;
    }
}
