/*
 * Builds a card from a ProgressCard: a header and either a not-enough-data notice or a row of two
 * columns, each a header, a wheel and a unit. addColumn builds a column and returns its wheel, and
 * restartAnimation sends both wheels to the card's progress values. The constructor starts the
 * animation once; later restarts come from the caller through RefreshableItemView.
 */
package statistics;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.ProgressCard;
import de.lanrovel.wehrrechtsquiz.ui.views.template.AnimateableProgressWheel;
import de.lanrovel.wehrrechtsquiz.ui.views.template.RefreshableItemView;

/**
 * A learn statistics card: its header and two wheels, each with its own header and unit. The
 * wheels fill again whenever the card is restarted.
 */
public class LearnStatisticView extends LinearLayout implements RefreshableItemView {

    private final ProgressCard card;
    private final AnimateableProgressWheel wheel1;
    private final AnimateableProgressWheel wheel2;

    public LearnStatisticView(Context context, ProgressCard card) {
        super(context);
        this.card = card;
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView header = new TextView(context);
        header.setText(card.getCategoryHeader());
        addView(header);

        // Without enough data both wheels stay null and no row is added, so restartAnimation then
        // does nothing. Both final fields must be assigned before this return.
        if (!card.isEnoughData()) {
            TextView noData = new TextView(context);
            noData.setText(R.string.statistic_not_enough_data);
            addView(noData);
            wheel1 = null;
            wheel2 = null;
            return;
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        wheel1 = addColumn(row, card.getHeader1(), card.getUnit1(), card.getColor1(), card.isPercentData1());
        wheel2 = addColumn(row, card.getHeader2(), card.getUnit2(), card.getColor2(), card.isPercentData2());
        addView(row);
        // Starts the fill right away, so the wheels animate as soon as the card is built.
        restartAnimation();
    }

    private AnimateableProgressWheel addColumn(LinearLayout row, String header, String unit,
                                               Integer color, boolean percent) {
        // 72 dp in pixels, the side of each square wheel.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView headerText = new TextView(getContext());
        headerText.setText(header);
        AnimateableProgressWheel wheel = new AnimateableProgressWheel(getContext(), null);
        wheel.setShowPercent(percent);
        // A card side without a colour keeps the wheel's own bar colour.
        if (color != null) {
            headerText.setTextColor(color);
            wheel.setBarColor(color);
        }
        TextView unitText = new TextView(getContext());
        unitText.setText(unit);

        column.addView(headerText);
        column.addView(wheel, new LayoutParams(size, size));
        column.addView(unitText);
        // Equal weights split the row evenly between the two columns.
        row.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    @Override
    public void restartAnimation() {
        // Checking wheel1 covers wheel2 too, since both are null or both are set.
        if (wheel1 != null) {
            wheel1.animateTo(card.getProgress1(), card.getProgressValue1());
            wheel2.animateTo(card.getProgress2(), card.getProgressValue2());
        }
    }
}
