/*
 * Runs a three-page image walkthrough, with a row of dot indicators that follows the current page
 * and a button shown only on the last page. On creation it requests call log, contacts, storage
 * and camera permissions. It then builds one full-screen ImageView per entry in pics and hands
 * them to a GuidePageAdapter. The button clears the first-launch flag, saves UserConfig, and opens
 * MainActivity when both phone and token are stored, or Login_Company_Activity otherwise.
 */
package com.example.phone.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.example.phone.R;
import com.example.phone.adapter.GuidePageAdapter;
import com.example.phone.bean.UserConfig;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    /**
     * Set in onCreate before initView and initData, which create their ImageViews with it.
     */
    private Context mContext;
    //要显示的图片
    private int[]pics=new int[]{
            R.mipmap.wel_page1,R.mipmap.wel_page2,R.mipmap.wel_page3
    };
    /**
     * Created empty in initView and passed to the adapter there; initData fills it before the
     * pager is given that adapter.
     */
    private ArrayList<View> views;
    //Viewpager
    private ViewPager guide_viewpager;
    private GuidePageAdapter guidePageAdapter;
    private ImageView[] points;//小圆点指示器
    private int currentIndex;//当前页
    private TextView btn_next;
    private UserConfig config;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Translucent status bar so the guide images draw beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_guide);
        this.mContext = this;
        // Must come before initData, which uses the views list, the pager and the adapter created
        // here.
        initView();
        initData();
        // config is only read in onClick, so assigning it after the views are built is enough.
        config = UserConfig.instance();
    }


    private void initView(){
        //权限申请
        requestLocat(Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        views = new ArrayList<View>();
        //设置按钮
        btn_next = (TextView)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        //获取viewpager
        guide_viewpager = (ViewPager)findViewById(R.id.guide_viewpager);
        guidePageAdapter = new GuidePageAdapter(views);


    }



    /**
     * If hasPermission reports the set as not held, all seven are requested together. Both
     * callbacks are empty, so the guide carries on whether they are granted or denied.
     */
    public void requestLocat(String permission1, String permission2, String permission3, String permission4,
                             String permission5, String permission6, String permission7) {
        if (!PermissionsUtil.hasPermission(GuideActivity.this, permission1, permission2, permission3,
                permission4, permission5, permission6, permission7)) {
            PermissionsUtil.requestPermission(GuideActivity.this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {

                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {

                        }
                    },
                    permission1, permission2, permission3, permission4, permission5, permission6, permission7);
        }
    }
    private void initData() {
        // MATCH_PARENT in both directions so each page image fills the pager.
        LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);


        //初始化引导图片列表
        for (int pic :pics){
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(mParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(pic);
            views.add(imageView);
        }

        //设置数据
        guide_viewpager.setAdapter(guidePageAdapter);
        guide_viewpager.setOnPageChangeListener(this);
        initPoint();
    }

    /*
    * 初始化底部小圆点
    *
    * */
    private void initPoint() {
        LinearLayout linearLayout =(LinearLayout) findViewById(R.id.ll_point);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // One dot per image, so dot index and page index stay the same.
        points = new ImageView[pics.length];
        //循环取到小圆点图片
        for (int i =0; i< points.length; i++){
            //创建小圆点的imageview
            ImageView imageView = new ImageView(mContext);

            // The first dot starts selected because the pager opens on page 0.
            if (i == 0){
                imageView.setImageResource(R.mipmap.page_point_selected);
            }else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            //设置小圆点的间距
            imageView.setPadding(10,10,10,10);
            // 40×40 raw pixels, not dp; 10 px of padding on each side leaves 20×20 px for the dot
            // image.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40,40));

            //吧imageview存放到数组中
            points[i] = imageView;

            //添加到布局
            linearLayout.addView(imageView);

        }
        currentIndex = 0;
        points[currentIndex].setEnabled(false);


    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {


    }

    @Override
    public void onPageSelected(int i) {
        setCurDot(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    private void setCurDot(int position){
        // Positions outside 0 to pics.length - 1 are ignored.
        if (position<0||position > pics.length -1){
            return;
        }

        // With three images, only index 2 shows the button, and it hides again when the user
        // swipes back.
        if(position == pics.length-1){
            btn_next.setVisibility(View.VISIBLE);
        }else{
            btn_next.setVisibility(View.GONE);
        }


        for (int i = 0; i<points.length;i++){
            if (i == position){
                points[i].setImageResource(R.mipmap.page_point_selected);
            }else {
                points[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
        currentIndex = position;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next://判断当前是登陆过
                // Saved before the branch, so both routes keep the cleared flag.
                config.IS_FIRST_LAUNCH = false;
                config.saveUserConfig(this);
                // Login is skipped only when both phone and token are non-empty.
                if(!TextUtils.isEmpty(config.phone) && !TextUtils.isEmpty(config.token)){
                    Intent it = new Intent(this, MainActivity.class);
                    startActivity(it);
                    finish();
                }else{
                    Intent it = new Intent(this, Login_Company_Activity.class);
                    startActivity(it);
                    finish();
                }


                break;
        }
    }

    public int px2dip(Context context,float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;

        // Divides by density and adds 0.5 so the int cast rounds to nearest: 45 px at density 2.0
        // gives 22.5 + 0.5 = 23.
        return (int)(pxValue/scale+0.5f);
    }
    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Multiplies by scaledDensity and rounds the same way: 14 sp at 3.0 gives 42 + 0.5, which
        // truncates to 42.
        return (int) (spValue * fontScale + 0.5f);
    }
}
