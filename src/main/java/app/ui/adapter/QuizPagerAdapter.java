package app.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.x_2;

import app.match.GameMode;
import app.ui.fragments.BaseFragment;
import app.ui.fragments.EvaluationFragment;
import app.ui.fragments.MatchEvaluationFragment;
import app.ui.fragments.QuestionOverviewFragment;

public class QuizPagerAdapter extends x_2 {

    /**
     * d() returns the constant 2, so sizing the cache here gives two slots even though the field
     * initializer runs before the constructor body sets any field.
     */
    private final BaseFragment[] fragments = new BaseFragment[d()];
    private final boolean singleMode;
    private final String key;
    private final GameMode config;
    private final int mode;

    /**
     * singleMode picks which fragment goes on page 0. key, config and mode are only handed to the
     * fragments created in t().
     */
    public QuizPagerAdapter(FragmentManager fm, boolean singleMode, String key, GameMode config, int mode) {
        super(fm);
        this.singleMode = singleMode;
        this.key = key;
        this.config = config;
        this.mode = mode;
    }

    @Override
    public int d() {
        return 2;
    }

    @Override
    public BaseFragment t(int position) {
        if (fragments[position] == null) {
            boolean single = singleMode;
            if (position == 0) {
                if (single)
                    fragments[position] = EvaluationFragment.newInstance(key);
                else
                    fragments[position] = MatchEvaluationFragment.newInstance(key, config, mode);
            } else {
                // Every position other than 0 gets the overview page, which receives the
                // single/match flag itself.
                fragments[position] = QuestionOverviewFragment.newInstance(single, key);
            }
        }
        return fragments[position];
    }
}
