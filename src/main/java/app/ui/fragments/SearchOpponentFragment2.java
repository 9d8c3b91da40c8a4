/*
 * Drives a player search screen: typing in a header search field swaps its trailing icon between
 * search and clear, and the keyboard's action key sends a paged user search. `currentPage` is the
 * shared cursor. A text edit resets it to 0, each search pre-increments it, a result overwrites it
 * with the server's page number and an error rolls it back. Results are merged or appended into
 * `FavouriteSearchAdapter`, whose favourite toggles call back here. Tapping a row starts a game,
 * opens a profile or shows a block notice, depending on the host activity.
 */
package app.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.RequestHandlers;
import de.lanrovel.wehrrechtsquiz.ui.activities.PlayerProfileActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.SearchOpponentActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.EmptyStateListView;

import java.util.ArrayList;

import app.ui.adapter.FavouriteSearchAdapter;
import base.BaseActivity;
import compat.DrawableUtils;
import app.quiz.model.Friend;
import app.quiz.model.PlayerPage;
import com.android.volley.VolleyError;
import app.quiz.settings.SessionManager;

/**
 * The fragment is its own result and error callback for `AccountHandler.searchUsers`, so
 * `onResult` and `onError` both belong to the search request.
 */
public class SearchOpponentFragment2 extends RefreshableFragment implements
        TextWatcher,
        TextView.OnEditorActionListener,
        NetworkHandler.ResultCallback,
        NetworkHandler.ErrorCallback,
        AdapterView.OnItemClickListener,
        FavouriteSearchAdapter.FavouriteListener {

    /**
     * resources for input mask
     */
    private Drawable searchIcon;
    /**
     * Besides being the trailing icon, its intrinsic height sets the width of the clear tap zone
     * in `onClearTouch`.
     */
    private Drawable clearIcon;

    /**
     * int to track current page
     */
    private int currentPage = 1;

    /**
     * view to provide empty ui
     */
    private View emptyView;

    /**
     * adapter to hold data for opponents search results
     */
    private FavouriteSearchAdapter opponentAdapter;

    /**
     * ref to search input field
     */
    private EditText searchEditText;

    /**
     * ref to search result list
     */
    private EmptyStateListView resultList;

    public static SearchOpponentFragment2 newInstance() {
        return new SearchOpponentFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_search, viewGroup, false);
        searchIcon = DrawableUtils.getDrawable(getContext(), android.R.drawable.ic_menu_search);
        clearIcon = DrawableUtils.getDrawable(getContext(), R.drawable.function_cross_blue);
        // An empty adapter is attached up front, so the list already has one before the first
        // search arrives, and `showPage` merges into it rather than creating one.
        opponentAdapter = new FavouriteSearchAdapter(new ArrayList<>(), this);
        resultList = (EmptyStateListView) view.findViewById(R.id.search_result_list);
        emptyView = layoutInflater.inflate(R.layout.fragment_search_empty, resultList, false);
        View headerView = layoutInflater.inflate(R.layout.fragment_search_header, resultList, false);
        // The search field lives in this header row, so it scrolls with the results and shifts
        // every row position by one.
        resultList.addHeaderView(headerView);
        resultList.setAdapter(opponentAdapter);
        resultList.setOnItemClickListener(this);

        searchEditText = (EditText) headerView.findViewById(R.id.search_edit_text);
        searchEditText.setOnTouchListener(this::onClearTouch);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        return view;
    }

    @Override
    public void onAddFavourite(String userId) {
        // A `SearchOpponentActivity` host receives the add result itself. Otherwise the lambda
        // only redraws the list with the existing data.
        RequestHandlers.addFavourite(userId, getActivity() instanceof SearchOpponentActivity ? (SearchOpponentActivity) getActivity() : result -> refreshList(), null);
    }

    @Override
    public void afterTextChanged(Editable editable) { }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                searchEditText.length() > 0 ? clearIcon : searchIcon,
                null);

        // A value of 0 marks the next editor action as a new search. For example, typing "ab" then
        // pressing search clears the list and requests page 1.
        currentPage = 0;
    }

    @Override
    public void onError(VolleyError errorResponse) {
        // This undoes the pre-increment from `onEditorAction`. If page 2 fails, `currentPage`
        // falls back to 1, so the next action asks for page 2 again.
        currentPage--;
        Toast.makeText(getActivity(),R.string.no_player_found,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResult(Object o) {
        showPage((PlayerPage) o);
    }

    @Override
    public void onRemoveFavourite(String userId) {
        RequestHandlers.removeFavourite(userId, getActivity() instanceof SearchOpponentActivity ? (SearchOpponentActivity) getActivity() : result -> refreshList(), null);
    }

    @Override
    public void refreshList() {
        opponentAdapter.notifyDataSetChanged();
    }

    public void showPage(PlayerPage playerPage) {
        // The server's page number becomes the cursor, so the next action requests the page after
        // it.
        currentPage = playerPage.getPageNumber();

        // The empty view appears only for an empty first page. An empty later page leaves the rows
        // already shown in place.
        resultList.setEmptyView(playerPage.getPageNumber() == 1 && playerPage.getPlayersAsFriends().isEmpty() ? emptyView : null);

        if (resultList.getAdapter() == null) {
            opponentAdapter = new FavouriteSearchAdapter(playerPage.getPlayersAsFriends(), this);
            resultList.setAdapter(opponentAdapter);
            resultList.setOnItemClickListener(this);
        } else {
            // After a repeated action, for example page 2, the rows are appended. A first page is
            // merged with `mergeUnique` into whatever the adapter holds.
            if (currentPage > 1) {
                opponentAdapter.addItems(playerPage.getPlayersAsFriends());
            } else {
                opponentAdapter.mergeUnique(playerPage.getPlayersAsFriends());
            }
        }
    }

    /**
     * reset search result and search edittext if clear
     * button got touched
     *
     * @param view  target view
     * @param event touch event
     *
     * @return true , when the touch was used for clear function otherwise false
     */
    private boolean onClearTouch(View view, MotionEvent event) {
        // Only a finger lift counts. Its raw X must fall within the clear icon's intrinsic height
        // of the field's right edge.
        if (event.getAction() == MotionEvent.ACTION_UP &&
                event.getRawX() >= (searchEditText.getRight() - clearIcon.getIntrinsicHeight())) {
            searchEditText.setText("");
            searchEditText.requestFocus();
            // Clearing the text also drops the rows and the empty view. The resulting text change
            // resets `currentPage` to 0 through `onTextChanged`.
            resultList.setEmptyView(null);
            opponentAdapter.clear();
            ((BaseActivity) getActivity()).showKeyboard();
            // Returning true consumes the touch, so the tap does not also reach the field's
            // default handling.
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // actionId 0 (IME_ACTION_UNSPECIFIED) never starts a search.
        if (isAdded() && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
            // Only a new search (an edit set currentPage to 0) starts from an empty list; repeating
            // the action without an edit appends the next page.
            if (resultList.getAdapter() != null && currentPage == 0) {
                opponentAdapter.clear();
            }

            // increase the current Page for every load action
            AccountHandler.searchUsers(textView.getText().toString().trim(), ++currentPage, this, this);
            ((BaseActivity) getActivity()).hideKeyboard();
            // Returning false leaves the action unconsumed even after a search is sent, so default
            // editor handling can still run.
            return false;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        // pos includes the header row. Reading through adapterView's adapter keeps that offset,
        // whereas opponentAdapter.getItem(pos) would not. The header row yields null.
        Friend friend = (Friend) adapterView.getAdapter().getItem(pos);
        if (friend == null) {
            return;
        }
        // Blocked players are checked first against the session user, before either the game or
        // the profile path runs.
        if (SessionManager.getInstance().getSession().getUser().isBlockedId(friend.getId())) {
            SearchOpponentActivity.showBlockInfoDialog(getActivity(), null);
        } else if (getActivity() instanceof SearchOpponentActivity) {
            ((SearchOpponentActivity) getActivity()).startGame(friend.getId());
        } else {
            // Hosted by MainActivity (menu search) there is no subject to play: the player's profile opens.
            startActivity(PlayerProfileActivity.createIntent(getActivity(), friend.getId()));
        }
    }

}
