package app.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.ui.adapter.QualificationGroupAdapter;
import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import app.quiz.model.Badge;
import com.android.volley.VolleyError;

/**
 * fragment to prompt for the user group
 */

public class ChooseUserGroupFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Null until setListener is called. Group clicks are ignored until then.
     */
    private OnGroupSelectedListener groupListener;
    public interface OnGroupSelectedListener {
        void onGroupSelected(int id);
    }

    private ListView groupList;

    private void onGroupsLoaded(List list) {
        // Late results are dropped unless isAdded() holds.
        if (isAdded()) {
            showGroups(list);
        }
    }

    private void onLoadError(VolleyError errorResponse) {
        if (isResumed()) {
            showErrorDialog();
        }
    }

    private void onRetryClick(DialogInterface dialogInterface, int i) {
        // Retrying repeats the whole load, and failures reopen this dialog.
        loadGroups();
    }

    private void loadGroups() {
        AccountHandler.loadTargetGroups(this::onGroupsLoaded, this::onLoadError);
    }

    public ChooseUserGroupFragment() {
        groupListener = null;
    }

    public static ChooseUserGroupFragment newInstance() {
        return new ChooseUserGroupFragment();
    }

    private void showGroups(List list) {
        QualificationGroupAdapter adapter = new QualificationGroupAdapter(list);
        groupList.setAdapter(adapter);
        groupList.setOnItemClickListener(this);
    }

    /**
     * shows dialog with info to the user, that a
     * error happend during the resquest
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(getString(R.string.alert_error_save_user_group));
        builder.setPositiveButton(getString(R.string.retry), this::onRetryClick);
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_qualification_location, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // load the groups if the list has no adapter yet
        if (groupList.getAdapter() == null) {
            // Once groups are shown, coming back does not refetch. After a failed load the list
            // still has no adapter, so the next onResume tries again.
            loadGroups();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set here, because onResume reads groupList.
        groupList = (ListView) view.findViewById(R.id.list_view);
        TextView titleText = (TextView) view.findViewById(R.id.title_text_view);
        titleText.setText(R.string.user_group_title);
        TextView headerText = (TextView) view.findViewById(R.id.header_text_view);
        headerText.setText(R.string.user_group_header);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        // Rows are Badge items, and the badge id is what gets reported as the group id.
        Badge group = (Badge) adapterView.getAdapter().getItem(pos);
        if (groupListener != null) {
            groupListener.onGroupSelected(group.getId());
        }
    }

    /**
     * method to set the ui listener
     *
     * @param listener    instance of a OnGroupListener to be setted
     */
    public void setListener(OnGroupSelectedListener listener) {
        this.groupListener = listener;
    }
}
