/*
 * Hosts the account-deletion screen by placing a DeleteAccountFragment into its layout container;
 * createIntent adds no extras.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.lanrovel.wehrrechtsquiz.R;

import base.BaseActivity;

import app.ui.fragments.DeleteAccountFragment;

public class DeleteAccountActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, DeleteAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        // This is skipped on recreation because the fragment manager restores the fragment it
        // already holds; adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.delete_account_container, DeleteAccountFragment.newInstance())
                    .commit();
        }
    }

}
