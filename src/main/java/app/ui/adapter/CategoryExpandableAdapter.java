/*
 * Feeds an expandable list with subjects as groups and their chapters as children, and draws each
 * row in its subject's colour. A second list holds the selected subjects. After either list
 * changes, and in the two-list constructor, the selected subjects are matched to the shown ones by
 * subject id and then by chapter id. The matching chapters on the shown objects get their checked
 * flag set. This adapter only ever sets that flag to true. Both lists are raw, and every read
 * casts their elements to Subject.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import java.util.ArrayList;
import java.util.List;

import app.quiz.model.Chapter;
import app.quiz.model.Subject;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the displayed Subject objects as a private copy of what callers pass in, so later
     * changes to the caller's list have no effect here.
     */
    private final List groups = new ArrayList();
    private final List selectedGroups = new ArrayList();

    public CategoryExpandableAdapter(List groups) {
        this.groups.addAll(groups);
    }

    /**
     * For each selected subject, finds the displayed subject whose id is equal by equals. Then,
     * for each selected chapter, it marks the first displayed chapter with the same id as checked.
     * The flag is written onto the displayed Chapter objects, so code that reads them through
     * getChild sees it.
     */
    private void syncCheckedState() {
        for (Subject selected : (List<Subject>) selectedGroups) {
            for (Subject group : (List<Subject>) groups) {
                if (selected.getId().equals(group.getId())) {
                    for (Chapter selectedChapter : selected.getFachKapitel()) {
                        for (Chapter chapter : group.getFachKapitel()) {
                            if (chapter.getId() == selectedChapter.getId()) {
                                chapter.setChecked(true);
                                break;
                            }
                        }
                    }
                    // Stops at the first displayed subject with a matching id, so if ids repeat in
                    // groups, only that first subject's chapters are marked.
                    break;
                }
            }
        }
    }

    public void setGroups(List groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        // Re-syncing has to come before the redraw, because the new Chapter objects start without
        // the marks the current selection implies.
        syncCheckedState();
        notifyDataSetChanged();
    }

    public void setSelectedGroups(List selected) {
        selectedGroups.clear();
        selectedGroups.addAll(selected);
        // The new selection is applied on top of the flags already set; nothing here unchecks
        // chapters that are no longer selected.
        syncCheckedState();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((Subject) groups.get(groupPosition)).getFachKapitel().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, which works only because hasStableIds returns false.
        return 0L;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_child_item, null);
        }
        Subject group = (Subject) groups.get(groupPosition);
        Chapter child = ((Subject) groups.get(groupPosition)).getFachKapitel().get(childPosition);
        TextView childTextView = (TextView) convertView.findViewById(R.id.child_txt);
        childTextView.setText(child.getName());
        // Child text takes the colour of its parent subject, not a colour of its own.
        childTextView.setTextColor(group.getColor());
        ((ImageView) convertView.findViewById(R.id.expand_indicator)).setImageResource(R.drawable.function_forward);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((Subject) groups.get(groupPosition)).getFachKapitel().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0L;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_group_item, null);
        }
        Subject group = (Subject) groups.get(groupPosition);
        TextView groupTextView = (TextView) convertView.findViewById(R.id.group);
        groupTextView.setText(group.getName());
        groupTextView.setTextColor(group.getColor());
        ImageView indicator = (ImageView) convertView.findViewById(R.id.expand_indicator);
        int indicatorDrawable;
        // The plus or minus icon, chosen by isExpanded, appears only if the group has at least one
        // chapter and the first chapter's name is not empty. For example, a subject whose only
        // chapter has an empty name gets the forward arrow, just like a subject with no chapters.
        if (getChildrenCount(groupPosition) > 0 &&
                !TextUtils.isEmpty(((Chapter) getChild(groupPosition, 0)).getName())) {
            indicator.setVisibility(View.VISIBLE);
            indicatorDrawable = isExpanded ? R.drawable.function_minus : R.drawable.function_plus;
        } else {
            indicatorDrawable = R.drawable.function_forward;
        }
        indicator.setImageResource(indicatorDrawable);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Unlike the one-argument constructor, this one applies the selection at once, so chapters are
     * already marked when the list first draws.
     */
    public CategoryExpandableAdapter(List groups, List selectedGroups) {
        this.groups.addAll(groups);
        this.selectedGroups.addAll(selectedGroups);
        syncCheckedState();
    }
}
