/*
 * Runs a competition game. The Game arrives as a JSON string and is parsed here to color the
 * container with its subject's color. The same unparsed string is handed to
 * CompetitionGameFragment, which is added on first creation.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;

import app.quiz.model.Game;

import base.BaseActivity;

import app.ui.fragments.CompetitionGameFragment;

public class GameCompetitionActivity extends BaseActivity {

    public static Intent createIntent(Context context, Game game) {
        Intent intent = new Intent(context, GameCompetitionActivity.class);

        Bundle bundle = new Bundle();
        // The Game travels as the string from toJsonString, which onCreate parses back with Gson,
        // so both forms must stay compatible.
        bundle.putString("bundle.extra.quiz", game.toJsonString());

        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_competition);

        Gson gson = new Gson();
        Game game = gson.fromJson(getIntent().getExtras().getString("bundle.extra.quiz"), Game.class);
        // This runs on every creation, including recreation, so the color is applied each time the
        // layout is inflated.
        findViewById(R.id.game_fragment_container).setBackgroundColor(game.getFach().getColor());
        if (savedInstanceState == null) {
            CompetitionGameFragment fragment = CompetitionGameFragment.newInstance(getIntent().getExtras().getString("bundle.extra.quiz"
                    ));
            getSupportFragmentManager().beginTransaction().add(R.id.game_fragment_container, fragment).commit();
        }

    }

    @Override
    public void onBackPressed() {
        // code specifically left blank to avoid back button leaving the activity
    }
}
