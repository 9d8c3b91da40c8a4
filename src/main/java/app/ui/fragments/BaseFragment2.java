/*
 * Abstract fragment base that gives subclasses a helper to hide the soft keyboard for the focused
 * view, and an inner click listener that hands clicks to the activity's back handling.
 */
package app.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment2 extends Fragment {

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Inner class, so each listener is bound to one fragment and goes back in that fragment's
     * activity.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            getActivity().onBackPressed();
        }
    }
}
