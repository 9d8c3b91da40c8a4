/*
 * Immutable pair of a display name and the Intent to launch, with the name exposed through
 * NamedItem.
 */
package de.lanrovel.wehrrechtsquiz.model;

import android.content.Intent;

public class NavigationItem implements NamedItem
{
    private final String mName;
    private final Intent mIntent;

    public NavigationItem(String name, Intent intent)
    {
        mName = name;
        mIntent = intent;
    }

    public Intent getIntent()
    {
        return mIntent;
    }

    @Override
    public String getName()
    {
        return mName;
    }
}
