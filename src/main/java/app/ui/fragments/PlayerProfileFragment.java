/*
 * Shows another player's profile with the head-to-head record against the signed-in user, and lets
 * the user block, favourite or challenge that player. onCreateView reads the player id from
 * arguments, binds the views, starts the statistics request and labels the buttons from the
 * session user. onViewCreated then hides the root until showDuel makes it visible. showDuel stores
 * the statistics and the opponent in fields that the click handler and both result callbacks read,
 * so those actions expect a completed load. Block and favourite requests report back through
 * FavouriteCallback and BlockCallback, which show a hint dialog and refresh the button labels.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.RequestHandlers;
import de.lanrovel.wehrrechtsquiz.networking.handler.UserHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseCategoriesActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SearchOpponentActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.HistoryItemView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.SubjectTallyView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import app.match.GameMode;
import app.quiz.model.HistoryEntry;
import app.quiz.model.SubjectTally;
import app.quiz.model.UserProfile;
import app.quiz.model.UserStatistics;
import app.quiz.settings.SessionManager;

public class PlayerProfileFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Null until the statistics arrive. onClick and both callbacks dereference it, so they rely on
     * showDuel having run first.
     */
    private UserProfile opponent;

    private UserStatistics duel;

    /**
     * Package-private so that ProfileImageLoadListener can turn its tinting off after an image
     * loads.
     */
    TintableRoundedImageView avatarView;

    private ImageView badgeView;

    private TextView nameView;

    private TextView statisticHeaderView;

    private TextView myScoreView;

    private TextView opponentScoreView;

    private TextView drawScoreView;

    private TextView opponentBestSubjectsTitleView;

    private ViewGroup myBestSubjectsContainer;

    private ViewGroup opponentBestSubjectsContainer;

    private ViewGroup opponentHistoryContainer;

    private ViewGroup opponentHistoryItems;

    private Button blockButton;

    private Button favouriteButton;

    private String playerId;

    /**
     * Created once per fragment and reused for every request, so each response reads the opponent
     * field as it is when the response arrives.
     */
    private final NetworkHandler.ResultCallback favouriteCallback = new FavouriteCallback();

    private final NetworkHandler.ResultCallback blockCallback = new BlockCallback();

    /**
     * The player id is read back from the same key in onCreateView.
     */
    public static BaseFragment2 newInstance(String playerId) {
        PlayerProfileFragment fragment = new PlayerProfileFragment();
        Bundle args = new Bundle();
        args.putString("bundle.extra.user.id", playerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * duel and opponent are assigned before the isAdded() check, so the click handlers can use them
     * even when the views are not bound.
     */
    private void showDuel(UserStatistics statistics) {
        this.duel = statistics;
        this.opponent = statistics.getOpponent();

        if (isAdded()) {
            // Tinting is switched on before the image request. ProfileImageLoadListener switches
            // it off again when the loaded URI is not an asset path.
            avatarView.setTintable(true);
            // The badge icon is chosen from the opponent's target group id through
            // RankGroup.forGroup.
            badgeView.setImageResource(RankGroup.forGroup(opponent.getTargetGroupId()).getIconResId());
            MainApplication.displayImageWithListener(opponent.getAvatar(), avatarView, new ProfileImageLoadListener(this));
            nameView.setText(opponent.getName());
            bindDuelDetails();
        }

        // getView() returns null while no view exists, and then the visibility change is skipped.
        // Otherwise this undoes the GONE set in onViewCreated.
        View root = getView();
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
    }

    private void bindDuelDetails() {
        // The title format string receives the opponent's name as its argument. The draw count and
        // the subjects title below are built the same way.
        this.statisticHeaderView.setText(String.format(
                getString(R.string.title_you_against),
                this.duel.getOpponent().getName()
        ));
        this.myScoreView.setText(String.valueOf(this.duel.getWonByMe()));
        this.opponentScoreView.setText(String.valueOf(this.duel.getWonByOpponent()));
        this.drawScoreView.setText(String.format(
                getString(R.string.profile_statistic_common_draw),
                this.duel.getDraw()
        ));

        this.opponentBestSubjectsTitleView.setText(
                String.format(
                        getString(R.string.evaluation_title_opponent_won_subject),
                        duel.getOpponent().getName()
                )
        );

        // remove all but the first child of each container before filling it again
        while (myBestSubjectsContainer.getChildCount() > 1) {
            // Index 1 is removed repeatedly because the later children shift down after each
            // removal. For example, 4 children take three removals, leaving only child 0 from the
            // layout.
            myBestSubjectsContainer.removeViewAt(1);
        }
        // An empty tally list hides the whole container instead of leaving only its first child.
        if (!duel.getFachCount().isEmpty()) {
            for (SubjectTally subjectTally : duel.getFachCount()) {
                // Each tally gets its own SubjectTallyView, appended after the kept first child in
                // list order.
                SubjectTallyView view = new SubjectTallyView(getActivity());
                view.setTally(subjectTally);
                view.updateContent();
                myBestSubjectsContainer.addView(view);
            }
        } else {
            myBestSubjectsContainer.setVisibility(View.GONE);
        }

        while (opponentBestSubjectsContainer.getChildCount() > 1) {
            opponentBestSubjectsContainer.removeViewAt(1);
        }
        // Same clearing and filling as above, for the opponent's tallies.
        if (!duel.getOpponentFachCount().isEmpty()) {
            for (SubjectTally subjectTally : duel.getOpponentFachCount()) {
                SubjectTallyView view = new SubjectTallyView(getActivity());
                view.setTally(subjectTally);
                view.updateContent();
                opponentBestSubjectsContainer.addView(view);
            }
        } else {
            opponentBestSubjectsContainer.setVisibility(View.GONE);
        }

        while (opponentHistoryItems.getChildCount() > 1) {
            opponentHistoryItems.removeViewAt(1);
        }
        // Unlike the subject containers, the history list is set VISIBLE when it has entries. A
        // later bind with entries therefore shows it again after an earlier empty one.
        if (!duel.getHistory().isEmpty()) {
            opponentHistoryItems.setVisibility(View.VISIBLE);
            for (HistoryEntry historyEntry : duel.getHistory()) {
                HistoryItemView historyView = new HistoryItemView(getActivity());
                // The view is added to its parent before bind is called with the entry and the
                // opponent.
                opponentHistoryItems.addView(historyView);
                historyView.bind(historyEntry, duel.getOpponent());
            }
        } else {
            opponentHistoryItems.setVisibility(View.GONE);
        }

        // The outer history container is shown even when the inner item list is GONE.
        opponentHistoryContainer.setVisibility(View.VISIBLE);
    }

    private void loadOpponent() {
        // Passes null as the error callback. The screen stays hidden until a result reaches
        // showDuel.
        UserHandler.fetchStatisticsVs(this.playerId, result -> showDuel(result), null);
    }

    /**
     * Reads block and favourite state from the session user rather than the loaded statistics, so
     * it works before the request returns.
     */
    private void updateActionButtons() {
        int blockLabel;
        UserProfile user = SessionManager.getInstance().getSession().getUser();
        // A blocked player can't be favourited. The favourite button is disabled, and the block
        // button offers unblocking.
        if (user.isBlockedId(playerId)) {
            favouriteButton.setEnabled(false);
            blockLabel = R.string.profil_btn_unblock;
        } else {
            favouriteButton.setEnabled(true);
            blockLabel = R.string.profil_btn_block;
        }
        blockButton.setText(getString(blockLabel));

        // The favourite label is chosen separately from the block state. A blocked favourite
        // therefore shows the unfavourite text on a disabled button.
        int favouriteLabel = user.isFavouriteId(playerId)
                ? R.string.profil_btn_unfav
                : R.string.profil_btn_fav;
        favouriteButton.setText(getString(favouriteLabel));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player_profile, container, false);

        // Instances built through newInstance always carry this argument.
        this.playerId = getArguments().getString("bundle.extra.user.id");

        this.avatarView = root.findViewById(R.id.player_profile_header_image);
        this.badgeView = root.findViewById(R.id.badge_image_view);
        this.nameView = root.findViewById(R.id.player_profile_user);
        this.statisticHeaderView = root.findViewById(R.id.player_profil_statistic_header);
        this.myScoreView = root.findViewById(R.id.player_profil_common_my_score);
        this.opponentScoreView = root.findViewById(R.id.player_profil_common_opponent_score);
        this.drawScoreView = root.findViewById(R.id.player_profil_common_draw_score);
        this.opponentBestSubjectsTitleView = root.findViewById(R.id.player_profil_opponent_best_subjects_container_title);
        this.myBestSubjectsContainer = root.findViewById(R.id.player_profil_my_best_subjects_container);
        this.opponentBestSubjectsContainer = root.findViewById(R.id.player_profil_opponent_best_subjects_container);
        this.opponentHistoryContainer = root.findViewById(R.id.player_profil_opponent_history_container);
        this.opponentHistoryItems = root.findViewById(R.id.player_profil_opponent_history_items);
        this.blockButton = root.findViewById(R.id.player_profile_block);
        this.favouriteButton = root.findViewById(R.id.player_profile_button_favourite);
        this.blockButton.setOnClickListener(this);
        this.favouriteButton.setOnClickListener(this);
        root.findViewById(R.id.player_profile_button_game).setOnClickListener(this);

        // Started before the button labels are set, since the labels need only playerId and not
        // the response.
        loadOpponent();

        updateActionButtons();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // shown once the statistics are loaded
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_profile_block:
                // The whole opponent profile is passed, and saveUserBlocks decides whether to
                // block or unblock. BlockCallback then reads the resulting state from the session.
                RequestHandlers.saveUserBlocks(this.opponent, this.blockCallback, null);
                break;
            case R.id.player_profile_button_favourite:
                // Chooses add or remove from the session's current favourites, so the one button
                // toggles.
                if (SessionManager.getInstance().getSession().getUser().isFavouriteId(this.opponent.getId())) {
                    RequestHandlers.removeFavourite(this.opponent.getId(), this.favouriteCallback, null);
                } else {
                    RequestHandlers.addFavourite(this.opponent.getId(), this.favouriteCallback, null);
                }
                break;
            case R.id.player_profile_button_game:
                // A blocked opponent gets an info dialog instead of a game.
                if (SessionManager.getInstance().getSession().getUser().isBlockedId(this.opponent.getId())) {
                    SearchOpponentActivity.showBlockInfoDialog(getActivity(), null);
                } else {
                    // Starts category selection in COMPETITION mode against this opponent, then
                    // finishes the host.
                    startActivity(ChooseCategoriesActivity.createIntentWithOpponent(getActivity(), GameMode.COMPETITION, this.opponent));
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Handles the responses to both adding and removing a favourite.
     */
    private class FavouriteCallback implements NetworkHandler.ResultCallback {
        private void showFavouriteDialog(UserProfile opponent, boolean isFavourite) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            dialog.setTitle(getString(R.string.general_alert_tip))
                    .setMessage(isFavourite
                            ? getString(R.string.profil_hint_fav, opponent.getName())
                            : getString(R.string.profil_hint_unfav, opponent.getName()))
                    .setPositiveButton(getString(R.string.ok), null);
            dialog.create().show();
        }

        /**
         * The hint reflects the session user's favourite state at the moment the response arrives.
         * The button labels are then refreshed from that same state.
         */
        public void onFavouriteChanged(UserProfile user) {
            showFavouriteDialog(
                    PlayerProfileFragment.this.opponent,
                    SessionManager.getInstance().getSession().getUser().isFavouriteId(PlayerProfileFragment.this.opponent.getId())
            );
            updateActionButtons();
        }

        @Override
        public void onResult(Object result) {
            // Casts the response to UserProfile before handing it on.
            onFavouriteChanged((UserProfile) result);
        }
    }

    /**
     * Handles the response to a block or unblock request.
     */
    private class BlockCallback implements NetworkHandler.ResultCallback {

        private void showBlockDialog(UserProfile opponent, boolean isBlocked) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            dialog.setTitle(getString(R.string.general_alert_tip))
                    .setMessage(isBlocked
                            ? getString(R.string.profil_hint_block, opponent.getName())
                            : getString(R.string.profil_hint_unblock, opponent.getName()))
                    .setPositiveButton(getString(R.string.ok), null);
            dialog.create().show();
        }

        /**
         * The hint says blocked or unblocked according to the session user at the moment the
         * response arrives. The buttons are then relabelled, which also re-enables or disables the
         * favourite button.
         */
        public void onBlockChanged(UserProfile user) {
            showBlockDialog(
                    PlayerProfileFragment.this.opponent,
                    SessionManager.getInstance().getSession().getUser().isBlockedId(PlayerProfileFragment.this.opponent.getId())
            );
            updateActionButtons();
        }

        @Override
        public void onResult(Object result) {
            // Casts the response to UserProfile before handing it on.
            onBlockChanged((UserProfile) result);
        }
    }
}
