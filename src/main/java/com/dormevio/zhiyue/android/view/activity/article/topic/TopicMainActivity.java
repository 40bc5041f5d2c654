/*
 * Hosts the topic list for one clip, whose id and name arrive as intent extras set by start. The
 * back button finishes the activity, and all other work is given to a TopicMainActivityController
 * built on the main layout. Create, resume, activity results and destroy are passed on to that
 * controller, and LinkJumper also sees each activity result after the controller.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class TopicMainActivity extends FrameActivityBase {

	TopicMainActivityController controller;

   /**
    * Extra keys shared by start and onCreate.
    */
   private static String tag_clipId = "CLIP_ID";
   private static String tag_clipName="CLIP_NAME";
   private String clipId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_main);
		
		clipId = getIntent().getStringExtra(tag_clipId);
		
        View backLayout = findViewById(R.id.btn_header_left);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
			public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

		
		controller = new TopicMainActivityController(this, findViewById(R.id.ll_atm_main));
		// Clip id and title are set before the controller's onCreate, which runs last.
		controller.setClipId(clipId);
		controller.setTitle(getIntent().getStringExtra(tag_clipName));
		controller.onCreate(savedInstanceState,null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
		// LinkJumper gets every result after the controller, whatever the request code.
		LinkJumper.handleActivityResult(this, requestCode, resultCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(null, false);
	}

	@Override
	protected void onDestroy() {
		// The controller is torn down before the base class destroys the activity.
		controller.onDestroy();
		super.onDestroy();
	}
	
	public static void start(Context aty,String clipId,String clipName){
		Intent intent = new Intent(aty, TopicMainActivity.class);
		intent.putExtra(tag_clipId, clipId);
		intent.putExtra(tag_clipName, clipName);
		aty.startActivity(intent);
	}
	
}
