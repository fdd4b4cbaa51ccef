/*
 * Shows a swipeable full-screen gallery of the URLs passed in the "imgList" extra, opening at the
 * index in "position", with a 1-based counter. An entry that contains the "sj_vidoe:" marker is
 * split into a thumbnail and a video address, and its start button opens SJ_Video_Activity. When
 * "isDeleter" is true, a delete button returns the index currently shown as "data" with RESULT_OK,
 * and the caller decides what to remove. currentPosition follows the pager so that the delete
 * button reports the page in view.
 */
package com.example.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.example.phone.R;
import com.example.phone.base.BaseActivity;
import com.example.phone.custom.PhotoViewPager;
import com.example.phone.net_http.Image_load;

import java.util.List;

public class MyImage_showActivity extends BaseActivity {
    private TextView tx_page, tx_deleter;
    private MyImage_showActivity instance;
    private int position;
    private List<String> imgList;
    private String load_pic;
    private PhotoViewPager mViewPager;
    private RelativeLayout mViewPagerContainer;
    private boolean isDeleter;
    /**
     * Starts at the opening index and is updated in onPageSelected, so the delete button reports
     * the page the user is looking at.
     */
    private int currentPosition;

    @Override
    protected int getLayoutId() {
        setBar_color(R.color.black);
        return R.layout.imgshow_lay;
    }

    @Override
    protected void initView() {
        instance = this;
        // The counter and the adapter both call imgList.size(), so the caller must always supply
        // this list.
        imgList = getIntent().getStringArrayListExtra("imgList");
        position = getIntent().getIntExtra("position", 0);
        isDeleter = getIntent().getBooleanExtra("isDeleter", false);
        currentPosition = position;
        mViewPager = (PhotoViewPager) findViewById(R.id.viewpager);
        mViewPagerContainer = (RelativeLayout) findViewById(R.id.viewPagerContainer);
        findViewById(R.id.img_back).setOnClickListener(this);
        tx_page = (TextView) findViewById(R.id.tx_page);
        tx_deleter = (TextView) findViewById(R.id.tx_deleter);
        if (isDeleter) {
            tx_deleter.setVisibility(View.VISIBLE);
            tx_deleter.setOnClickListener(this);
        } else {
            tx_deleter.setVisibility(View.GONE);
        }
        initViewPager();
    }


    private void initViewPager() {
        // Clipping is turned off on both the pager and its container, so neighbouring pages can
        // draw outside the pager's bounds.
        mViewPager.setClipChildren(false);
        mViewPagerContainer.setClipChildren(false);
        MyPagerAdapter adapter = new MyPagerAdapter(instance);
        mViewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(position);
        // The counter is 1-based: index 0 in a list of 5 shows "1/5".
        tx_page.setText((position + 1) + "/" + imgList.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tx_page.setText((position + 1) + "/" + imgList.size());
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the container are forwarded to the pager, so swiping over the area
                // around the pager still turns pages.
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }

    class MyPagerAdapter extends PagerAdapter {

        private Context context;

        public MyPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String accessory_img = imgList.get(position);
            View view = LayoutInflater.from(context).inflate(R.layout.photoview_lay, null);
            PhotoView imageView = view.findViewById(R.id.phone_view);
            ImageView start = view.findViewById(R.id.start);
            imageView.enable();
            // A video entry has the form thumbnail + "sj_vidoe:" + video. For example,
            // "a.jpgsj_vidoe:b.mp4" splits into "a.jpg" and "b.mp4". split drops trailing empty
            // strings, so "a.jpgsj_vidoe:" yields one part and no image is loaded.
            if (accessory_img.contains("sj_vidoe:")) {
                String[] split = accessory_img.split("sj_vidoe:");
                if (split.length > 1) {
                    String img_url = split[0];
                    Image_load.loadImg(context, img_url, imageView);
                    start.setVisibility(View.VISIBLE);
                    String trader_video = split[1];
                    // The video address is stored in the button's tag, which the click handler
                    // below reads back.
                    start.setTag(trader_video);
                }
            } else {
                start.setVisibility(View.GONE);
                Image_load.loadImg(context, accessory_img, imageView);
            }
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String trader_video = (String) start.getTag();
                    startActivity(new Intent(instance, SJ_Video_Activity.class).putExtra("trader_video", trader_video));
                }
            });
            // The inflated view is also the key object, which isViewFromObject matches by
            // identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void viewClick(View view) {
        int i1 = view.getId();
        if (i1 == R.id.img_back) {
            finish();
        } else if (i1 == R.id.tx_deleter) {
            Intent intent = new Intent();
            intent.putExtra("data", currentPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void dialog_Click() {

    }
}
