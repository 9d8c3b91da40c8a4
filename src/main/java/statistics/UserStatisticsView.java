package statistics;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import app.quiz.model.UserStatistics;

/**
 * The user's duel counts: played, won, drawn and lost.
 */
public class UserStatisticsView extends LinearLayout {

    public UserStatisticsView(Context context, UserStatistics statistics) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        addCount(R.string.statistic_played, statistics.getPlayed());
        addCount(R.string.statistic_won, statistics.getWonByMe());
        addCount(R.string.statistic_draw, statistics.getDraw());
        addCount(R.string.statistic_lost, statistics.getWonByOpponent());
    }

    /**
     * Adds a column with the number above its label.
     */
    private void addCount(int label, int value) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        TextView valueText = new TextView(getContext());
        valueText.setTextSize(20);
        valueText.setText(String.valueOf(value));
        TextView labelText = new TextView(getContext());
        labelText.setText(label);
        column.addView(valueText);
        column.addView(labelText);
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
