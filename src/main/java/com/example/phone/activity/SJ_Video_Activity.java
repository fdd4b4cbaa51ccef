/*
 * Plays one video whose URL comes in the "trader_video" extra, on a page with a black status bar.
 * Playback starts in initView when the URL is non-empty and is started again in every onResume.
 * onPause releases all JZVideoPlayer instances, so leaving the page stops playback.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayer;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.UserConfig;
import com.example.phone.custom.MyVideoPlayer;

public class SJ_Video_Activity extends BaseActivity {
	private SJ_Video_Activity instance;
	private UserConfig userConfig;
	private int new_pos, index;
	private int pos = 0, page = 1, pageSize = 16;
	private MyVideoPlayer mp_video;

	@Override
	protected int getLayoutId() {
		setBar_color(R.color.black);
		instance = this;
		userConfig = UserConfig.instance();
		return R.layout.trader_video_lay;
	}

	@Override
	protected void initView() {
		((ImageView) find_ViewById(R.id.img_back)).setOnClickListener(this);
		mp_video = (MyVideoPlayer) find_ViewById(R.id.mp_video);
		Intent intent = getIntent();
		if (intent != null) {
			String trader_video = intent.getStringExtra("trader_video");
			if (!TextUtils.isEmpty(trader_video)) {
				mp_video.setUp(trader_video, 0);
				mp_video.startVideo();
			}
		}
	}

	@Override
	protected void initData() {
	}

	// 卖家视频
	private void getData() {
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mp_video != null) {
			mp_video.startVideo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// releaseAllVideos is static and stops every JZVideoPlayer, which is why onResume must
		// call startVideo again.
		JZVideoPlayer.releaseAllVideos();
	}

	@Override
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
}
