/*
 * A list row that inflates its layout into itself and shows one history entry on two lines. bind
 * stores the entry and the opponent, then fills the first line with the subject name in its colour
 * and the second line with a message chosen by the entry's status.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import app.quiz.model.HistoryEntry;
import app.quiz.model.UserProfile;

/**
 * Item used in the history list
 */

public class HistoryItemView extends RelativeLayout {

    private final TextView firstLineText;
    private final TextView secondLineText;

    public HistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this layout makes the two text views children, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.history_list_item, this, true);

        firstLineText = (TextView) findViewById(R.id.match_list_item_txt_first_line);
        secondLineText = (TextView) findViewById(R.id.match_list_item_txt_second_line);
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private HistoryEntry match;
    private UserProfile opponent;

    public HistoryItemView(Context context) {
        this(context, null);
    }

    /**
     * The opponent is only read for the OPPONENT_CANCELED status, where its name goes into the
     * message; match must be non-null because updateContent reads it straight away.
     */
    public void bind(HistoryEntry match, UserProfile opponent) {
        this.match = match;
        this.opponent = opponent;

        updateContent();
    }

    private void updateContent() {
        firstLineText.setTextColor(match.getFach().getColor());
        firstLineText.setText(match.getFach().getName());

        // A status not listed here leaves the second line with whatever text it already held, for
        // example from an earlier bind.
        switch (match.getStatus()) {
            case OPPONENT_CANCELED:
                // The localized format string receives the opponent's name as its argument.
                secondLineText.setText(String.format(getContext().getString(R.string.match_list_has_surrendered_message),
                        opponent.getName()));
                break;
            case WON:
                secondLineText.setText(R.string.match_list_win_message);
                break;
            case LOST:
                secondLineText.setText(R.string.match_list_lose_message);
                break;
            case DRAW:
                secondLineText.setText(R.string.match_list_draw_message);
                break;
            case CANCELED:
                secondLineText.setText(R.string.match_list_you_surrendered_message);
                break;
        }

    }
}
