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
    private final boolean isCompetition;
    private final String data;
    private final GameMode gameMode;
    private final int userGroup;

    /**
     * isCompetition picks which fragment goes on page 0. data, gameMode and userGroup are only
     * handed to the fragments created in getItem().
     */
    public QuizPagerAdapter(FragmentManager fm, boolean isCompetition, String data, GameMode gameMode, int userGroup) {
        super(fm);
        this.isCompetition = isCompetition;
        this.data = data;
        this.gameMode = gameMode;
        this.userGroup = userGroup;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public BaseFragment getItem(int position) {
        if (fragments[position] == null) {
            if (position == 0) {
                if (isCompetition)
                    fragments[position] = EvaluationFragment.newInstance(data);
                else
                    fragments[position] = EvaluationFragment2.newInstance(data, gameMode, userGroup);
            } else {
                // Every position other than 0 gets the overview page, which receives the
                // competition flag itself.
                fragments[position] = QuestionOverviewFragment.newInstance(isCompetition, data);
            }
        }
        return fragments[position];
    }
}
