/*
 * Binds the friend-activity summary row: a fixed icon, a title with the count of new articles, and
 * a strip of a group icon, up to four friend avatars and the friend count, all placed by left
 * margins inside a FrameLayout. Tapping the row opens the article posts list for the signed-in
 * user. Each setData call rebuilds the strip, first removing the views the last bind added.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.view.activity.article.ArticlePostsListActivity;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.List;

/**
 * 动态
 */
public class UserDynamicViewHolder extends GenericListController.BaseHolderView {

    RoundImageView riv;
    TextView title;
    FrameLayout frameLayout;
    float density;
    /**
     * Kept for the row click listener and for finding the count text view during each bind.
     */
    private View view;

    public UserDynamicViewHolder(View view) {
        riv = (RoundImageView) view.findViewById(R.id.riv_isnd_portrait);
        title = (TextView) view.findViewById(R.id.tv_isnd_title);
        frameLayout = (FrameLayout)view.findViewById(R.id.fl_isnd_portraits);
        // Screen density turns the dp offsets and sizes below into pixels.
        density = view.getResources().getDisplayMetrics().density;
        this.view = view;
    }

    public void setData(final Context activity, UserDynamic userDynamic) {
        if (null == userDynamic)
            return;
        StringBuffer sb = new StringBuffer();
        // For an article count of 3 this reads "您有3条来自好友的新动态".
        sb.append("您有").append(userDynamic.getArticleCount()).append("条来自好友的新动态");
        title.setText(sb);

        ImageLoaderZhiyue.getInstance().displayImage("drawable://" +R.drawable.iocn_userdynamic, riv);

        List<String> list = userDynamic.getAvatars();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
                // Navigation is skipped when the app model is null; the context is cast to
                // Activity for the start call.
                if(null != model)
                    ArticlePostsListActivity.start((Activity)activity, model.getUserId(), "103", 101);
            }
        });
        // 清掉上次绑定加的图标和头像，只留人数
        frameLayout.removeViews(1, frameLayout.getChildCount() - 1);
        if(list != null){
            int count = list.size();
            if(count > 0){
                // 先放图标，再放最多4个头像，最后显示人数
                for(int i = 0; i <= count + 1; i ++){
                    if(i == 5 || i == count + 1){
                        // The count text view comes from the layout and is only repositioned; its
                        // margin leaves a 5 dp gap after the last 20 dp avatar, which ends at (i -
                        // 1) × 18 + 20 dp.
                        TextView tv = (TextView)view.findViewById(R.id.tv_isnd_count);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, (int) (20 * density));
                        params.leftMargin = (int) ((25 + (i - 1) * 18) * density);
                        tv.setText(userDynamic.getUserCount() + "个人");
                        tv.setLayoutParams(params);
                        break;
                    }
                    // Index 0 is the group icon at margin 0, which shifts every avatar one slot
                    // right.
                    if(i == 0){
                        ImageView iv = new ImageView(activity);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                (int) (20 * density), (int) (20 * density));
                        iv.setLayoutParams(params);
                        iv.setImageResource(R.drawable.home_feed_followers_icon);
                        frameLayout.addView(iv);
                    }else{
                        // Avatars are 20 dp wide at 18 dp steps, so neighbours overlap by 2 dp;
                        // the white stroke keeps their edges apart.
                        RoundImageView imageView = new RoundImageView(activity);
                        imageView.setStrokeColor(Color.WHITE);
                        imageView.setStrokeWidth(1);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                (int) (20 * density), (int) (20 * density));
                        // Avatar i is placed at i * 18 dp.
                        params.leftMargin = (int) ((i * 18) * density);
                        imageView.setLayoutParams(params);
                        // list.get(i - 1) because slot 0 holds the icon, not an avatar.
                        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(list.get(i - 1),imageView);
                        frameLayout.addView(imageView);
                    }
                }
            }

        }
    }
}
