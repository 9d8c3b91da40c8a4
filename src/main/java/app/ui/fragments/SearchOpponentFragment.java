/*
 * Lists the user's favourite players under a header row with a random-invite button. Every game
 * start and favourite change is handed to the host, which is cast to SearchOpponentActivity. The
 * adapter starts empty in onCreateView and is filled later through showFavourites or
 * refreshFriends. Row clicks and favourite additions first check the session user's block list and
 * show an info dialog for blocked players.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.RequestHandlers;
import de.lanrovel.wehrrechtsquiz.ui.activities.SearchOpponentActivity;

import java.util.ArrayList;

import app.quiz.model.FavouritesResponse;
import app.quiz.model.Friend;
import app.quiz.settings.SessionManager;
import app.ui.adapter.FavouriteAdapter;

public class SearchOpponentFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, FavouriteAdapter.FavouriteListener {

    private FavouriteAdapter adapter;

    private View emptyView;

    private ListView listView;

    public static SearchOpponentFragment newInstance() {
        return new SearchOpponentFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_opponent, container, false);

        adapter = new FavouriteAdapter(new ArrayList<>(), this);

        this.listView = root.findViewById(R.id.search_opponent_favourite_list);
        // Inflated against the list without attaching it, so its layout params fit the list. The
        // header occupies position 0, which shifts every favourite row down by one.
        View header = inflater.inflate(R.layout.fragment_search_opponent_header, this.listView, false);
        header.findViewById(R.id.invite_random).setOnClickListener(this);
        this.listView.addHeaderView(header);

        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);

        // Only inflated here. showFavourites sets it as the list's empty view when a response has
        // no favourites.
        this.emptyView = inflater.inflate(R.layout.fragment_search_opponent_empty, this.listView, false);

        return root;
    }

    @Override
    public void onFavouriteAdded(String friendId) {
        if (SessionManager.getInstance().getSession().getUser().isBlockedId(friendId)) {
            SearchOpponentActivity.showBlockInfoDialog(getActivity(), null);
        } else {
            // The host activity receives the result, so this fragment must be hosted by
            // SearchOpponentActivity.
            RequestHandlers.addFavourite(friendId, (SearchOpponentActivity) getActivity(), null);
        }
    }

    @Override
    public void onFavouriteRemoved(String friendId) {
        RequestHandlers.removeFavourite(friendId, (SearchOpponentActivity) getActivity(), null);
    }

    @Override
    public void refreshFriends() {
        // Fills the list from the session user's friends rather than from a network response.
        this.adapter.addItems(SessionManager.getInstance().getSession().getUser().getFriends());
    }

    public void showFavourites(FavouritesResponse response) {
        // Skips the update when the response arrives after the fragment is detached.
        if (isAdded()) {
            adapter.addItems(response.getFavourites());
            // The empty view is set when there are no favourites and cleared otherwise.
            this.listView.setEmptyView(response.getFavourites().isEmpty() ? this.emptyView : null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_random:
                ((SearchOpponentActivity) getActivity()).startGame(null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() includes the header, so position 0 yields the header's null data
        // object. The null check below skips that row.
        Friend friend = (Friend) parent.getAdapter().getItem(position);
        if (friend != null) {
            if (SessionManager.getInstance().getSession().getUser().isBlockedId(friend.getId())) {
                SearchOpponentActivity.showBlockInfoDialog(getActivity(), null);
            } else {
                ((SearchOpponentActivity) getActivity()).startGame(friend.getId());
            }
        }
    }
}
