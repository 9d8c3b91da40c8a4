/*
 * Builds AppCompat alert dialogs from plain strings or string resources and routes button clicks
 * to a DialogCallback. One-button variants funnel into createDialog and two-button variants into
 * createTwoButtonDialogStyled. Both make dialogs that cannot be cancelled, omit a null or empty
 * title, and call the callback before dismissing. createNoUnlockCodeDialog stands apart, with
 * fixed resources, no callback and the default dialog theme.
 */
package app.quiz.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.lanrovel.wehrrechtsquiz.R;

/**
 * Hilfsklasse für die Dialoge
 */
public abstract class DialogUtils {

    /**
     * Uses the shared error title and OK label resources, so callers supply only the message.
     */
    public static Dialog createErrorDialog(Context context, String message, DialogCallback callback) {
        String title = context.getString(R.string.error);
        String ok = context.getString(R.string.ok);
        return createDialog(context, title, message, ok, callback);
    }


    /**
     * Resolves all three resource ids before delegating, so each must be a valid string resource
     * id; unlike the two-button variant, a title id of 0 is not skipped here.
     */
    public static Dialog createDialogFromResources(Context context,
                                                   int titleRes,
                                                   int messageRes,
                                                   int okRes,
                                                   DialogCallback callback) {
        String title = context.getString(titleRes);
        String message = context.getString(messageRes);
        String ok = context.getString(okRes);
        return createDialog(context, title, message, ok, callback);
    }

    public static Dialog createDialog(Context context, String title, String message, String ok, DialogCallback callback) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        if(title != null && title.length() > 0)
            builder.setTitle(title);
        builder.setMessage(message);
        // With cancelling disabled, a back press or a touch outside does not close the dialog, so
        // it closes only through its button.
        builder.setCancelable(false);
        builder.setPositiveButton(ok, (dialog, which) -> handleOkClick(callback, dialog, which));
        return builder.create();
    }

    /**
     * The neutral button has no listener; AlertDialog still dismisses the dialog on click, and
     * nothing else is notified.
     */
    public static Dialog createNoUnlockCodeDialog (Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.register_no_unlock_code);
        builder.setMessage(R.string.dialog_send_code_message);
        builder.setNeutralButton(R.string.ok, null);
        return builder.create();
    }

    public static Dialog createTwoButtonDialogFromResources(Context context,
                                                            int titleRes,
                                                            int messageRes,
                                                            int positiveRes,
                                                            int negativeRes,
                                                            DialogCallback callback) {

        // A titleRes of 0 means no title: title stays null, and createTwoButtonDialogStyled then
        // skips setTitle.
        String title = (titleRes != 0) ? context.getResources().getString(titleRes) : null;
        String message = context.getResources().getString(messageRes);
        String positive = context.getResources().getString(positiveRes);
        String negative = context.getResources().getString(negativeRes);
        return createTwoButtonDialogStyled(context, title, message, positive, negative, callback, R.style.AlertDialogStyle);
    }

    public static Dialog createTwoButtonDialog(Context context, String title,
                                               String message,
                                               String positive,
                                               String negative,
                                               DialogCallback callback) {

        // Same as the styled variant, with AlertDialogStyle as the theme.
        return createTwoButtonDialogStyled(context, title, message, positive, negative, callback, R.style.AlertDialogStyle);
    }

    public static Dialog createTwoButtonDialogStyled(Context context, String title,
                                               String message,
                                               String positive,
                                               String negative,
                                               DialogCallback callback,
                                               int style) {

        // The style id is passed as the dialog theme and overrides the context's default alert
        // dialog theme.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, style);
        if(title != null && title.length() > 0)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positive, (dialog, which) -> handlePositiveClick(callback, dialog, which));
        builder.setNegativeButton(negative, (dialog, which) -> handleNegativeClick(callback, dialog,which));
        return builder.create();
    }

    /**
     * Calls onPositive before dismissing, so the callback runs while the dialog is still showing;
     * a null callback only dismisses. The which argument is not used.
     */
    private static void handleOkClick(DialogCallback callback, DialogInterface dialog, int which) {

        if (callback != null)
            callback.onPositive();
        dialog.dismiss();
    }

    private static void handlePositiveClick(DialogCallback callback, DialogInterface dialog, int which) {

        // The positive button of two-button dialogs shares the one-button OK path.
        handleOkClick(callback, dialog, which);
    }

    /**
     * Mirrors handleOkClick for the negative button, calling onNegative instead.
     */
    private static void handleNegativeClick(DialogCallback callback, DialogInterface dialog, int which) {

        if (callback != null)
            callback.onNegative();
        dialog.dismiss();
    }

    /**
     * Receives button clicks. One-button dialogs only ever call onPositive, but implementers still
     * have to provide onNegative.
     */
    public interface DialogCallback {

        /**
         * Meldet, dass auf den Button mit dem positive Verhalten geklickt wurde
         */
        void onPositive();

        /**
         * Meldet, dass auf den Button mit dem negativen Verhalten geklickt wurde
         */
        void onNegative();
    }
}
