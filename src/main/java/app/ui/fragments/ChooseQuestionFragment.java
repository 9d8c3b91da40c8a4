package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.OfflineAwareListHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.RequestHandlers;
import de.lanrovel.wehrrechtsquiz.ui.activities.GameLearnPracticeActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.PrepareGameActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SearchOpponentActivity;

import app.match.GameMode;

import app.quiz.model.Chapter;
import app.quiz.model.Subject;
import app.quiz.model.SubjectsResponse;
import app.quiz.model.UserProfile;

import app.ui.adapter.CategoryExpandableAdapter;
import app.ui.adapter.FlatListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Category picker. In COMPETITION a flat list is used and a group click starts a game. In LEARN
 * and PRACTICE an expandable list is used and a chapter click starts a session.
 */
public class ChooseQuestionFragment extends BaseFragment2 implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private ExpandableListView listView;
    private CategoryExpandableAdapter adapter;
    private GameMode mode;

    private UserProfile opponent;
    private int userGroup;

    private void prepareCategories(List subjectList) {
        // Only competition gets an extra random-subject entry, appended at the end of the caller's
        // list (the list itself is modified).
        if (mode == GameMode.COMPETITION) {
            // add an additional entry to the list
            subjectList.add(Subject.getRandomElement(getActivity()));
        }

        setupAdapter(subjectList);
    }

    private void loadCategories() {
        // No error callback is given, so a failed load leaves the list as it was.
        OfflineAwareListHandler.loadSubjects(userGroup, /* success= */(result) -> prepareCategories((List) result), /* error= */null);
    }

    private void applySubjects(SubjectsResponse subjectsResponse) {
        updateAdapter(subjectsResponse.getFaecher());
    }

    private void loadSubjects() {
        // Subject statistics are only fetched in competition mode and are passed on through
        // updateAdapter.
        RequestHandlers.fetchUserSettings(/* callback= */(result) -> applySubjects((SubjectsResponse) result), /* error= */null);
    }

    /**
     * Create a new instance of this fragment.
     */
    public static BaseFragment2 newInstance(GameMode mode, String opponent, int userGroup) {
        // return a new instance of this fragment assigned to its needed parameters
        ChooseQuestionFragment fragment = new ChooseQuestionFragment();
        // set arguments for passing around variables and data to our fragment
        Bundle args = new Bundle();
        args.putSerializable("choose.question.user.selection", mode);
        // The key "chose.usergroup" is spelled differently from the other keys and must match the
        // one read in onCreateView.
        args.putInt("chose.usergroup", userGroup);
        // The opponent is a JSON-serialized UserProfile. Null means no opponent, which later leads
        // to the opponent search.
        args.putString("choose.question.opponent", opponent);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the category list and reads the fragment arguments.
     *
     * @param inflater           The factory (LayoutInflater) used to inflate any views in the fragment.
     * @param container          The parent view the fragment's UI will be attached to.
     * @param savedInstanceState Saved state, if any.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, /* @Nullable */Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View contentView = inflater.inflate(R.layout.fragment_choose_category, container, /* attachToRoot= */false);

        // All three values come from the arguments, so a fragment created without newInstance
        // cannot work.
        if (getArguments() == null) {
            throw new IllegalStateException("You must use the newInstance() method to instantiate this fragment!");
        }
        // retrieve user mode from given arguments
        mode = (GameMode) getArguments().getSerializable("choose.question.user.selection");
        // Gson returns null for a null JSON string, which leaves opponent null.
        opponent = new Gson().fromJson(getArguments().getString("choose.question.opponent"), UserProfile.class);
        userGroup = getArguments().getInt("chose.usergroup");

        listView = contentView.findViewById(R.id.choose_question_list);

        TextView header = contentView.findViewById(R.id.choose_category_header);
        header.setText(getString(mode == GameMode.COMPETITION ? R.string.header_themengebiet : R.string.header_themenbereich));

        // setup ui
        contentView.findViewById(R.id.actionbar_back).setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // May run on every onResume. setupAdapter reuses an existing adapter instead of creating a
        // second one.
        loadCategories();

        if (mode == GameMode.COMPETITION) {
            // in case the user has selected the competition mode, a further fetch of the statistic data is needed
            // if this data is available, user will be able to select a respective subject
            loadSubjects();
        }
    }

    /**
     * A group has been clicked!
     * We will react only (!) in COMPETITION mode.
     *
     * @param subject   Subject selected by the user or randomly chosen
     */
    public void startGameForGroup(Subject subject) {
        if (mode == GameMode.COMPETITION) {
            Intent gameIntent;
            // Without a preset opponent one is searched for; otherwise the game is prepared
            // against that opponent's id.
            if (opponent == null) {
                // initiate search of new opponent
                gameIntent = SearchOpponentActivity.createIntent(getActivity(), subject, userGroup);
            } else {
                // initiate game preparation with the given opponent
                gameIntent = PrepareGameActivity.createIntent(getActivity(), subject, opponent.getId(), userGroup);
            }

            // start game activity
            startActivity(gameIntent);
        }
    }

    public void startLearnOrPractice(final Subject fach, final Chapter kapitel, final int color) {
        if (mode == GameMode.LEARN || mode == GameMode.PRACTICE) {
            // start game activity
            startActivity(GameLearnPracticeActivity.createIntent(getActivity(), fach, kapitel, color, mode, userGroup));
        }
    }

    /**
     * Callback method to be invoked when a child in this expandable list has
     * been clicked.
     *
     * @param parent        The ExpandableListView where the click happened
     * @param v             The view within the expandable list that was clicked
     * @param groupPosition The group position that contains the child that
     *                      was clicked
     * @param childPosition The child position within the group
     * @param id            The row id of the child that was clicked
     * @return True if the click was handled
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // handle chapter - in case we have one!
        final Subject fach = (Subject) adapter.getGroup(groupPosition);
        // childPosition indexes getFachKapitel directly, so the adapter must list chapters in that
        // same order.
        final Chapter kapitel = fach.getFachKapitel().get(childPosition);

        startLearnOrPractice(fach, kapitel, fach.getColorBackground());

        return true;
    }

    /**
     * Callback method to be invoked when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                // back to our last fragment/activity from the flow
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Callback method to be invoked when a group in this expandable list has
     * been clicked.
     *
     * @param parent        The ExpandableListView where the click happened
     * @param v             The view within the expandable list that was clicked
     * @param groupPosition The group position that was clicked
     * @param id            The row id of the group that was clicked
     * @return True if the click was handled
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // handle current selected Subject
        final Subject fach = (Subject) adapter.getGroup(groupPosition);

        // Returning true marks the click as handled, so the list does not expand or collapse the
        // group itself.
        startGameForGroup(fach);

        return true;
    }

    private void autoSelectSingleChild(int groupPosition) {
        // A group whose only chapter has an empty name has no real chapters. It is collapsed again
        // and that chapter is started directly. onChildClick ignores the null view and id.
        if (adapter.getChildrenCount(groupPosition) == 1) {
            Chapter chapter = (Chapter) adapter.getChild(groupPosition, 0);
            if(TextUtils.isEmpty(chapter.getName())) {
                // collapse it again :-)
                listView.collapseGroup(groupPosition);
                // show only one group - so auto-select item 0
                onChildClick(listView, null, groupPosition, 0, 0);
            }
        }
    }

    private void setupAdapter(List subjectList) {
        // get current list adapter
        if (listView.getAdapter() != null) {
            // just update it's groups
            adapter.setGroups(subjectList);
        } else {
            // adapter is not registered -> create and register a new one
            if (mode == GameMode.COMPETITION) {
                adapter = new FlatListAdapter(subjectList);

                listView.setAdapter(adapter);
                // register for group clicks
                listView.setOnGroupClickListener(this);

            } else {
                adapter = new CategoryExpandableAdapter(/* groups= */subjectList);

                listView.setAdapter(adapter);
                // register for handling child clicks
                listView.setOnChildClickListener(this);

                // extra handling to instantly switch to child-view since we do only have one item here!
                listView.setOnGroupExpandListener(this::autoSelectSingleChild);
            }
        }
    }

    private void updateAdapter(List statisticList) {
        // Checks the field rather than the list's adapter. Either path leaves the list with a
        // FlatListAdapter handling group clicks.
        if (adapter != null) {
            // just update it's statistic list
            adapter.setSelectedGroups(statisticList);
        } else {
            // adapter is not registered -> create and register a new one
            adapter = new FlatListAdapter(/* groups= */new ArrayList<Subject>(),
                    statisticList);

            listView.setAdapter(adapter);
            // register for group clicks
            listView.setOnGroupClickListener(this);
        }
    }
}
