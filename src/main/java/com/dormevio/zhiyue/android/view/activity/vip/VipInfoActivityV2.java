package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/** Editing one's own profile (opened only); linkType names the field to edit (nick, avatar, birth). */
public class VipInfoActivityV2 extends Activity {

	/**
	 * This start sends no linkType, and the caller gets the result under requestCode.
	 */
	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipInfoActivityV2.class), requestCode);
	}

	/**
	 * linkType goes under the "linkType" key. This start gives the caller no result.
	 */
	public static void start(Activity activity, String linkType) {
		Intent intent = new Intent(activity, VipInfoActivityV2.class);
		intent.putExtra("linkType", linkType);
		activity.startActivity(intent);
	}
}
