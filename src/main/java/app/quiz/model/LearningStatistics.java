/*
 * Profile statistics received as JSON and turned into ProgressCard objects for display.
 * evaluateLearnStatistics reads the overall statistics, the best and worst subject and the last
 * two sessions and returns a list of cards, while evaluateLearnTendence builds only the session
 * comparison card. Both read their labels from string resources through the given Context, so that
 * Context must resolve the app's resources.
 */
package app.quiz.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.ProgressCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics and statistics evaluation for the profile view.
 */
@SuppressWarnings({"UnusedDeclaration", "unused"})
public class LearningStatistics {

    @SerializedName("bestFach")
    private SubjectStatistic mBestFach;

    @SerializedName("forlastSession")
    private DetailedStatistics mForLastSession;

    @SerializedName("lastSession")
    private DetailedStatistics mLastSession;

    @SerializedName("overallStatistic")
    private Statistics mOverallStatistic;

    @SerializedName("worstFach")
    private SubjectStatistic mWorstFach;

    // Starts as an empty list so a missing fachStatistics key yields no entries instead of null; a
    // JSON null still replaces it.
    @SerializedName("fachStatistics")
    private List<SubjectStatistic> mFachStatisticList = new ArrayList<>();

    // Returns two or three cards in this order: overall progress, best and worst subject when at
    // least one is present, and learning tendency. The tendency card is therefore at index 1 or 2.
    // The overall statistics must be present, else NullPointerException.
    public ArrayList<ProgressCard> evaluateLearnStatistics(Context context) {
        ArrayList<ProgressCard> progressCardList = new ArrayList<>();
        Statistics learnStatistic = this.getOverallStatistic();

        ProgressCard card_1 = new ProgressCard();
        card_1.setCategoryHeader(context.getString(R.string.profile_statistic_overall_crossed));
        // Bar 1 is the rounded share of played questions: 45 played of 120 gives 100.0 * 45 / 120
        // = 37.5, shown as 38. Multiplying by 100.0 first forces floating-point division, so the
        // ratio is not truncated to 0.
        card_1.setProgress1((int) Math.round(100.0 * learnStatistic.getQuestionsPlayed() / learnStatistic.getQuestionsTotal()));
        card_1.setProgress2(learnStatistic.getPercentageCorrect());
        card_1.setProgressValue1(learnStatistic.getQuestionsPlayed());
        card_1.setProgressValue2(learnStatistic.getPercentageCorrect());
        card_1.setUnit1(context.getString(R.string.questions));
        card_1.setUnit2(context.getString(R.string.evaluation_correct));
        // The first value is a question count while the second is a percentage, so only the first
        // side is marked as not percent data.
        card_1.setIsPercentData1(false);

        progressCardList.add(card_1);

        // The card is skipped only when both subjects are missing; a missing side gets the
        // placeholder header, zero progress and no color.
        if (this.getBestFach() != null || this.getWorstFach() != null) {
            ProgressCard card_2 = new ProgressCard();
            card_2.setCategoryHeader(context.getString(R.string.profile_statistic_best_worst));
            if (this.getBestFach() != null) {
                SubjectStatistic bestFachStatistic = this.getBestFach();
                card_2.setColor1(bestFachStatistic.getFach().getColor());
                card_2.setHeader1(bestFachStatistic.getFach().getName());
                card_2.setProgress1(bestFachStatistic.getPercentageCorrect());
                card_2.setProgressValue1(bestFachStatistic.getPercentageCorrect());
            } else {
                card_2.setHeader1("keine Daten");
                card_2.setProgress1(0);
                card_2.setProgressValue1(0);
            }
            if (this.getWorstFach() != null) {
                SubjectStatistic worstFachStatistic = this.getWorstFach();
                card_2.setColor2(worstFachStatistic.getFach().getColor());
                card_2.setHeader2(worstFachStatistic.getFach().getName());
                card_2.setProgress2(worstFachStatistic.getPercentageCorrect());
                card_2.setProgressValue2(worstFachStatistic.getPercentageCorrect());
            } else {
                card_2.setHeader2("keine Daten");
                card_2.setProgress2(0);
                card_2.setProgressValue2(0);
            }
            card_2.setUnit1(context.getString(R.string.evaluation_correct));
            card_2.setUnit2(context.getString(R.string.evaluation_correct));
            progressCardList.add(card_2);
        }

        // With no else branches, missing session data leaves that side at ProgressCard's defaults;
        // headers and units are set in every case.
        ProgressCard card_3 = new ProgressCard();

        if (this.getLastSession() != null) {
            DetailedStatistics lastSession = this.getLastSession();
            card_3.setProgress1(lastSession.getPercentageCorrect());
            card_3.setProgressValue1(lastSession.getPercentageCorrect());
        }
        if (this.getForLastSession() != null) {
            DetailedStatistics forLastSession = this.getForLastSession();
            card_3.setProgress2(forLastSession.getPercentageCorrect());
            card_3.setProgressValue2(forLastSession.getPercentageCorrect());
        }
        card_3.setCategoryHeader(context.getString(R.string.profile_statistic_learn_tendency));
        card_3.setHeader1(context.getString(R.string.profile_tendence_now));
        card_3.setHeader2(context.getString(R.string.profile_tendence_lasttime));
        card_3.setUnit1(context.getString(R.string.evaluation_correct));
        card_3.setUnit2(context.getString(R.string.evaluation_correct));
        progressCardList.add(card_3);

        return progressCardList;
    }

    // Builds a card with the same content as the tendency card of evaluateLearnStatistics, through
    // separate code.
    public ProgressCard evaluateLearnTendence(Context context) {
        ProgressCard progressCard = new ProgressCard();


        if (this.getLastSession() != null) {
            DetailedStatistics lastSession = this.getLastSession();
            progressCard.setProgress1(lastSession.getPercentageCorrect());
            progressCard.setProgressValue1(lastSession.getPercentageCorrect());
        }
        if (this.getForLastSession() != null) {
            DetailedStatistics forLastSession = this.getForLastSession();
            progressCard.setProgress2(forLastSession.getPercentageCorrect());
            progressCard.setProgressValue2(forLastSession.getPercentageCorrect());
        }
        progressCard.setCategoryHeader(context.getString(R.string.profile_statistic_learn_tendency));
        progressCard.setHeader1(context.getString(R.string.profile_tendence_now));
        progressCard.setHeader2(context.getString(R.string.profile_tendence_lasttime));
        progressCard.setUnit1(context.getString(R.string.evaluation_correct));
        progressCard.setUnit2(context.getString(R.string.evaluation_correct));

        return progressCard;
    }

    public SubjectStatistic getBestFach() {
        return mBestFach;
    }

    public List<SubjectStatistic> getFachStatisticList() {
        return mFachStatisticList;
    }

    public DetailedStatistics getForLastSession() {
        return mForLastSession;
    }

    public DetailedStatistics getLastSession() {
        return mLastSession;
    }

    public Statistics getOverallStatistic() {
        return mOverallStatistic;
    }

    public SubjectStatistic getWorstFach() {
        return mWorstFach;
    }
}
