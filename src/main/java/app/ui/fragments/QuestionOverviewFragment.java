/*
 * Shows a list of question cards decoded from a JSON string stored in the fragment arguments. The
 * string holds either a competition Game or a SubjectData, as chosen by a boolean flag.
 * onCreateView decodes it with Gson and creates a MatchHistoryAdapter or a
 * HeaderlessQuestionAdapter. updateCards and updateCompetitionCards later replace the items of
 * that adapter in place; the latter casts it to MatchHistoryAdapter, so it fits the competition
 * case.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import app.match.MatchState;

import app.quiz.model.Game;

import app.ui.adapter.BaseQuestionAdapter;
import app.ui.adapter.HeaderlessQuestionAdapter;
import app.ui.adapter.MatchHistoryAdapter;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.SubjectData;

import java.util.ArrayList;
import java.util.List;

public class QuestionOverviewFragment extends BaseFragment {
    private ListView cardList;

    public static QuestionOverviewFragment newInstance(boolean isCompetition, String serializedParcel) {
        QuestionOverviewFragment fragment = new QuestionOverviewFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra.bundle.data.is_competition", isCompetition);
        args.putString("extra.bundle.data.overview", serializedParcel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, /* @Nullable */Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        View contentView = inflater.inflate(R.layout.fragment_question_overview, container, false);
        cardList = contentView.findViewById(R.id.overview_card_list);

        BaseQuestionAdapter qAdapter;
        if(getArguments().getBoolean("extra.bundle.data.is_competition")) {
            // restore game data
            Game data = new Gson().fromJson(getArguments().getString("extra.bundle.data.overview"), Game.class);

            List cards = new ArrayList<>();
            List rounds = new ArrayList<>();

            // index flag: 1 if the user is the first player
            int userPos = 0;
            // userPos ^ 1 selects the other player's answer slot: a first player has userPos 1 and
            // checks index 0; otherwise userPos 0 checks index 1.
            if(data.getUser() == data.getUserFirst()) userPos = 1;

            // The first question is always added without the answer check, and get(0) needs at
            // least one question.
            cards.add(data.getQuestions().get(0).getQuestion());
            rounds.add(data.getQuestions().get(0).getAnswers());

            // Questions and answer rounds are added in pairs, so both lists stay the same length
            // and index-aligned.
            for(int i = 1; i < data.getQuestions().size(); i++) {
                // skip questions without an answer at the other index
                if(data.getQuestions().get(i).getAnswers().get(userPos ^ 1) == null) continue;
                cards.add(data.getQuestions().get(i).getQuestion());
                rounds.add(data.getQuestions().get(i).getAnswers());
            }

            // The boolean arguments say whether the user is the first player and whether the match
            // status code is at least FINISHED's code.
            qAdapter = new MatchHistoryAdapter (getActivity(), cards, rounds, data.getFach().getColorBackground(), data.getUser(), data.getOpponent(), userPos != 0, (data.getQuizStatus().getCode() >= MatchState.FINISHED.getCode()));
        } else {
            // restore subject data
            SubjectData subject = new Gson().fromJson(getArguments().getString("extra.bundle.data.overview"), SubjectData.class);
            qAdapter = new HeaderlessQuestionAdapter(getActivity(), subject.getData(), subject.getFach().getColorBackground());
        }

        cardList.setAdapter(qAdapter);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume may run again after onCreateView has set the adapter, so the rows are redrawn with current
        // data.
        BaseAdapter qAdapter = (BaseQuestionAdapter) cardList.getAdapter();
        if(qAdapter != null) {
            qAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void stopRefreshing() {
        /* nothing to do */
    }

    public void updateCards(List cards) {
        BaseQuestionAdapter adapter = (BaseQuestionAdapter) cardList.getAdapter();
        // Without an adapter the call does nothing, and the cards are dropped.
        if(adapter != null) {
            // update the cards
            adapter.setItems(cards);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateCompetitionCards(List cards, List answers) {
        updateCards(cards);
        // also update the answer rounds
        final MatchHistoryAdapter adapter = (MatchHistoryAdapter) cardList.getAdapter();
        if(adapter != null) {
            // The rounds are passed in after updateCards has set the cards; the caller must keep
            // cards and answers aligned in length.
            adapter.updateRounds(answers);
            adapter.notifyDataSetChanged();
        }
    }
}
