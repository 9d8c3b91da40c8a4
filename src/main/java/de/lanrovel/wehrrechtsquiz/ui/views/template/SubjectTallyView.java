/*
 * Shows one subject's duel record: a wheel in the subject's colour, the subject name and a line of
 * played, won, drawn and lost counts. bind stores the tally and fills the views, while setTally
 * only stores it, so updateContent or restartAnimation must follow before a new tally shows. Every
 * updateContent ends by restarting the wheel.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import app.quiz.model.SubjectTally;

/**
 * One subject of a player's duels: a wheel with the share of won games and the counts beside it.
 * The wheel fills again whenever the view is restarted.
 */
public class SubjectTallyView extends LinearLayout implements RefreshableItemView {

    private final AnimateableProgressWheel wheel;
    private final TextView nameText;
    private final TextView countText;
    private SubjectTally tally;

    public SubjectTallyView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp in pixels sets the wheel size, and a sixth of it, 8 dp, the padding.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = size / 6;
        setPadding(padding, padding, padding, padding);

        wheel = new AnimateableProgressWheel(context, null);
        wheel.setShowPercent(false);
        addView(wheel, new LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        nameText = new TextView(context);
        countText = new TextView(context);
        texts.addView(nameText);
        texts.addView(countText);
        // Width 0 with weight 1 gives the text column all the width left beside the wheel.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTally(SubjectTally tally) {
        this.tally = tally;
    }

    public void bind(SubjectTally tally) {
        setTally(tally);
        updateContent();
    }

    public void updateContent() {
        nameText.setTextColor(tally.getFach().getColor());
        nameText.setText(tally.getFach().getName());
        countText.setText(getContext().getString(R.string.statistic_tally_line, tally.getPlayed(),
                tally.getWonByMe(), tally.getDraw(), tally.getWonByOpponent()));
        wheel.setBarColor(tally.getFach().getColor());
        restartAnimation();
    }

    /**
     * Fills the wheel up to the share of won games, e.g. 3 of 4 played gives 75%.
     */
    @Override
    public void restartAnimation() {
        // Rounded share of won games: 2 of 3 gives 66.7, rounded to 67, and with nothing played
        // the wheel goes to 0. The second argument passes the won count itself.
        int percent = tally.getPlayed() > 0 ? Math.round(100f * tally.getWonByMe() / tally.getPlayed()) : 0;
        wheel.animateTo(percent, tally.getWonByMe());
    }
}
