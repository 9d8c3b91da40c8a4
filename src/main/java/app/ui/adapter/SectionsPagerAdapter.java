package app.ui.adapter;

import androidx.fragment.app.p_2;
import androidx.fragment.app.x_2;

import app.ui.fragments.BaseFragment;
import app.ui.fragments.SearchOpponentFragment;
import app.ui.fragments.SearchOpponentFragment2;

public class SectionsPagerAdapter extends x_2 {

    /**
     * Sized by d(), so positions run 0 and 1; t() creates each fragment on first request and then
     * returns the cached one.
     */
    private final BaseFragment[] fragments = new BaseFragment[d()];


    public SectionsPagerAdapter(p_2 fm) {
        super(fm);
    }

    @Override
    public int d() {
        // Show 2 total pages.
        return 2;
    }

    @Override
    public BaseFragment t(int position) {
        if (fragments[position] == null) {
            if (position == 0) {
                fragments[position] = SearchOpponentFragment.newInstance();
            } else {
                fragments[position] = SearchOpponentFragment2.newInstance();
            }
        }
        return fragments[position];
    }
}
