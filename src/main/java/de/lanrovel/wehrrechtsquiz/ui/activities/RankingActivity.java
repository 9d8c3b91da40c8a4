/*
 * Shows the user ranking in a single fragment, with an action bar back button that acts like the
 * system Back key.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.lanrovel.wehrrechtsquiz.R;

import base.BaseActivity;

import app.ui.fragments.RankingUsersFragment;

public class RankingActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(final Context context){
        return new Intent(context, RankingActivity.class);
    }

    @Override
    public void onClick(final View v) {
        // back button was clicked
        if (v.getId() == R.id.actionbar_back){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // replace rather than add, so the container holds one ranking fragment. After recreation
        // the restored one is kept.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.ranking_fragment_container, new RankingUsersFragment()).commit();
        }
    }
}
