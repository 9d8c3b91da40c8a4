/*
 * Builds a vertical list headed by a title, with one SubjectTallyView per entry of getFachCount.
 * Each row starts its own wheel animation when bound, and restartAnimation replays all of them.
 */
package statistics;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.ui.views.template.RefreshableItemView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.SubjectTallyView;

import app.quiz.model.SubjectTally;
import app.quiz.model.UserStatistics;

/**
 * The user's duels per subject, one row each.
 */
public class SubjectStatisticsView extends LinearLayout implements RefreshableItemView {

    public SubjectStatisticsView(Context context, UserStatistics statistics) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView header = new TextView(context);
        header.setText(R.string.statistic_subjects);
        addView(header);
        // An empty list leaves only the header.
        for (SubjectTally tally : statistics.getFachCount()) {
            SubjectTallyView view = new SubjectTallyView(context);
            view.bind(tally);
            addView(view);
        }
    }

    @Override
    public void restartAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            // The header TextView fails this check, so only the tally rows restart.
            if (getChildAt(i) instanceof RefreshableItemView) {
                ((RefreshableItemView) getChildAt(i)).restartAnimation();
            }
        }
    }
}
