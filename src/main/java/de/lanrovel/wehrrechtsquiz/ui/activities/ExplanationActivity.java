/*
 * Shows a task description on a colored background by passing both values from the intent to an
 * ExplanationFragment, added to the layout's container on first creation.
 */
package de.lanrovel.wehrrechtsquiz.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.lanrovel.wehrrechtsquiz.R;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import app.ui.fragments.ExplanationFragment;

public class ExplanationActivity extends BaseActivity {

    public static Intent createIntent(Context context, String taskDescription, int backgroundColor) {
        Intent intent = new Intent(context, ExplanationActivity.class);
        intent.putExtra("extras.intent.description", taskDescription);
        intent.putExtra("extras.intent.color", backgroundColor);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_explanation);

        Intent intent = getIntent();
        String taskDescription = intent.getStringExtra("extras.intent.description");
        // Without the color extra, the default_bg color resource is resolved for this context and
        // used instead. The description has no fallback and is null if absent.
        Integer backgroundColor = intent.getIntExtra("extras.intent.color", ContextCompat.getColor(this, R.color.default_bg));

        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.explanation_fragment_container, ExplanationFragment.newInstance(taskDescription, backgroundColor))
                    .commit();
        }
    }
}
