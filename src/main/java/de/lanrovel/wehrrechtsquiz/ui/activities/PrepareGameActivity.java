/*
 * Opens the game preparation screen in one of two ways. A new challenge arrives as a parcelable
 * ChallengeParameter built from a subject, an opponent uid and a user group. An existing game
 * arrives as a Game serialized to JSON with Gson. onCreate tests which extra is present and passes
 * that form to PrepareGameFragment.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.parameter.ChallengeParameter;

import app.quiz.model.Subject;
import app.quiz.model.Game;

import base.BaseActivity;

import app.ui.fragments.PrepareGameFragment;
import app.ui.fragments.BaseFragment2;

public class PrepareGameActivity extends BaseActivity {

    /**
     * Shortcut for a first challenge, with the restart flag set to false.
     */
    public static Intent createIntent(final Context context, final Subject subject, final String uid, final int userGroup){
        return createIntentWithParameter(context, subject, uid, false, userGroup);
    }

    public static Intent createIntentWithParameter(final Context context, final Subject subject, final String uid, final boolean restart, final int userGroup){
        // Only the subject's id and background colour are copied into the parameter, not the whole
        // Subject.
        final ChallengeParameter parameterObject = new ChallengeParameter(subject.getId(), uid, subject.getColorBackground(), restart, userGroup);

        final Intent intent = new Intent(context, PrepareGameActivity.class);

        final Bundle bundle = new Bundle();
        bundle.putParcelable("bundle.extra.start.request.parameter", parameterObject);

        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntentForGame(final Context context, final Game quizResponse){

        final Intent intent = new Intent(context, PrepareGameActivity.class);

        final Bundle bundle = new Bundle();
        // The game is sent as a JSON string, and the fragment receives that string unparsed.
        bundle.putString("bundle.extra.quiz.parameter", new Gson().toJson(quizResponse, Game.class));

        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prepare_game);

        // The parcelable is present only in intents from createIntentWithParameter. Without it,
        // the JSON string from createIntentForGame is used.
        final ChallengeParameter parameter = getIntent().getExtras().getParcelable("bundle.extra.start.request.parameter");
        final BaseFragment2 prepareGameFragment = parameter != null ? PrepareGameFragment.newInstance(parameter) : PrepareGameFragment.newInstance(getIntent().getExtras().getString("bundle.extra.quiz.parameter"));

        // The fragment is built on every creation but added only on a fresh start, because the
        // fragment manager restores the earlier one after recreation.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.prepare_game_fragment_container, prepareGameFragment).commit();
        }
    }

}
