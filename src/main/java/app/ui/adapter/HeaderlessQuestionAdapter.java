/*
 * Draws the same question rows as BaseQuestionAdapter but hides the header container, which the
 * base class never fills.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HeaderlessQuestionAdapter extends BaseQuestionAdapter {

	public HeaderlessQuestionAdapter(Context context, List questions, int textColor) {
		super(context, questions, textColor);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final QuestionViewHolder holder = (QuestionViewHolder)view.getTag();
		// The base bind has already stored the holder in the tag, so this cast always finds it.
		holder.header.setVisibility(View.GONE);
		return view;
	}
}
