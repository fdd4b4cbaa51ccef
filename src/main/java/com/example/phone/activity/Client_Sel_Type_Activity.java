/*
 * Lets the user pick one of three type strings ("文本", "数字" or "日期") and flip an on/off switch,
 * then hands both back to the calling screen. The "type" and "is_sel" extras from the caller
 * preset the choice. The chosen type is marked by showing one of three check images and hiding the
 * other two. Tapping OK returns RESULT_OK with the "type" and "is_sel" extras. Back finishes
 * without setting a result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;

public class Client_Sel_Type_Activity extends BaseActivity {
    private ImageView img_sel;
    private boolean is_sel = false;
    private Client_Sel_Type_Activity instance;
    /**
     * The default type, kept when the caller sends no "type" extra or an empty one.
     */
    private String type= "文本";
    private ImageView img_text,img_number,img_date;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.client_sel_lay;
    }

    @Override
    protected void initView() {
        is_sel = getIntent().getBooleanExtra("is_sel",false);
        String  mtype = getIntent().getStringExtra("type");

        TextView tx_ok = find_ViewById(R.id.tx_ok);
        ImageView img_back = find_ViewById(R.id.img_back);
        tx_ok.setOnClickListener(this);
        img_back.setOnClickListener(this);

        img_sel = find_ViewById(R.id.img_sel);
        img_sel.setOnClickListener(this);

        RelativeLayout rel_text = find_ViewById(R.id.rel_text);
        RelativeLayout rel_number = find_ViewById(R.id.rel_number);
        RelativeLayout rel_date = find_ViewById(R.id.rel_date);
        rel_text.setOnClickListener(this);
        rel_number.setOnClickListener(this);
        rel_date.setOnClickListener(this);

        img_text = find_ViewById(R.id.img_text);
        img_number = find_ViewById(R.id.img_number);
        img_date = find_ViewById(R.id.img_date);
        // A missing or empty extra keeps the default type and leaves all three check images as the
        // layout declares them. A non-empty value that matches none of the three strings is still
        // stored in type, but no image changes.
        if(!TextUtils.isEmpty(mtype)){
            type = mtype;
            if(mtype.equals("文本")){
                img_text.setVisibility(View.VISIBLE);
                img_number.setVisibility(View.GONE);
                img_date.setVisibility(View.GONE);
            }else if(mtype.equals("数字")){
                img_text.setVisibility(View.GONE);
                img_number.setVisibility(View.VISIBLE);
                img_date.setVisibility(View.GONE);
            }else if(mtype.equals("日期")){
                img_text.setVisibility(View.GONE);
                img_number.setVisibility(View.GONE);
                img_date.setVisibility(View.VISIBLE);
            }
        }
        if(is_sel){
            img_sel.setImageResource(R.mipmap.ios7_switch_on);
        }else{
            img_sel.setImageResource(R.mipmap.ios7_switch_off);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_text:
                img_text.setVisibility(View.VISIBLE);
                img_number.setVisibility(View.GONE);
                img_date.setVisibility(View.GONE);
                type = "文本";
                break;
            case R.id.rel_number:
                img_text.setVisibility(View.GONE);
                img_number.setVisibility(View.VISIBLE);
                img_date.setVisibility(View.GONE);
                type = "数字";
                break;
            case R.id.rel_date:
                img_text.setVisibility(View.GONE);
                img_number.setVisibility(View.GONE);
                img_date.setVisibility(View.VISIBLE);
                type = "日期";
                break;
            // The image is swapped from the old flag value and the flag is inverted afterwards, so
            // the switch always shows the new state.
            case R.id.img_sel:
                if(is_sel){
                    img_sel.setImageResource(R.mipmap.ios7_switch_off);
                }else{
                    img_sel.setImageResource(R.mipmap.ios7_switch_on);
                }
                is_sel = (!is_sel);
                break;

            // Sends back whatever type and flag are current, including an unmatched type taken
            // from the caller's extra.
            case R.id.tx_ok://传回数据
                Intent intent = new Intent();
                intent.putExtra("type",type);
                intent.putExtra("is_sel",is_sel);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
}
