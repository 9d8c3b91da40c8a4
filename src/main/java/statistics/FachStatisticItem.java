/*
 * Builds a vertical layout holding one expandable list of the subject statistics, whose rows and
 * indicator come from StatisticsExpandableAdapter.
 */
package statistics;

import android.content.Context;
import android.widget.LinearLayout;

import de.lanrovel.wehrrechtsquiz.ui.views.template.NoScrollingExpandableListView;

import app.quiz.model.LearningStatistics;
import app.ui.adapter.StatisticsExpandableAdapter;

/**
 * The learn statistics per subject, each subject expandable to its chapters.
 */
public class FachStatisticItem extends LinearLayout {

    public FachStatisticItem(Context context, LearningStatistics statistics) {
        // The short constructor shows the expand indicator.
        this(context, statistics, true);
    }

    /**
     * @param showIndicator whether subjects with chapters show the expand indicator
     */
    public FachStatisticItem(Context context, LearningStatistics statistics, boolean showIndicator) {
        super(context);
        setOrientation(VERTICAL);

        // NoScrollingExpandableListView is used in place of a plain list; its null AttributeSet
        // means no XML attributes apply.
        NoScrollingExpandableListView list = new NoScrollingExpandableListView(context, null);
        // The adapter draws its own indicator.
        list.setGroupIndicator(null);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // showIndicator only reaches the adapter; the list itself draws no indicator.
        list.setAdapter(new StatisticsExpandableAdapter(statistics.getFachStatisticList(), showIndicator));
    }
}
