/*
 * Backs a two-level list in which each group is a SubjectStatistic and its children are the
 * entries of getFachkapitelList. Group rows show the subject name in the subject's color and an
 * optional plus or minus expand indicator. Child rows are ChapterStatisticView instances bound to
 * a chapter entry and the parent subject's color.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.ui.views.template.ChapterStatisticView;

import app.quiz.model.SubjectStatistic;

import java.util.ArrayList;
import java.util.List;

public class StatisticsExpandableAdapter extends BaseExpandableListAdapter {

	private final List items = new ArrayList();
	/**
	 * The default is always replaced by the constructor argument.
	 */
	private boolean showIndicator = true;

	public StatisticsExpandableAdapter(List statistics, boolean showIndicator) {
		items.addAll(statistics);
		this.showIndicator = showIndicator;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((SubjectStatistic)items.get(groupPosition)).getFachkapitelList().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The recycled view is reused by casting it directly; a new ChapterStatisticView is
		// created only when none is offered. bind and update run on every call.
		ChapterStatisticView v = (ChapterStatisticView)convertView;
		if (v == null) {
			v = new ChapterStatisticView(parent.getContext());
		}
		v.bind(((SubjectStatistic)items.get(groupPosition)).getFachkapitelList().get(childPosition), ((SubjectStatistic)items.get(groupPosition)).getFach().getColor());
		v.update();
		return v;
	}

	public int getChildrenCount(int groupPosition) {
		return ((SubjectStatistic)items.get(groupPosition)).getFachkapitelList().size();
	}

	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	public int getGroupCount() {
		return items.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.overall_statistic_list_group_item, parent, false);
		}
		SubjectStatistic group = (SubjectStatistic)items.get(groupPosition);

		TextView groupTV = (TextView)convertView.findViewById(R.id.group);
		groupTV.setTextColor(group.getFach().getColor());
		groupTV.setText(group.getFach().getName());

		ImageView indicator = (ImageView)convertView.findViewById(R.id.expand_indicator);
		// The indicator shows only when it is enabled and the group has children: minus while
		// expanded, plus while collapsed.
		if (showIndicator && getChildrenCount(groupPosition) > 0) {
			indicator.setVisibility(View.VISIBLE);
			indicator.setImageResource(isExpanded ? R.drawable.function_minus : R.drawable.function_plus);
		} else {
			indicator.setVisibility(View.GONE);
		}

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Children cannot be selected, so tapping a chapter row selects nothing.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
