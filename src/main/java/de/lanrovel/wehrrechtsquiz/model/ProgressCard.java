/*
 * Holds the values of one progress card: a category header, an enough-data flag and two parallel
 * slots, each with a header, unit, colour, progress, value and percent flag. It has plain getters
 * and setters, with no checks or derived values. Progress and value start at 0, and both percent
 * flags and the enough-data flag start true. Headers, units and colours stay null until they are
 * set.
 */
package de.lanrovel.wehrrechtsquiz.model;

/**
 * Model class that holds the data of a progress view, including two ProgressBars and Header.
 */
public class ProgressCard
{
    private String mCategoryHeader;

    private String mHeader1;
    private String mUnit1;
    /**
     * Boxed, so getColor1 and getColor2 return null until a colour is set; unboxing that null into
     * an int throws NullPointerException.
     */
    private Integer mColor1;

    private String mHeader2;
    private String mUnit2;
    private Integer mColor2;

    /**
     * Default 0, so a card that was never filled returns 0 here rather than null.
     */
    private Integer mProgress1 = 0;
    private Integer mProgress2 = 0;
    private Integer mProgressValue1 = 0;
    private Integer mProgressValue2 = 0;
    private boolean mEnoughData = true;
    private boolean mIsPercentData1 = true;
    private boolean mIsPercentData2 = true;

    public String getCategoryHeader()
    {
        return mCategoryHeader;
    }

    public Integer getColor1()
    {
        return mColor1;
    }

    public Integer getColor2()
    {
        return mColor2;
    }

    public String getHeader1()
    {
        return mHeader1;
    }

    public String getHeader2()
    {
        return mHeader2;
    }

    public Integer getProgress1()
    {
        return mProgress1;
    }

    public Integer getProgress2()
    {
        return mProgress2;
    }

    public Integer getProgressValue1()
    {
        return mProgressValue1;
    }

    public Integer getProgressValue2()
    {
        return mProgressValue2;
    }

    public String getUnit1()
    {
        return mUnit1;
    }

    public String getUnit2()
    {
        return mUnit2;
    }

    public boolean isEnoughData()
    {
        return mEnoughData;
    }

    public boolean isPercentData1()
    {
        return mIsPercentData1;
    }

    public boolean isPercentData2()
    {
        return mIsPercentData2;
    }

    public void setCategoryHeader(String categoryHeader)
    {
        mCategoryHeader = categoryHeader;
    }

    /**
     * The int is autoboxed into mColor1, so once this has been called the getter never returns
     * null.
     */
    public void setColor1(int color)
    {
        mColor1 = color;
    }

    public void setColor2(int color)
    {
        mColor2 = color;
    }

    public void setEnoughData(boolean enoughData)
    {
        mEnoughData = enoughData;
    }

    public void setHeader1(String header1)
    {
        mHeader1 = header1;
    }

    public void setHeader2(String header2)
    {
        mHeader2 = header2;
    }

    public void setIsPercentData1(boolean isPercentData)
    {
        mIsPercentData1 = isPercentData;
    }

    public void setIsPercentData2(boolean isPercentData)
    {
        mIsPercentData2 = isPercentData;
    }

    public void setProgress1(int progress1)
    {
        mProgress1 = progress1;
    }

    public void setProgress2(int progress2)
    {
        mProgress2 = progress2;
    }

    /**
     * Takes an Integer, unlike setProgress1, so null can be stored here and later returned by
     * getProgressValue1.
     */
    public void setProgressValue1(Integer progressValue1)
    {
        mProgressValue1 = progressValue1;
    }

    public void setProgressValue2(Integer progressValue2)
    {
        mProgressValue2 = progressValue2;
    }

    public void setUnit1(String unit1)
    {
        mUnit1 = unit1;
    }

    public void setUnit2(String unit2)
    {
        mUnit2 = unit2;
    }
}
