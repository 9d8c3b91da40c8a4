/*
 * Holds the app configuration that ConfigResponse unwraps from the "config" JSON key: the
 * forced-update version for each platform, whether an examination period is active and when it
 * ends, and last-modified markers for the legal and help pages. All values are kept exactly as
 * received; versions and times stay strings and nothing here parses or compares them.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

public class AppSettings {
    @SerializedName("forcedUpdateVersionIos")
    private String mForceUpdateVersionIOs;

    @SerializedName("forcedUpdateVersionAndroid")
    private String mForceUpdateVersionAndroid;

    @SerializedName("examinationPeriod")
    private boolean mExaminationPeriod;

    @SerializedName("examinationEnd")
    private String mExaminationEndTime;

    @SerializedName("tacLastModified")
    private String mTACLastModified;

    @SerializedName("privacyLastModified")
    private String mPrivacyLastModified;

    @SerializedName("faqLastModified")
    private String mFAQLastModified;

    @SerializedName("imprintLastModified")
    private String mImprintLastModified;

    public String getExaminationEndTime() {
        return mExaminationEndTime;
    }

    public String getFAQLastModified() {
        return mFAQLastModified;
    }

    public String getForceUpdateVersionAndroid() {
        return mForceUpdateVersionAndroid;
    }

    public String getForceUpdateVersionIOs() {
        return mForceUpdateVersionIOs;
    }

    public String getImprintLastModified() {
        return mImprintLastModified;
    }

    public String getPrivacyLastModified() {
        return mPrivacyLastModified;
    }

    public String getTACLastModified() {
        return mTACLastModified;
    }

    /**
     * Defaults to false when the key is absent, because Gson leaves the primitive at its initial
     * value.
     */
    public boolean isExaminationPeriod() {
        return mExaminationPeriod;
    }



}
