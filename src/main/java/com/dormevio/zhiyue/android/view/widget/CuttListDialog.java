package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

/** A titled dialog with a list of choices; the listener hears the chosen index. */
public class CuttListDialog {

    public static Dialog createDialog(Activity activity, LayoutInflater inflater, String title, CharSequence[] items,
                                      DialogInterface.OnClickListener listener) {
        // Returned unshown, so the caller must call show. A tap on an item dismisses the dialog
        // after the listener runs.
        return new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener).create();
    }
}
