/*
 * A plain Dialog whose appearance comes entirely from the theme resource passed to the
 * constructor.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that takes its look, full screen, from the theme it is given.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
