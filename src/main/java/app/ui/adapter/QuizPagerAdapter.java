package app.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.match.GameMode;
import app.ui.fragments.BaseFragment;
import app.ui.fragments.EvaluationFragment;
import app.ui.fragments.EvaluationFragment2;
import app.ui.fragments.QuestionOverviewFragment;

public class QuizPagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount() returns the constant 2, so sizing the cache here gives two slots even though the field
     * initializer runs before the constructor body sets any field.
     */
    private final BaseFragment[] fragments = new BaseFragment[getCount()];
    private final boolean singleMode;
    private final String key;
    private final GameMode config;
    private final int mode;

    /**
     * singleMode picks which fragment goes on page 0. key, config and mode are only handed to the
     * fragments created in getItem().
     */
    public QuizPagerAdapter(FragmentManager fm, boolean singleMode, String key, GameMode config, int mode) {
        super(fm);
        this.singleMode = singleMode;
        this.key = key;
        this.config = config;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public BaseFragment getItem(int position) {
        if (fragments[position] == null) {
            boolean single = singleMode;
            if (position == 0) {
                if (single)
                    fragments[position] = EvaluationFragment.newInstance(key);
                else
                    fragments[position] = EvaluationFragment2.newInstance(key, config, mode);
            } else {
                // Every position other than 0 gets the overview page, which receives the
                // single/match flag itself.
                fragments[position] = QuestionOverviewFragment.newInstance(single, key);
            }
        }
        return fragments[position];
    }
}
