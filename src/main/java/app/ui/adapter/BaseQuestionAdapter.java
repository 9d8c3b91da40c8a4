/*
 * Feeds a list of Question objects into a list view, one row per question, showing the question
 * text, an optional question image, the first correct answer with its letter, and an explain
 * button. getView keeps a QuestionViewHolder in each row's tag, so subclasses can call
 * super.getView and then fetch the same holder to fill or hide extra header views. The shared
 * textColor tints the row header and is also handed to the explanation screen. The items list is
 * the single source read by getCount, getItem and getView.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.ui.activities.ExplanationActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.AnswerListItemView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.HintButton;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import app.quiz.model.Answer;
import app.quiz.model.Question;
import app.quiz.settings.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuestionAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Raw list that getView expects to hold only Question objects; anything else fails at the cast
	 * when its row is drawn.
	 */
	protected final List items = new ArrayList();
	int textColor;

	BaseQuestionAdapter(Context context, List questions, int textColor) {
		this.context = context;
		// A null question list leaves the adapter empty instead of failing.
		if(questions != null) {
			items.addAll(questions);
		}
		this.textColor = textColor;
	}

    /**
     * Replaces the content but does not call notifyDataSetChanged itself, so the caller must do
     * that for the list to redraw.
     */
    public void setItems(List questions) {
        items.clear();
        items.addAll(questions);
    }

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Linear scan for the first answer flagged correct, or -1 when none is. For example, answers
	 * [wrong, correct, correct] give 1.
	 */
	private int findCorrectIndex(List answers) {
		for (int i=0, l=answers.size(); i < l; i++) {
			if (((Answer)answers.get(i)).isCorrect()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Maps indexes 0 to 4 onto the letters A to E; any other index gives an empty string.
	 */
	private String letterForIndex(int i) {
		switch (i) {
			case 0: return "A";
			case 1: return "B";
			case 2: return "C";
			case 3: return "D";
			case 4: return "E";
			default: return "";
		}
	}

	private void openExplanation(Question question, View view) {
		// The hint is recorded through PrefsHelper before the explanation screen is started with
		// the description text and the adapter's text color.
		PrefsHelper.addLearnHint(context, question);
		context.startActivity(ExplanationActivity.createIntent(context, question.getDescriptionText(), textColor));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder;
		View view = convertView;
		// Rows are inflated and bound only when no recycled view is offered; after that the holder
		// in the tag saves the findViewById lookups.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_overview_list_item, null);
			holder = new QuestionViewHolder();
			holder.bindViews(view);
			view.setTag(holder);
		}
		else {
			holder = (QuestionViewHolder)view.getTag();
		}

		final Question question = (Question)items.get(position);

		holder.answerItem.setStateAnswer(Boolean.TRUE);
		final int correctAnswerIndex = findCorrectIndex(question.getAnswers());
		// Without a correct answer the whole answer row is hidden and only the question text is
		// shown.
		if (correctAnswerIndex == -1) {
			holder.answerItem.setVisibility(View.GONE);
			holder.questionText.setText(question.getText());
		}
		else {
			holder.answerItem.setVisibility(View.VISIBLE);
			final Answer correctAnswer = question.getAnswers().get(correctAnswerIndex);
			holder.letterText.setText(letterForIndex(correctAnswerIndex));
			holder.questionText.setText(question.getText());
			holder.answerText.setText(correctAnswer.getText());

			// Visibility is set in both branches because a recycled row still carries the state of
			// the question it showed before.
			if (TextUtils.isEmpty(correctAnswer.getText())) {
				holder.answerText.setVisibility(View.GONE);
			}
			else {
				holder.answerText.setVisibility(View.VISIBLE);
			}

			if (correctAnswer.getImage() != null) {
				holder.answerImage.setVisibility(View.VISIBLE);
				MainApplication.displayImage(correctAnswer.getImage(), holder.answerImage);
			}
			else {
				holder.answerImage.setVisibility(View.GONE);
			}
		}

		if (question.getImage() != null) {
			holder.imageContainer.setVisibility(View.VISIBLE);
			MainApplication.displayImage(question.getImage(), holder.questionImage);
		}
		else {
			holder.imageContainer.setVisibility(View.GONE);
		}

		// The header number is 1-based: position 0 is formatted into the evaluation_question
		// string as 1.
		holder.headerText.setText(String.format(parent.getContext().getString(R.string.evaluation_question), position + 1));
		holder.headerText.setTextColor(textColor);

		// The explain button appears only when there is description text. Its listener is set on
		// every bind, so a recycled row opens the question it currently shows.
		if (TextUtils.isEmpty(question.getDescriptionText())) {
			holder.explainButton.setVisibility(View.GONE);
		}
		else {
			holder.explainButton.setVisibility(View.VISIBLE);
			holder.explainButton.setOnClickListener(v -> openExplanation(question, v));
		}

		return view;
	}

	/**
	 * Lookups for one inflated row. The base getView never fills header, userImage, opponentImage
	 * or scoreText; those are left to subclasses.
	 */
	static class QuestionViewHolder {
		ViewGroup header;
		AnswerListItemView answerItem;
		ViewGroup imageContainer;
		ImageView questionImage;
		TintableRoundedImageView userImage;
		TintableRoundedImageView opponentImage;
		ImageView answerImage;
		TextView scoreText;
		TextView questionText;
		TextView letterText;
		TextView answerText;
		TextView headerText;
		HintButton explainButton;

		void bindViews(View view) {
			header = (ViewGroup)view.findViewById(R.id.question_overview_header);
			imageContainer = (ViewGroup)view.findViewById(R.id.question_overview_image_container);
			answerItem = (AnswerListItemView)view.findViewById(R.id.question_overview_container);
			questionImage = (ImageView)view.findViewById(R.id.question_overview_image);
			userImage = (TintableRoundedImageView)view.findViewById(R.id.overview_list_item_user_image);
			opponentImage = (TintableRoundedImageView)view.findViewById(R.id.overview_list_item_opponent_image);
			answerImage = (ImageView)view.findViewById(R.id.question_overview_answer_image);
			scoreText = (TextView)view.findViewById(R.id.overview_list_item_score);
			questionText = (TextView)view.findViewById(R.id.question_overview_question_txt);
			letterText = (TextView)view.findViewById(R.id.question_overview_letter);
			answerText = (TextView)view.findViewById(R.id.question_overview_answer_text);
			headerText = (TextView)view.findViewById(R.id.question_overview_question_header_txt);
			explainButton = (HintButton)view.findViewById(R.id.question_overview_btn_explain);
		}
	}
}
