/*
 * Shows the categories of the expandable category adapter as a flat list: every group reports zero
 * children, so none expands.
 */
package app.ui.adapter;

import java.util.List;

public class FlatListAdapter extends CategoryExpandableAdapter {

    public FlatListAdapter(List categories) {
        super(categories);
    }

    public FlatListAdapter(List categories, List selected) {
        super(categories, selected);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }
}
