/*
 * Shows the games of a GameList as one list in four sections, in this order: open, active, waiting
 * and finished. getCount and getItem walk the sections in that order. getView then picks a section
 * by list membership and fills the text lines for it, showing a header only on the first row of
 * each section. A delete tap slides the row out. When the slide ends, the game is taken out of its
 * list, passed to QuizHandler.hideQuiz with its id and the list redraws. getCount and getItem
 * treat a null GameList as empty, but the membership checks and removeItem call methods on it
 * directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuizHandler;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import app.match.MatchState;
import app.quiz.model.Game;
import app.quiz.model.GameList;
import app.quiz.settings.UrlUtils;

import imageloader.ImageLoadListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import compat.DrawableUtils;

import java.util.Arrays;
import java.util.List;

public class MatchListAdapter extends BaseAdapter {

    private GameList games;

    /**
     * The sign tells a cancellation from a result, and the size tells which player: −1 or −2 means
     * cancelled by player 1 or 2, 1 or 2 means that player won, and 0 means a draw. Any other
     * state gives 99, which matches no side.
     */
    private int toResultCode(MatchState state) {
        switch (state) {
            case CANCELED_BY_PLAYER_1:
                return -1;
            case CANCELED_BY_PLAYER_2:
                return -2;
            case PLAYER_1_WON:
                return 1;
            case PLAYER_2_WON:
                return 2;
            case DRAW:
                return 0;
            default:
                return 99;
        }
    }

    private boolean isActiveGame(Game game) {
        // Membership uses the list's contains, so it depends on how Game defines equals.
        return games.getActiveGames().contains(game);
    }

    private boolean isOpenGame(Game game) {
        return games.getOpenGames().contains(game);
    }

    private void onDeleteClicked(final MatchListAdapter.MatchViewHolder holder, final ViewGroup parent, final int position, View view, View clickedView) {
        // The click listener is removed first, so more taps during the animation can't start a
        // second removal.
        holder.deleteButton.setOnClickListener(null);
        final Animation outAnimation = AnimationUtils.loadAnimation(parent.getContext(), R.anim.translate_out_animation);
        // The game is looked up from the position when the tap happens, and the listener keeps
        // that Game object until the animation ends.
        outAnimation.setAnimationListener(new DeleteAnimationListener(this, getItem(position)));
        view.findViewById(R.id.match_list_item_wrapper).startAnimation(outAnimation);
    }


    private void bindActiveGame(Context context, MatchListAdapter.MatchViewHolder holder, Game game, int index) {
        holder.headerText.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        holder.headerText.setText(context.getString(R.string.active_games));
        // An active game with no opponent yet is shown as still searching for a player.
        if (game.getOpponent() == null) {
            holder.firstLine.setText(context.getString(R.string.match_list_player_searching_message));
        } else {
            holder.firstLine.setText(String.format(context.getString(R.string.match_list_competition_message), game.getOpponent().getName()));
        }
        holder.secondLine.setVisibility(View.GONE);
    }

    private void bindFinishedGame(Context context, MatchListAdapter.MatchViewHolder holder, Game game, int index) {
        holder.headerText.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        holder.headerText.setText(context.getString(R.string.finished_matches));
        int code = toResultCode(game.getQuizStatus());
        // The user is side 1 only when getUser returns the very same object as getUserFirst
        // (compared with ==); otherwise the user is side 2.
        int side = game.getUser() == game.getUserFirst() ? 1 : 2;

        String firstLine;
        String secondLine = null;

        // A negative code is a cancellation. For example, CANCELED_BY_PLAYER_2 gives −2: if the
        // user is side 1, then |−2| ≠ 1 and the opponent gave up; if the user is side 2, the user
        // gave up.
        if (code < 0) {

            if (Math.abs(code) != side) {
                firstLine = String.format(context.getString(R.string.match_list_has_surrendered_message), game.getOpponent().getName());
            } else {
                firstLine = context.getString(R.string.match_list_you_surrendered_message);
                secondLine = game.getOpponent() == null ? null : String.format(context.getString(R.string.match_list_against), game.getOpponent().getName());
            }

        } else {
            if (code == 0) {
                firstLine = context.getString(R.string.match_list_draw_message);
            } else if (code == side) {
                firstLine = context.getString(R.string.match_list_win_message);
            } else if (code == (side % 2) + 1) {
                firstLine = context.getString(R.string.match_list_lose_message);
            } else {
                firstLine = "";
            }
            secondLine = game.getOpponent() == null ? null : String.format(context.getString(R.string.match_list_against), game.getOpponent().getName());
        }
        holder.firstLine.setText(firstLine);
        holder.secondLine.setText(secondLine);
        // The second line shows only when some text was chosen, so it stays hidden whenever there
        // is no opponent.
        holder.secondLine.setVisibility(secondLine != null ? View.VISIBLE : View.GONE);
    }

    private void bindNewGame(Context context, MatchListAdapter.MatchViewHolder holder, Game game, int index) {
        holder.headerText.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        holder.headerText.setText(context.getString(R.string.new_competition));
        holder.firstLine.setText(String.format(context.getString(R.string.match_list_competition_message), game.getOpponent().getName()));
        holder.secondLine.setVisibility(View.GONE);
    }

    private void bindWaitingGame(Context context, MatchListAdapter.MatchViewHolder holder, Game game, int index) {
        holder.headerText.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        holder.headerText.setText(context.getString(R.string.waiting_for_opponent));

        final String firstLine;
        // A game that is WAITING or STARTED still reads as searching. Any other state names the
        // opponent being waited for, or shows nothing if there is no opponent.
        if (game.getQuizStatus() == MatchState.WAITING || game.getQuizStatus() == MatchState.STARTED) {
            firstLine = context.getString(R.string.match_list_player_searching_message);
        } else {
            if (game.getOpponent() != null) {
                firstLine = String.format(context.getString(R.string.match_list_wait_message), game.getOpponent().getName());
            } else {
                firstLine = "";
            }
        }
        holder.firstLine.setText(firstLine);
        holder.secondLine.setVisibility(View.GONE);
    }

    @Override
    public Game getItem(int position) {
        if (games != null) {
            // Walks the sections in display order. For example, with 2 open and 1 active game,
            // position 3 becomes 3 − 2 = 1, then 1 − 1 = 0, which is the first waiting game. The
            // result is null when games is null or the position is beyond the total.
            for (List<Game> currentGames : Arrays.asList(games.getOpenGames(), games.getActiveGames(), games.getWaitingGames(), games.getFinishedGames())) {
                int size = currentGames.size();
                if (position < size) {
                    return currentGames.get(position);
                }
                position = position - size;
            }
        }
        return null;
    }

    public boolean isFinishedGame(Game game) {
        return games.getFinishedGames().contains(game);
    }

    public boolean isWaitingGame(Game game) {
        return games.getWaitingGames().contains(game);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (games != null) {
            // Adds up the same four lists that getItem walks, so every counted position leads to a
            // game.
            count += games.getOpenGames().size();
            count += games.getActiveGames().size();
            count += games.getWaitingGames().size();
            count += games.getFinishedGames().size();
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final MatchViewHolder viewHolder;

        // A recycled view without a tag is inflated again instead of having a null holder cast
        // from it.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_match, null);
            viewHolder = new MatchViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MatchViewHolder) convertView.getTag();
        }

        final Game game = getItem(position);
        // The tint, placeholder avatar and badge are reset before the image loads in the
        // background, so a recycled row doesn't keep showing the previous game's picture or rank.
        viewHolder.avatar.setTintable(true);
        viewHolder.avatar.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.random_opponent));
        viewHolder.badge.setImageDrawable(null);
        if (game != null && game.getOpponent() != null) {
            MainApplication.displayImageWithListener(game.getOpponent().getAvatar(), viewHolder.avatar, new ImageLoadListener() {
                // The counter belongs to this listener object, and the retry passes the same
                // object back. The count therefore covers every try for one bind, which makes at
                // most three loads.
                private int attempts = 0;

                @Override
                public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
                    if (!UrlUtils.isAssetPath(imageUri)) {
                        viewHolder.avatar.setTintable(false);
                    }
                    // The badge is set only after a successful load, so if every try fails the
                    // badge stays empty.
                    viewHolder.badge.setImageResource(RankGroup.forGroup(game.getOpponent().getTargetGroupId()).getIconResId());
                }

                @Override
                public void onImageLoadFailed(String imageUri, View view, FailReason failReason) {
                    // retry the avatar download up to two more times
                    if (++attempts < 3) {
                        MainApplication.displayImageWithListener(game.getOpponent().getAvatar(), viewHolder.avatar, this);
                    }
                }
            });

        } else {
            viewHolder.avatar.setImageResource(R.drawable.random_opponent);
        }

        if (game != null) {
            // Membership decides which binder runs. A game found in none of the open, active or
            // waiting lists is drawn as finished.
            if (isOpenGame(game)) {
                bindNewGame(context, viewHolder, game, games.getOpenGames().indexOf(game));
            } else if (isActiveGame(game)) {
                bindActiveGame(context, viewHolder, game, games.getActiveGames().indexOf(game));
            } else if (isWaitingGame(game)) {
                bindWaitingGame(context, viewHolder, game, games.getWaitingGames().indexOf(game));
            } else {
                bindFinishedGame(context, viewHolder, game, games.getFinishedGames().indexOf(game));
            }
            // The third line names the game's category in that category's colour, whatever section
            // the game is in.
            viewHolder.thirdLine.setText(String.format(context.getString(R.string.match_list_in_category), game.getFach().getName()));
            viewHolder.thirdLine.setTextColor(game.getFach().getColor());
        }

        final View finalConvertView = convertView;
        // The position is captured at bind time; the tap turns it into its game, so a removal that
        // ends later still takes that game.
        viewHolder.deleteButton.setOnClickListener(v -> onDeleteClicked(viewHolder, parent, position, finalConvertView, v));

        return convertView;
    }

    /**
     * The game is removed from whichever list contains it, and feedback is sent with the game id.
     * Then the list is redrawn.
     */
    public void removeItem(Game game) {
        // A game found in none of the active, open or finished lists falls through to the waiting
        // list. If the game is not there either, remove changes nothing, but hideQuiz is still
        // called with its id.
        final List<Game> list;
        if (games.getActiveGames().contains(game)) {
            list = games.getActiveGames();
        } else if (games.getOpenGames().contains(game)) {
            list = games.getOpenGames();
        } else if (games.getFinishedGames().contains(game)) {
            list = games.getFinishedGames();
        } else {
            list = games.getWaitingGames();
        }
        list.remove(game);
        QuizHandler.hideQuiz(String.valueOf(game.getId()), null, null);
        notifyDataSetChanged();
    }

    public void setGames(GameList games) {
        // The GameList is replaced without calling notifyDataSetChanged, so the list shows the new
        // games only when something else notifies it.
        this.games = games;
    }

    /**
     * Holds the row's child views, found once at inflation and kept as the view's tag.
     */
    private class MatchViewHolder {

        private final TextView headerText;
        private final TextView firstLine;
        private final TextView secondLine;
        private final TextView thirdLine;
        private final TintableRoundedImageView avatar;
        private final ImageView deleteButton;
        private final ImageView badge;

        private MatchViewHolder(View view) {
            headerText = (TextView) view.findViewById(R.id.match_list_item_header_txt);
            avatar = (TintableRoundedImageView) view.findViewById(R.id.match_list_item_image);
            firstLine = (TextView) view.findViewById(R.id.match_list_item_txt_first_line);
            secondLine = (TextView) view.findViewById(R.id.match_list_item_txt_second_line);
            thirdLine = (TextView) view.findViewById(R.id.match_list_item_txt_third_line);
            deleteButton = (ImageView) view.findViewById(R.id.match_list_item_delete);
            badge = (ImageView) view.findViewById(R.id.match_list_item_image_badge);
        }
    }
}
