/*
 * Immutable named boolean setting: a display name returned by getName as the NamedItem override, a
 * preference key and a default value, all set once in the constructor and only read afterwards.
 */
package de.lanrovel.wehrrechtsquiz.model;

public class PreferenceSetting implements NamedItem {
    private final String mName;

    private final String mPreferenceKey;

    private final boolean mDefaultValue;

    public PreferenceSetting(String name, String preferenceKey, boolean defaultValue) {
        mName = name;
        mPreferenceKey = preferenceKey;
        mDefaultValue = defaultValue;
    }

    public boolean getDefaultValue() {
        return mDefaultValue;
    }

    @Override
    public String getName() {
        return mName;
    }

    public String getPreferenceKey() {
        return mPreferenceKey;
    }
}
