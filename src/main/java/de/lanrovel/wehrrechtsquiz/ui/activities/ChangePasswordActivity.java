/*
 * Hosts the password-change screen by placing a ChangePasswordFragment into the layout's
 * container; createIntent adds no extras, so the screen needs no input from its caller.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.lanrovel.wehrrechtsquiz.R;

import base.BaseActivity;

import app.ui.fragments.ChangePasswordFragment;

public class ChangePasswordActivity extends BaseActivity {

  public static Intent createIntent(Context context) {
    return new Intent(context, ChangePasswordActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_password);

    // The fragment is added only on a fresh start; after recreation the fragment manager restores
    // the one already attached, and adding it again would stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.change_password_container, ChangePasswordFragment.newInstance())
          .commit();
    }
  }
}
