/*
 * An action bar that inflates its layout into itself and looks up the profile button, the home
 * button and the wrapper around the chat button. It only exposes these views through getters so
 * callers can attach their own handlers.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.lanrovel.wehrrechtsquiz.R;

/**
 * Main layout consisting of three buttons to switch the page
 */
public class MainActionBar extends RelativeLayout {

    private ImageView profileButton;
    private ImageView homeButton;
    private ViewGroup chatButtonWrapper;

    public MainActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        // Inflates into this layout, so the findViewById calls below must come after it.
        inflate(getContext(), R.layout.actionbar_main, this);

        profileButton = (ImageView) findViewById(R.id.actionbar_button_profile);
        homeButton = (ImageView) findViewById(R.id.actionbar_button_home);
        chatButtonWrapper = (ViewGroup) findViewById(R.id.actionbar_button_chat_wrapper);
    }

    /**
     * Returns the group around the chat button rather than the button itself.
     */
    public View getChatButtonWrapper() {
        return chatButtonWrapper;
    }

    public View getHomeButton() {
        return homeButton;
    }

    public ImageView getProfileButton() {
        return profileButton;
    }
}
