package app.quiz.model;

import app.json.JsonName;

public class AppSettings {
    @JsonName("forcedUpdateVersionIos")
    private String mForceUpdateVersionIOs;

    @JsonName("forcedUpdateVersionAndroid")
    private String mForceUpdateVersionAndroid;

    @JsonName("examinationPeriod")
    private boolean mExaminationPeriod;

    @JsonName("examinationEnd")
    private String mExaminationEndTime;

    @JsonName("tacLastModified")
    private String mTACLastModified;

    @JsonName("privacyLastModified")
    private String mPrivacyLastModified;

    @JsonName("faqLastModified")
    private String mFAQLastModified;

    @JsonName("imprintLastModified")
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

    public boolean isExaminationPeriod() {
        return mExaminationPeriod;
    }



}
