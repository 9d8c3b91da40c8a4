/*
 * Groups questions under one subject and one chapter, with a display colour; this object owns the
 * question list and fills it through addQuestion or setData.
 */
package de.lanrovel.wehrrechtsquiz.model;

import java.util.ArrayList;
import java.util.List;

import app.quiz.model.Chapter;
import app.quiz.model.Question;
import app.quiz.model.Subject;

/**
 * Model class that provides data for the obtained fach categories.
 */
public class SubjectData
{
    /**
     * Final and never replaced: getData returns this same list, so callers see later additions and
     * setData changes.
     */
    private final List<Question> mData = new ArrayList<>();
    private int mColor;
    private Subject mFach;
    private Chapter mFachkapitel;

    public void addQuestion(Question question)
    {
        mData.add(question);
    }

    public Subject getFach()
    {
        return mFach;
    }

    public Chapter getFachkapitel()
    {
        return mFachkapitel;
    }

    public void setFach(Subject fach)
    {
        mFach = fach;
    }

    public void setFachkapitel(Chapter fachkapitel)
    {
        mFachkapitel = fachkapitel;
    }

    public int getColor()
    {
        return mColor;
    }

    public List<Question> getData()
    {
        return mData;
    }

    public void setColor(int color)
    {
        mColor = color;
    }

    /**
     * Copies the given data rather than keeping the list; because clear runs first, passing the
     * list returned by getData itself leaves it empty.
     */
    public void setData(List<Question> data)
    {
        mData.clear();
        mData.addAll(data);
    }
}
