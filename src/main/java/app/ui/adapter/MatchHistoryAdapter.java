/*
 * Adds a match header to each question row, with the user's and opponent's avatars and the running
 * score up to that question. rounds holds one list per question whose elements 0 and 1 are the
 * Answer2 objects of the two players. userFirst decides which player's count is printed on the
 * left. showUnanswered decides whether a missing answer counts as not correct or turns the score
 * into "?".
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;

import imageloader.ImageLoadListener;

import app.quiz.model.Player;
import app.quiz.model.Answer2;
import app.quiz.settings.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchHistoryAdapter extends BaseQuestionAdapter {

	private final List rounds = new ArrayList();
	private final Player user;
	private final Player opponent;
	private final boolean userFirst;
	private final boolean showUnanswered;

	public MatchHistoryAdapter(Context context, List questions, List rounds, int textColor, final Player user, final Player opponent, boolean userFirst, boolean showUnanswered) {
		super(context, questions, textColor);
		if (rounds != null) {
			this.rounds.addAll(rounds);
		}
		this.user = user;
		this.opponent = opponent;
		this.userFirst = userFirst;
		this.showUnanswered = showUnanswered;
	}

	/**
	 * Example: at position 2, player 0 correct in rounds 0 and 2 and player 1 correct only in
	 * round 1 gives "2 : 1" when userFirst is true, else "1 : 2".
	 */
	private String formatScore(int roundPosition) {
		String score1 = countCorrect(roundPosition, 0);
		String score2 = countCorrect(roundPosition, 1);
		if (userFirst) {
			return String.format("%s : %s", score1, score2);
		}
		return String.format("%s : %s", score2, score1);
	}

	// Returns "?" when an answer up to this round is still missing and unanswered rounds are hidden
	private String countCorrect(int roundPosition, int playerPosition) {
		int count = 0;
		// Counts rounds 0 through roundPosition inclusive, so rounds needs at least position + 1
		// entries, each with two elements. With showUnanswered set, a null answer simply adds
		// nothing.
		for (int i=0; i <= roundPosition; i++) {
			List roundAnswers = (List)rounds.get(i);
			Answer2 singleAnswer = (Answer2)roundAnswers.get(playerPosition);
			if (singleAnswer == null && !showUnanswered) {
				return "?";
			}
			if (singleAnswer != null && singleAnswer.isCorrect()) {
				count++;
			}
		}
		return String.valueOf(count);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final QuestionViewHolder holder = (QuestionViewHolder)view.getTag();

		// The header is made visible on every bind because the base class never sets its
		// visibility.
		holder.header.setVisibility(View.VISIBLE);

		holder.userImage.setTintable(true);
		MainApplication.displayImageWithListener(user.getAvatar(), holder.userImage, new ImageLoadListener() {
			@Override
			public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
				if (!UrlUtils.isAssetPath(imageUri)) {
					holder.userImage.setTintable(false);
				}
			}
		});

		// Without an opponent a fixed drawable is shown and no image is loaded.
		if (opponent != null) {
			holder.opponentImage.setTintable(true);
			MainApplication.displayImageWithListener(opponent.getAvatar(), holder.opponentImage, new ImageLoadListener() {
				@Override
				public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
					if (!UrlUtils.isAssetPath(imageUri)) {
						holder.opponentImage.setTintable(false);
					}
				}
			});
		}
		else {
			holder.opponentImage.setImageResource(R.drawable.random_opponent);
		}

		holder.scoreText.setTextColor(textColor);
		holder.scoreText.setText(formatScore(position));
		return view;
	}

	/**
	 * Replaces the round data without notifying; the caller must refresh the list for new scores
	 * to appear.
	 */
	public void updateRounds(List newRounds) {
		rounds.clear();
		rounds.addAll(newRounds);
	}
}
