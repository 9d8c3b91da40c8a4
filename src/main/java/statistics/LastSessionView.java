/*
 * Builds a table comparing the last learn session with the one before. It has a header, a row of
 * column titles, then one row each for questions played, correct, new and old, and for the correct
 * percentage. addRow makes each row from three strings, and all values are fixed when the view is
 * built.
 */
package statistics;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import app.quiz.model.DetailedStatistics;

/**
 * The figures of the last learn session beside those of the session before it.
 */
public class LastSessionView extends LinearLayout {

    public LastSessionView(Context context, DetailedStatistics lastSession, DetailedStatistics forLastSession) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView header = new TextView(context);
        header.setText(R.string.statistic_last_session);
        addView(header);

        // This first row has no label, so its label cell stays empty and the two strings act as
        // the column titles over the values.
        addRow(context.getString(R.string.profile_tendence_now), context.getString(R.string.profile_tendence_lasttime), null);
        addRow(String.valueOf(lastSession.getQuestionsPlayed()), String.valueOf(forLastSession.getQuestionsPlayed()),
                context.getString(R.string.statistic_questions_played));
        addRow(String.valueOf(lastSession.getQuestionsCorrect()), String.valueOf(forLastSession.getQuestionsCorrect()),
                context.getString(R.string.statistic_questions_correct));
        addRow(String.valueOf(lastSession.getQuestionsNew()), String.valueOf(forLastSession.getQuestionsNew()),
                context.getString(R.string.statistic_questions_new));
        addRow(String.valueOf(lastSession.getQuestionsOld()), String.valueOf(forLastSession.getQuestionsOld()),
                context.getString(R.string.statistic_questions_old));
        // Each percentage is shown with a % sign appended to its string form.
        addRow(lastSession.getPercentageCorrect() + "%", forLastSession.getPercentageCorrect() + "%",
                context.getString(R.string.evaluation_correct));
    }

    /**
     * Adds a row: the label, then the value of the last session and that of the one before.
     */
    private void addRow(String last, String forLast, String label) {
        // Rows use getContext(), which is the context passed to the constructor.
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        TextView labelText = new TextView(getContext());
        labelText.setText(label);
        TextView lastText = new TextView(getContext());
        lastText.setText(last);
        TextView forLastText = new TextView(getContext());
        forLastText.setText(forLast);
        // Weights 2, 1 and 1 with width 0 give the label half the row and each value a quarter.
        row.addView(labelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        row.addView(lastText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(forLastText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(row);
    }
}
