/*
 * Builds a row for the user's most frequent opponent: a square avatar on the left and, beside it,
 * a header, the opponent's name and a line of played, won, drawn and lost counts. Everything is
 * set once in the constructor from UserStatistics, and the avatar is loaded through
 * MainApplication.displayImage.
 */
package statistics;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;

import app.quiz.model.OpponentRecord;
import app.quiz.model.UserStatistics;

/**
 * The opponent the user played most often, with the counts of their duels.
 */
public class FrequentPlayerView extends LinearLayout {

    public FrequentPlayerView(Context context, UserStatistics statistics) {
        super(context);
        OpponentRecord record = statistics.getMostFrequentPlayer();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp in pixels gives the avatar size; a sixth of it, 8 dp, is the padding.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = size / 6;
        setPadding(padding, padding, padding, padding);

        ImageView avatar = new ImageView(context);
        // CENTER_CROP fills the square avatar slot, cutting off whatever does not fit.
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatar, new LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView header = new TextView(context);
        header.setText(R.string.statistic_frequent_player);
        TextView name = new TextView(context);
        TextView counts = new TextView(context);
        counts.setText(context.getString(R.string.statistic_tally_line, record.getPlayed(),
                record.getWonByMe(), record.getDraw(), record.getWonByOpponent()));
        texts.addView(header);
        texts.addView(name);
        texts.addView(counts);
        // Width 0 with weight 1 lets the texts take the width left beside the avatar.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        name.setText(record.getUser().getName());
        MainApplication.displayImage(record.getUser().getAvatar(), avatar);
    }
}
