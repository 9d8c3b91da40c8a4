/*
 * Shows the server ranking as one list made of two sections: the top entries and, when the server
 * sends it, the current user's own neighbourhood. The view is inflated once, and the ranking is
 * fetched and bound into a fresh composite adapter on every resume. If the server sends an empty
 * own section, a prepared empty view offering a competition game takes its place, and tapping
 * another user's entry opens that player's profile.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.InfoHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseCategoriesActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.PlayerProfileActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.EmptyStateListView;

import app.match.GameMode;

import app.quiz.model.Ranking;
import app.quiz.model.RankingEntry;
import app.quiz.model.UserProfile;

import app.quiz.settings.SessionManager;

import app.ui.adapter.CompositeListAdapter;
import app.ui.adapter.RankingAdapter;

public class RankingUsersFragment extends BaseFragment2 implements AdapterView.OnItemClickListener
{

	private View emptyStateView;

	private ListView rankingList;

	/**
	 * The fetch answers asynchronously, so results that arrive after the fragment has been
	 * detached are dropped.
	 */
	private void showRanking(Ranking ranking)
	{
		if (isAdded())
		{
			bindRanking(ranking);
		}
	}

	private void onCompetitionClick(View view)
	{
		startActivity(ChooseCategoriesActivity.createIntent(getActivity(), GameMode.COMPETITION));
	}

	private void loadRanking()
	{
		InfoHandler.fetchRanking(data -> showRanking(data), null);
	}

	private void bindRanking(Ranking ranking)
	{
		// The top list must hold at least one entry, since its last entry gives the default
		// position; a non-empty own list overrides it, so a top list ending at 10 and an own list
		// ending at 57 yield 57.
		String userPosition = ranking.getTopRankUsers().get(ranking.getTopRankUsers().size() - 1).getPosition();
		if (ranking.getSelfRankUsers() != null && ranking.getSelfRankUsers().isEmpty() == false)
		{
			userPosition = ranking.getSelfRankUsers().get(ranking.getSelfRankUsers().size() - 1).getPosition();
		}
		RankingAdapter top10Adapter = new RankingAdapter(getActivity(), getString(R.string.rating_top10), userPosition,
				ranking.getTopRankUsers());

		CompositeListAdapter adapter = new CompositeListAdapter();
		adapter.addAdapter(top10Adapter);
		RankingAdapter selfAdapter = null;
		EmptyStateListView.EmptyStateAdapter selfAdapterListAdapter = null;
		// A null own list leaves only the top section; an empty one shows the competition prompt;
		// a filled one shows its entries with no empty view.
		if (ranking.getSelfRankUsers() != null)
		{
			selfAdapter = new RankingAdapter(getActivity(), getString(R.string.rating_your_position), userPosition,
					ranking.getSelfRankUsers());
			selfAdapterListAdapter = new EmptyStateListView.EmptyStateAdapter(selfAdapter);
			if (ranking.getSelfRankUsers().isEmpty())
			{
				selfAdapterListAdapter.setEmptyView(emptyStateView);
			}
			else
			{
				selfAdapterListAdapter.setEmptyView(null);
			}
			adapter.addAdapter(selfAdapterListAdapter);
		}

		rankingList.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_ranking_users, container, false);

		// Inflated without a parent because the own-section adapter, not this layout, decides
		// where it appears.
		emptyStateView = inflater.inflate(R.layout.fragment_ranking_users_empty_self, null);
		emptyStateView.<Button>findViewById(R.id.fragment_ranking_users_btn_competition).setOnClickListener(this::onCompetitionClick);

		rankingList = v.findViewById(R.id.fragment_ranking_user_list);
		rankingList.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The ranking is loaded again each time onResume runs; fetch errors are not handled here.
		loadRanking();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Items from both sections come through the composite adapter and are read as
		// RankingEntry; taps on the user's own entry do nothing.
		UserProfile user = ((RankingEntry) parent.getAdapter().getItem(position)).getUser();
		if (SessionManager.getInstance().getSession().getUser().getId().equals(user.getId()) == false)
		{
			startActivity(PlayerProfileActivity.createIntent(getActivity(), user.getId()));
		}
	}
}
