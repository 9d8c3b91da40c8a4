package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import base.BaseActivity;

import app.ui.fragments.ChooseLocationFragment;
import app.ui.fragments.ChooseUserGroupFragment;

public class ChooseQualificationLocationActivity extends BaseActivity implements
        ChooseUserGroupFragment.OnGroupSelectedListener {
  public static Intent createIntent(Context context, int targetGroupId) {
    Intent intent = new Intent(context, ChooseQualificationLocationActivity.class);
    intent.putExtra("extra.target.group.id", targetGroupId);
    return intent;
  }

  @Override
  public void onGroupSelected(int groupId) {
    // The location step goes on the back stack, so back from it returns to the group picker.
    getSupportFragmentManager()
            .beginTransaction()
            .replace(android.R.id.content, ChooseLocationFragment.newInstance(groupId))
            .addToBackStack(null)
            .commit();
  }

  @Override
  public void onBackPressed() {
    // Back only acts on a location step that follows the group picker. On the group picker, and on
    // a location step that opened the screen, it is swallowed, so the user cannot leave without
    // choosing.
    Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);

    if (fragment instanceof ChooseLocationFragment && getSupportFragmentManager().getBackStackEntryCount() > 1) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState == null) {
      int targetGroupId = getIntent().getIntExtra("extra.target.group.id", 0);
      // 0 means no group was given, which is also the default when the extra is missing, so the
      // flow starts with the group picker.
      Fragment initialFragment = targetGroupId == 0
              ? ChooseUserGroupFragment.newInstance() : ChooseLocationFragment.newInstance(targetGroupId);

      if (initialFragment instanceof ChooseUserGroupFragment) {
        // Remember to redirect navigation to the next fragment
        ((ChooseUserGroupFragment) initialFragment).setListener(this);
      }

      getSupportFragmentManager()
              .beginTransaction()
              .replace(android.R.id.content, initialFragment)
              .addToBackStack(null)
              .commit();
    }
  }
}
