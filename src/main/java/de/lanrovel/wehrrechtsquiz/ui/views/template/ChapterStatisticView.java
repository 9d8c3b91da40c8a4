/*
 * Shows one chapter's statistic as a name, a horizontal bar and a line of played and correct
 * percentages, tinted in a colour given by the caller. bind only stores the statistic and colour;
 * nothing is shown until update copies them into the child views, so bind must come before update.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import app.quiz.model.ChapterStatistic;

/**
 * One chapter row of the subject statistics: its name, a bar of the played share in the subject
 * colour and the played and correct percentages.
 */
public class ChapterStatisticView extends LinearLayout {

    private final TextView nameText;
    private final ProgressBar playedBar;
    private final TextView valueText;
    private ChapterStatistic statistic;
    private int color;

    public ChapterStatisticView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp in pixels; the sides get twice that, so on a density of 2 the padding is 32 px left
        // and right and 16 px top and bottom.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, 2 * padding, padding);

        nameText = new TextView(context);
        playedBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets the played percentage go into the bar unchanged.
        playedBar.setMax(100);
        valueText = new TextView(context);
        addView(nameText);
        addView(playedBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(valueText);
    }

    public void bind(ChapterStatistic statistic, int color) {
        this.statistic = statistic;
        this.color = color;
    }

    public void update() {
        nameText.setText(statistic.getName());
        playedBar.setProgress(statistic.getPercentagePlayed());
        playedBar.setProgressTintList(ColorStateList.valueOf(color));
        valueText.setText(getContext().getString(R.string.statistic_chapter_line,
                statistic.getPercentagePlayed(), statistic.getPercentageCorrect()));
    }
}
