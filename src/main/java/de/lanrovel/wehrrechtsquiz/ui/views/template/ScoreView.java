package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.lanrovel.wehrrechtsquiz.R;

import app.match.AnswerState;

import java.util.Arrays;

/**
 * Used to visualize a players current progress in the quiz
 *
 * displays five indicators and highlights the one which is 'active' at the moment
 */
public class ScoreView extends LinearLayout {

    private final static AnswerState defaultState = AnswerState.NOT_YET_ANSWERED;

    /**
     * indicators and states are parallel arrays of five. The layout must provide all five score
     * ids.
     */
    private final ImageView[] indicators = new ImageView[5];

    private final AnswerState[] states = new AnswerState[5];

    /**
     * advance() can move this past 4. Then no indicator matches and none is highlighted.
     */
    private int currentIndex = 0;

    /**
     * If state detection is enabled, the current index is updated when setStateAt is called
     */
    private boolean stateDetectionEnabled = false;

    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.score_view, this, true);
        initIndicators();
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initIndicators() {
        // Filled first, so no null state ever reaches ScoreImages.
        Arrays.fill(states, defaultState);

        indicators[0] = (ImageView) findViewById(R.id.score_one);
        indicators[1] = (ImageView) findViewById(R.id.score_two);
        indicators[2] = (ImageView) findViewById(R.id.score_three);
        indicators[3] = (ImageView) findViewById(R.id.score_four);
        indicators[4] = (ImageView) findViewById(R.id.score_five);
    }

    private void refreshIndicators() {
        for (int i = 0; i < indicators.length; i++) {
            // Only the current indicator is fully opaque. The others are drawn at 0.4.
            indicators[i].setAlpha(i == currentIndex ? 1f : 0.4f);
            indicators[i].setImageResource(ScoreImages.getImageResource(states[i], true));
        }
    }

    /**
     * Advance to the next question/next card
     */
    public void advance() {
        currentIndex++;
        refreshIndicators();
    }

    /**
     * set the state of the element at 'position'
     * @param position index to use
     * @param state state to show
     */
    public void setStateAt(int position, AnswerState state) {
        // with state detection enabled, a valid answer state moves the current index
        if (stateDetectionEnabled && state != null) {
            this.currentIndex = position;
        }

        // Positions outside 0..4 are caught and logged, leaving the states unchanged.
        try {
            // A null state resets the slot to NOT_YET_ANSWERED.
            states[position] = state == null ? defaultState : state;
            refreshIndicators();

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * No range check. Values outside 0..4 highlight nothing.
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        refreshIndicators();
    }

    /**
     * Tells the view if setting a state using {@link #setStateAt(int, AnswerState)}
     * should also move the current index
     * @param enabled true to move the current index along with the set states
     */
    public void setEnableStateDetection(boolean enabled) {
        this.stateDetectionEnabled = enabled;
    }
}
