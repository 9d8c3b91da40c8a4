/*
 * Shows one player's profile: the user id travels in an intent extra and is passed to a
 * PlayerProfileFragment. The action bar's back button behaves like the system Back key.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.lanrovel.wehrrechtsquiz.R;

import base.BaseActivity;

import app.ui.fragments.PlayerProfileFragment;

public class PlayerProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The user id is stored under the key that onCreate reads back. A null id is stored as given.
     */
    public static Intent createIntent(final Context context, final String userId) {

        final Intent intent = new Intent(context, PlayerProfileActivity.class);

        final Bundle bundle = new Bundle();
        bundle.putString("bundle.extra.user.id", userId);

        intent.putExtras(bundle);

        return intent;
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

        setContentView(R.layout.activity_player_profile);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // On recreation the fragment manager restores the fragment with its arguments, so it is
        // added only once.
        if (savedInstanceState == null){
            getSupportFragmentManager().beginTransaction().add(R.id.player_profile_fragment_container, PlayerProfileFragment.newInstance(getIntent().getExtras().getString("bundle.extra.user.id"))).commit();
        }
    }
}
