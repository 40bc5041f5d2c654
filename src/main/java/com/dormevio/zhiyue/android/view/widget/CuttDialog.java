/*
 * Builds AlertDialog-based dialogs. The confirm dialog's positive button reports back through
 * ConfirmCallback. The share list turns the chosen row into an ACTION_SEND with the share's text,
 * sent straight to that target's activity or through the system chooser. Both dialogs are shown
 * before they are returned, so callers get one already on screen.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;

import java.util.List;

/** The app's dialogs: a confirm dialog and the share sheet. */
public class CuttDialog {

	/**
	 * Receives the positive button's view itself, looked up from the dialog at click time.
	 */
	public interface ConfirmCallback {
		void onClick(View v);
	}

	/** Title, optional message, the OK button (calls back with the button) and 取消. */
	public static Dialog createConfirmDialog(Activity activity, LayoutInflater inflater,
			String title, String msg, String okText, boolean cancelable,
			final ConfirmCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
				.setMessage(msg).setCancelable(cancelable)
				.setNegativeButton(R.string.btn_cancel, null).create();
		// The positive button is added after create() because its listener needs the built dialog
		// to look up the clicked button; which is BUTTON_POSITIVE here, so getButton(which)
		// returns that button.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// A null callback is allowed; the button then only closes the dialog, as
						// AlertDialog buttons do after a click.
						if (callback != null)
							callback.onClick(dialog.getButton(which));
					}
				});
		dialog.show();
		return dialog;
	}

	/**
	 * The share sheet: one row per share target; the chosen one gets the share's title, text and
	 * link as an ACTION_SEND. The sizes, columns and flags the callers give are not used; this
	 * sheet is a plain list.
	 */
	public static Dialog createShareToSNSDialog(ZhiyueApplication application,
			final Context context, LayoutInflater inflater, String title, int width,
			int paddingTop, int paddingBottom, int paddingLeft, int paddingRight,
			int marginTop, final List<ShareButton> buttons, int columns, int itemPaddingTop,
			int itemPaddingBottom, int iconSize, int textPadding, int textSize, int rowSpace,
			final ShareInfo shareInfo, int shareFrom, Object extra, Object listener,
			int shareType, boolean showReport, String reportId, String weiboDesc) {
		// Labels keep the order of buttons, so the index the list reports maps straight back to
		// buttons.get(which).
		CharSequence[] labels = new CharSequence[buttons.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = buttons.get(i).getLabel();
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(StringUtils.isNotBlank(title) ? title
						: context.getString(R.string.share_to))
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						share(context, buttons.get(which), shareInfo);
					}
				}).setNegativeButton(R.string.btn_cancel, null).create();
		dialog.show();
		return dialog;
	}

	/**
	 * Joins the title, text and link, skipping blank ones, with newlines between them; for example
	 * title "A", a blank text and link "u" give "A\nu".
	 */
	private static void share(Context context, ShareButton button, ShareInfo shareInfo) {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { shareInfo.getTitle(), shareInfo.getText(),
				shareInfo.getUrl() }) {
			// A newline goes in only once something is already in the builder, so the text never
			// starts with one.
			if (StringUtils.isNotBlank(part))
				text.append(text.length() > 0 ? "\n" : "").append(part);
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle())
				.putExtra(Intent.EXTRA_TEXT, text.toString());
		// A button with a class name sends to that activity directly, in the package the same
		// button names; without one, the system chooser offers every ACTION_SEND handler.
		Intent intent = button.getClassName() != null
				? send.setClassName(button.getPackageName(), button.getClassName())
				: Intent.createChooser(send, context.getString(R.string.share_to));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
