/*
 * Lists what a share sheet can offer: every activity that takes plain-text ACTION_SEND, minus this
 * app's own, in the order PackageManager returns them, then one chooser entry.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dormevio.zhiyue.android.R;

import java.util.ArrayList;
import java.util.List;

/** The share targets on this device: the apps that take shared text, then the system chooser. */
public class ShareTargetList {
	private final Context context;

	public ShareTargetList(Context context) {
		this.context = context;
	}

	public List<ShareButton> getArticleShareList() {
		List<ShareButton> list = new ArrayList<ShareButton>();
		PackageManager pm = context.getPackageManager();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (ResolveInfo info : pm.queryIntentActivities(send, 0)) {
			// Activities of this app's own package are skipped, so the app is not offered as a
			// target of its own share.
			if (context.getPackageName().equals(info.activityInfo.packageName))
				continue;
			list.add(new ShareButton(info.loadLabel(pm), info.activityInfo.packageName,
					info.activityInfo.name));
		}
		// The chooser entry has a null package and class and always comes last, so the list is
		// never empty.
		list.add(new ShareButton(context.getString(R.string.share_more_apps), null, null));
		return list;
	}
}
