/*
 * Lets the user pick an avatar from a grid and returns the choice to the caller. The caller passes
 * the current avatar URL, which onCreate hands to the adapter as the selected entry before asking
 * ItemListHandler for the list. That list comes back through onResult and is appended to the
 * adapter. Tapping a cell sends the chosen link's id and URL back with RESULT_OK.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.networking.handler.ItemListHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.NetworkHandler;

import java.util.List;

import app.quiz.model.Link;

import base.BaseActivity;

import app.ui.adapter.AvatarGridAdapter;

public class ChooseAvatarActivity extends BaseActivity implements NetworkHandler.ResultCallback, AdapterView.OnItemClickListener, View.OnClickListener {

  private AvatarGridAdapter avatarAdapter;

  /**
   * The current URL goes in under the same key that the result intent later uses for the chosen
   * URL.
   */
  public static Intent createIntent(Context context, String avatarUrl) {
    Intent intent = new Intent(context, ChooseAvatarActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("ChooseAvatarActivity.avatar.url", avatarUrl);
    intent.putExtras(bundle);
    return intent;
  }


  private void requestAvatars() {
    ItemListHandler.loadAvatars(this, null);
  }

  /**
   * The null check only matters if this runs before onCreate has built the adapter. Otherwise
   * avatars are added to the adapter the grid already shows, and notifyDataSetChanged redraws it.
   */
  public void showAvatars(List<Link> avatars) {
    if (avatarAdapter == null) {
      avatarAdapter = new AvatarGridAdapter();
    }
    avatarAdapter.addAvatars(avatars);
    avatarAdapter.notifyDataSetChanged();
  }

  @Override
  public void onResult(Object result) {
    // The result is cast unchecked, so the handler must deliver a List of Link.
    showAvatars((List<Link>) result);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.actionbar_back) {
      // this is the back button in the title
      onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_avatar_chooser);
    // get the currently selected avatar url to mark it in the grid
    Bundle bundle = getIntent().getExtras();

    String selectedAvatarUrl = bundle.getString("ChooseAvatarActivity.avatar.url");
    if (selectedAvatarUrl == null || !selectedAvatarUrl.contains("assets")) {
      // the image url seems to be broken, so use the default
      selectedAvatarUrl = "/content/assets/images/avatars/avatar_big_male_android.png";
    }
    // set the back-button listener and load the avatars into the grid
    findViewById(R.id.actionbar_back).setOnClickListener(this);
    // The selected URL is set before the adapter is attached, so the first draw can already mark
    // it.
    avatarAdapter = new AvatarGridAdapter();
    avatarAdapter.setSelectedUrl(selectedAvatarUrl);
    GridView grid = (GridView) findViewById(R.id.avatar_chooser_grid);
    grid.setAdapter(avatarAdapter);
    grid.setOnItemClickListener(this);
    requestAvatars();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // The item is read from the clicked grid's own adapter, so position indexes the same list that
    // adapter holds.
    Link selectedAvatar = (Link) parent.getAdapter().getItem(position);

    Intent result = new Intent();
    result.putExtra("ChooseAvatarActivity.avatar.id", selectedAvatar.getId());
    result.putExtra("ChooseAvatarActivity.avatar.url", selectedAvatar.getURL());
    setResult(Activity.RESULT_OK, result);
    finishActivity();
  }

}
