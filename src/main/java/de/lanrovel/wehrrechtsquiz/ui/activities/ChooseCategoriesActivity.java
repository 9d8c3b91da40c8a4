/*
 * Opens the category chooser for a game mode and passes the mode, an optional opponent and a user
 * group on to a ChooseQuestionFragment. Three factory methods build the extras: mode only, mode
 * plus user group, or mode plus an opponent serialized to JSON with Gson. onCreate reads them
 * back, filling gaps with defaults, and adds the fragment on first creation.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;

import app.match.GameMode;

import app.quiz.model.UserProfile;

import base.BaseActivity;

import app.ui.fragments.ChooseQuestionFragment;

import app.quiz.settings.SessionManager;

public class ChooseCategoriesActivity extends BaseActivity {


    public static Intent createIntent(Context context, GameMode gameMode) {
        Intent intent = new Intent(context, ChooseCategoriesActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("choose.question.game.mode", gameMode);

        intent.putExtras(bundle);
        return intent;
    }
    /**
     * Without this extra, onCreate falls back to the signed-in user's target group.
     */
    public static Intent createIntentWithUserGroup(Context context, GameMode gameMode, int userGroup) {
        Intent intent = new Intent(context, ChooseCategoriesActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("choose.question.game.mode", gameMode);
        bundle.putInt("chose.usergroup", userGroup);

        intent.putExtras(bundle);
        return intent;
    }
    public static Intent createIntentWithOpponent(Context context, GameMode gameMode, UserProfile selectedOpponent ) {
        Intent intent = new Intent(context, ChooseCategoriesActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("choose.question.game.mode", gameMode);
        // The profile travels as a JSON string, and the fragment receives it still serialized.
        bundle.putString("choose.question.opponent", new Gson().toJson(selectedOpponent, UserProfile.class));
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_category);

        Bundle bundle = getIntent().getExtras();
        // Every factory here adds a bundle, so a missing one means the activity was started some
        // other way.
        if (bundle == null) {
            throw new IllegalStateException("You must use one of the createIntent() methods to start this activity!");
        }
        GameMode mode = (GameMode) bundle.getSerializable("choose.question.game.mode");
        // This is null when the intent came from a factory that adds no opponent.
        String selectedOpponent = bundle.getString("choose.question.opponent");
        // The default argument is evaluated before the lookup, so a session with a user is needed
        // even when the extra is present.
        int userGroup = bundle.getInt("chose.usergroup", SessionManager.getInstance().getSession().getUser().getTargetGroupId());

        // On recreation the restored fragment is kept, so the fragment is added only here.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.choose_question_fragment_container, ChooseQuestionFragment.newInstance(mode , selectedOpponent, userGroup)).commit();
        }
    }
}
