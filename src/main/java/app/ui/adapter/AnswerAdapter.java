/*
 * Feeds a list of quiz answers into a list view, one row per answer with a letter, HTML-formatted
 * text and an optional image. getView fills each row through a view holder cached in the view's
 * tag. Once setSelectedIndex stores a selection and refreshes the list, getView marks the chosen
 * wrong answer and the correct ones. Taps on the text, the letter container or the image report
 * the row's position to the AnswerListener. The adapter never changes the selection itself, so the
 * caller must pass it back through setSelectedIndex.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.ui.views.template.AnswerListItemView;

import app.quiz.model.Answer;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends BaseAdapter {

    /**
     * The constructor copies the given answers into this list, so adding or removing items in the
     * caller's list later does not change the rows.
     */
    private final List<Answer> answers = new ArrayList<>();

    private final AnswerListener listener;

    private final String[] texts;

    /**
     * -1 means no selection and no hints. setSelectedIndex stores -2 for null, a value no row
     * matches, so only the correct answers get marked.
     */
    private int selectedIndex = -1;

    private String lastText;

    public AnswerAdapter(List answers, AnswerListener listener) {
        this.answers.addAll(answers);
        this.listener = listener;
        // Sized once to the initial answer count, giving one slot per row position.
        texts = new String[this.answers.size()];
    }

    /**
     * Rows 0 to 4 get the letters A to E; any later row gets an empty letter.
     */
    private String letterFor(int index) {
        switch (index) {
            case 0:
                return "A";
            case 1:
                return "B";
            case 2:
                return "C";
            case 3:
                return "D";
            case 4:
                return "E";
            default:
                return "";
        }
    }

    /**
     * Notify the listener of the selected index.
     *
     * @param i
     *         The index.
     * @param v
     *         The clicked image.
     */
    private void onImageClick(final int i, View v) {
        listener.onAnswerSelected(i);
    }

    /**
     * Notify the listener of the selected index.
     *
     * @param i
     *         The index.
     * @param v
     *         The clicked text view.
     */
    private void onTextClick(final int i, View v) {
        listener.onAnswerSelected(i);
    }

    /**
     * Notify the listener of the selected index.
     *
     * @param i
     *         The index.
     * @param v
     *         The clicked letter container.
     */
    private void onLetterClick(final int i, View v) {
        listener.onAnswerSelected(i);
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int i) {
        return answers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        AnswerViewHolder holder;

        if (view == null) {
            // The holder is stored as the tag so that a recycled view skips the findViewById
            // lookups below.
            view = LayoutInflater.from(context).inflate(R.layout.answer_list_item, null);
            holder = new AnswerViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AnswerViewHolder) view.getTag();
        }

        Answer answer = answers.get(i);

        // Remember the text of each item, falling back to the last known text.
        if (answer.getText() != null) {
            // The soft-hyphen entity becomes a zero-width space. A null text keeps the text from
            // whichever getView call last saw one, so texts[i] may repeat another row's text, or
            // stay null if none came before.
            lastText = answer.getText().replaceAll("&shy;", "\u200B");
        }
        texts[i] = lastText;

        // Fill in data
        holder.text.setText(answer.getText() == null ? "" : Html.fromHtml(answer.getText()));

        // Null or empty text hides the text view, leaving only the letter and image.
        if (TextUtils.isEmpty(answer.getText())) {
            holder.text.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
        }

        Boolean stateAnswer = null;
        Drawable background = null;
        String letter = letterFor(i);

        // Set state answers.
        if (selectedIndex != -1) {
            // Example: selectedIndex 2, answer 2 wrong, answer 0 correct. Row 2 loses its letter,
            // gets the wrong-answer background and state FALSE; row 0 keeps "A" and gets TRUE;
            // other rows keep a null state and no background.
            if (selectedIndex == i && !answer.isCorrect()) {
                // Show the wrong answer hint.
                letter = "";
                stateAnswer = Boolean.FALSE;
                background = ContextCompat.getDrawable(context, R.drawable.wrong_answer);
            }

            if (answers.get(i).isCorrect()) {
                // Show the correct answer hint.
                stateAnswer = Boolean.TRUE;
            }
        }

        // Insert view modifications.
        holder.letter.setText(letter);
        // All three are set on every bind, nulls included, so a recycled row drops hints left from
        // the position it showed before.
        holder.view.setStateAnswer(stateAnswer);
        holder.letter.setBackground(background);

        // Handle image.
        if (answer.getImage() != null) {
            holder.image.setVisibility(View.VISIBLE);
            // Each lambda captures this row's position and is replaced on every bind, so a
            // recycled view reports its current position.
            holder.image.setOnClickListener(v -> onImageClick(i, v));
            MainApplication.displayImage(answer.getImage(), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.image.setOnClickListener(null);
        }

        // Set listener for answer selection
        holder.text.setOnClickListener(v -> onTextClick(i, v));
        holder.letterContainer.setOnClickListener(v -> onLetterClick(i, v));

        return view;
    }

    public void setSelectedIndex(Integer selectedIndex) {
        // The refresh calls getView again for the visible rows, which then apply the hint logic
        // above.
        this.selectedIndex = selectedIndex == null ? -2 : selectedIndex;
        notifyDataSetChanged();
    }

    private static class AnswerViewHolder {


        private final AnswerListItemView view;
        private final TextView text;
        private final TextView letter;
        private final FrameLayout letterContainer;
        private final ImageView image;

        private AnswerViewHolder(View view) {
            // The root of answer_list_item must be an AnswerListItemView, or this cast fails.
            this.view = (AnswerListItemView) view;
            this.text = (TextView) view.findViewById(R.id.answer_list_item_text);
            this.letter = (TextView) view.findViewById(R.id.answer_list_item_letter);
            this.letterContainer =
                    (FrameLayout) view.findViewById(R.id.answer_list_item_letter_container);
            this.image = (ImageView) view.findViewById(R.id.answer_list_item_image);
        }
    }

    public interface AnswerListener {
        void onAnswerSelected(final int i);
    }


}
