/*
 * Shows a web page inside a WebViewFragment: createIntent puts the URL into the intent extras, and
 * onCreate reads it back and hands it to the fragment.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.lanrovel.wehrrechtsquiz.R;

import base.BaseActivity;

import app.ui.fragments.WebViewFragment;

public class WebViewActivity extends BaseActivity {

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The URL is stored as a Serializable under this key and read back with getString, which
        // works because the stored value is a String.
        bundle.putSerializable("extra.bundle.url", url);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebViewFragment fragment = WebViewFragment.newInstance(getIntent().getExtras().getString("extra.bundle.url"));

        // On recreation the fragment manager restores the earlier fragment, so the new fragment is
        // only added on the first creation, although one is built each time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.webview_fragment_container, fragment).commit();
        }
    }
}
