/*
 * Walks a view tree depth-first and clears the drawable of every ImageView it meets, so those
 * views hold no bitmap; other views are left as they are.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Lets the bitmaps of a view's ImageViews go. */
public class ImageWorker {

    public static void recycleImageViewChildren(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                recycleImageViewChildren(group.getChildAt(i));
        }
    }
}
