/*
 * Collects a tag name and passes it to Add_TableName_Activity with request code 1, as the first
 * step of a two-screen flow. When that screen returns RESULT_OK, this one also returns RESULT_OK
 * and closes, so the caller sees a single result. A cancel there leaves this screen open for
 * another try.
 */
package com.example.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;

/**
 * 添加便签的名称
 */
public class Edit_TableName_Activity extends BaseActivity {

    private Edit_TableName_Activity instance;
    private EditText edit_name;

    @Override
    protected int getLayoutId() {
        instance = this;
        return R.layout.edit_tablename_lay;
    }

    @Override
    protected void initView() {

        edit_name = (EditText) find_ViewById(R.id.edit_name);

        ImageView source_iv = (ImageView) find_ViewById(R.id.img_back);
        TextView tx_rank = (TextView) find_ViewById(R.id.tx_rank);
        tx_rank.setOnClickListener(this);

        source_iv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {

            case R.id.img_back://返回
                finish();
                break;
            case R.id.tx_rank://提交
                String name = edit_name.getText().toString();
                // Only an empty name is rejected; a name made only of spaces still passes.
                if (TextUtils.isEmpty(name)) {
                    toast("请输入标签名称");
                    return;
                }
                hideSoftWorldInput(edit_name, true);
                startActivityForResult(new Intent(instance, Add_TableName_Activity.class).
                        putExtra("name", name), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result falls through: going back from the next screen gives
        // RESULT_CANCELED and nothing happens.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
