/*
 * Starts a learn or practice game for a chosen subject and chapter. createIntent packs the subject
 * and chapter as Parcelables, together with game mode, background color and user group. onCreate
 * unpacks them and passes all five to a LearnGameFragment on first creation.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.lanrovel.wehrrechtsquiz.R;

import app.quiz.model.Subject;
import app.quiz.model.Chapter;

import app.match.GameMode;

import base.BaseActivity;

import app.ui.fragments.LearnGameFragment;

public class GameLearnPracticeActivity extends BaseActivity {

    public static Intent createIntent(Context context, Subject subject, Chapter chapter, int backgroundColor, GameMode mode, int userGroup) {
        Intent intent = new Intent(context, GameLearnPracticeActivity.class);

        Bundle bundle = new Bundle();
        // The chapter goes under the plain selection key and the subject under the ".extra" key;
        // onCreate reads them in the opposite order but by the same keys.
        bundle.putParcelable("choose.question.user.selection", chapter);
        bundle.putParcelable("choose.question.user.selection.extra", subject);
        bundle.putSerializable("choose.question.game.mode", mode );
        bundle.putInt("choosen.fach.color", backgroundColor);
        bundle.putInt("chose.usergroup", userGroup);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_learn);
        Subject subject = getIntent().getExtras().getParcelable("choose.question.user.selection.extra");
        Chapter chapter = getIntent().getExtras().getParcelable("choose.question.user.selection");
        GameMode mode = (GameMode) getIntent().getExtras().getSerializable("choose.question.game.mode");
        // A missing color or user group reads as 0.
        int backgroundColor = getIntent().getExtras().getInt("choosen.fach.color");
        int userGroup = getIntent().getExtras().getInt("chose.usergroup");

        // The values are read on every creation but used only here; after recreation the fragment
        // manager keeps the restored fragment.
        if (savedInstanceState == null) {
            LearnGameFragment fragment = LearnGameFragment.newInstance(subject, chapter, backgroundColor, mode, userGroup);
            getSupportFragmentManager().beginTransaction().add(R.id.game_learn_fragment_container, fragment).commit();
        }
    }
}
