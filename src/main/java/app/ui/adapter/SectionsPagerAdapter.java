package app.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragments.BaseFragment;
import app.ui.fragments.SearchOpponentFragment;
import app.ui.fragments.SearchOpponentFragment2;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Sized by getCount(), so positions run 0 and 1; getItem() creates each fragment on first request and then
     * returns the cached one.
     */
    private final BaseFragment[] fragments = new BaseFragment[getCount()];


    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }

    @Override
    public BaseFragment getItem(int position) {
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
