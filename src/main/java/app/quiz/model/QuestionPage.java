/*
 * One page of questions from the backend, with paging fields the caller can advance locally. The
 * question list can be replaced or emptied, and a reversed copy is built lazily from it; both
 * replacement paths clear that copy so the next getQuestionsReverse rebuilds it.
 */
package app.quiz.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Page object for Questions (for backend API).
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class QuestionPage {

    @SerializedName("index")
    private int mIndex;

    @SerializedName("lastPage")
    private boolean mLastPage;

    @SerializedName("pageSize")
    private int mPageSize;

    @SerializedName("collection")
    private List<Question> mQuestions;

    // transient keeps Gson from reading or writing this cache, so a freshly parsed page starts
    // without it.
    private transient List<Question> mQuestionsReverse;

    @SerializedName("total")
    private int mTotal;

    public int getIndex() {
        return mIndex;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public List<Question> getQuestions() {
        return mQuestions;
    }

    // Built once and then reused. Only setQuestions and resetQuestions drop the cache, so a new
    // list appears here only through them. Throws if mQuestions is null.
    public List<Question> getQuestionsReverse() {
        if (mQuestionsReverse == null) {
            mQuestionsReverse = new ArrayList<>();

            for (Question question : mQuestions) {
                // Inserting each element at the front reverses the order: a, b, c yields c, b, a;
                // each insert shifts the elements already present.
                mQuestionsReverse.add(0, question);
            }
        }

        return mQuestionsReverse;
    }

    public int getTotal() {
        return mTotal;
    }

    // Advances by one with no check against the total or isLastPage.
    public void incrementIndex() {
        mIndex++;
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    public void resetQuestions() {
        // An empty list rather than null, so getQuestionsReverse returns an empty list after a
        // reset instead of throwing.
        mQuestions = new ArrayList<>();
        mQuestionsReverse = null;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setLastPage(boolean lastPage) {
        mLastPage = lastPage;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setQuestions(List<Question> questions) {
        mQuestions = questions;
        mQuestionsReverse = null;
    }

    public void setTotal(int total) {
        mTotal = total;
    }
}
