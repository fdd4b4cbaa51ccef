/*
 * Lets the user pick a seat suite from a single-row, horizontally sized grid, toggle an auto flag,
 * enter a count, and submit these to the "seat"/"add" endpoint. On creation the suites are fetched
 * from "suite"/"seatsuite"; a successful load builds the grid and sets pay_id to the first suite,
 * and later taps replace it. Submitting needs both a non-empty pay_id and a non-empty count. A
 * failed lookup is retried when the user presses next. On a 200 reply the screen returns RESULT_OK
 * to its caller and closes half a second later.
 */
package com.example.phone.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.adapter.Suite_time_Adapter;
import com.example.phone.base.BaseActivity;
import com.example.phone.bean.SeatSuite_Bean;
import com.example.phone.bean.Suite_List_bean;
import com.example.phone.net_http.Http_Request;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Page_Sel_Time_Activity extends BaseActivity {

    private GridView grid_host;
    private ImageView img_sel, img_back;
    private TextView tx_type_sel, tx_next;
    private EditText edit_number;
    /**
     * Sent as-is under "suite_auto"; img_sel flips it between "1" and "0" and swaps the icon to
     * match.
     */
    private String suite_auto = "1";
    /**
     * Id of the chosen suite, null until a suite list loads; the next-button handler treats an
     * empty value as "nothing chosen yet".
     */
    private String pay_id;
    private Suite_List_bean.DataBean dataBean;
    /**
     * Holds this activity so the anonymous callbacks below can pass it as a Context, where `this`
     * would mean the callback.
     */
    private Page_Sel_Time_Activity instance;

    @Override
    protected int getLayoutId() {
        instance=this;
        return R.layout.page_sel_time_lay;
    }

    @Override
    protected void initView() {
        Intent intent=getIntent();
        if(intent!=null){
            // getSerializableExtra returns null when the caller put no "dataBean" extra, so the
            // field can be null after this.
            dataBean= (Suite_List_bean.DataBean) intent.getSerializableExtra("dataBean");
        }
        grid_host=find_ViewById(R.id.grid_host);
        img_back=find_ViewById(R.id.img_back);
        tx_next=find_ViewById(R.id.tx_next);
        img_back.setOnClickListener(this);
        tx_next.setOnClickListener(this);
        img_sel=find_ViewById(R.id.img_sel);
        img_sel.setOnClickListener(this);
        tx_type_sel=find_ViewById(R.id.tx_type_sel);
        tx_type_sel.setOnClickListener(this);
        edit_number=find_ViewById(R.id.edit_number);
        // Runs once per screen creation. If it fails, tapping tx_next requests it again.
        get_getseatsuite();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     *  套餐信息
     */
     private void  get_getseatsuite(){
         Http_Request.post_Data("suite", "seatsuite", new Http_Request.Callback() {
             // On error the grid stays empty and pay_id stays null until a later request succeeds.
             @Override
             public void onError(Call call, Exception e, int id) {
                 toast("网络异常，请重试");
             }

             @Override
             public void onResponse(String response) {

                 try {
                     JSONObject jsonObject=new JSONObject(response);
                     // A reply without an integer "code" throws here; the catch only prints the
                     // trace, so the user sees no message and the grid stays empty.
                     int code=jsonObject.getInt("code");
                     if(code==200){
                         SeatSuite_Bean bean=mGson.fromJson(response,SeatSuite_Bean.class);
                         List<SeatSuite_Bean.DataBean> dataBeanList=bean.getData();
                         // A null or empty suite list leaves the grid untouched and pay_id
                         // unchanged.
                         if(dataBeanList!=null&&dataBeanList.size()>0){
                             init_Hor_Data(dataBeanList);
                         }
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         });
     }

     private void init_Hor_Data(final List<SeatSuite_Bean.DataBean> list){
         if(list==null||list.size()==0){
             return;
         }
         // Defaults the selection to the first suite so a user who taps nothing still submits a
         // valid suite id.
         pay_id=list.get(0).getId();
         final int  size=list.size();

         DisplayMetrics dm = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
         // Gives the grid room for every column in one row. For example, 4 suites at density 2.0
         // give 4 * 119 * 2 = 952 px, which may be wider than the screen.
         int gridviewWidth = (int) (size * (117+2) * density);
         LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
         grid_host.setLayoutParams(params);
         // Column width scales with density, e.g. 115 * 2.0 = 230 px; the spacing set next is in
         // raw pixels.
         int gridWidth = (int) (115 * density);// 每项的宽度
         grid_host.setColumnWidth(gridWidth);
         grid_host.setHorizontalSpacing(10);
         grid_host.setStretchMode(GridView.NO_STRETCH);
         // One column per suite keeps every item in a single row instead of wrapping.
         grid_host.setNumColumns(size);
         final Suite_time_Adapter adapter=new Suite_time_Adapter(instance,list);
         grid_host.setAdapter(adapter);
         grid_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                 // Any exception here is swallowed, and pay_id then keeps its previous value.
                 try {
                     adapter.set_pos(position);
                     // This local hides the dataBean field, which this handler leaves untouched.
                     SeatSuite_Bean.DataBean dataBean = list.get(position);
                     if(dataBean!=null){
                         pay_id=dataBean.getId();
                     }
                 }catch (Exception e){

                 }

             }
         });

     }



    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_sel:

                if(suite_auto.equals("1")){
                    img_sel.setImageResource(R.mipmap.ic_uncheck_nor);
                    suite_auto="0";
                }else{
                    img_sel.setImageResource(R.mipmap.msg_check);
                    suite_auto="1";
                }
                break;
            case R.id.tx_next:
              String  number=  edit_number.getText().toString();
             // The suite check comes before the count check, and a missing suite also triggers a
             // new fetch, so a second tap can succeed once that fetch returns.
             if(TextUtils.isEmpty(pay_id)){
                 toast("请选择套餐");
                 get_getseatsuite();
                 return;
             }
             // Only emptiness is checked; any other text is sent unchanged as "num".
             if(TextUtils.isEmpty(number)){
                 toast("请输入添加个数");
                 return;
             }
                post_data(number);
                break;
        }
    }

    /**
     * Sends suite_auto every time, while suite_id and num are added only when non-empty; the
     * next-button handler already guarantees both.
     */
    private void  post_data(String num){
        showPrograssDialog(instance,getString(R.string.loading));
        HashMap<String,String> object=new HashMap<>();
        object.put("suite_auto",suite_auto);
       if(!TextUtils.isEmpty(pay_id)){
           object.put("suite_id",pay_id);
       }
       if(!TextUtils.isEmpty(num)){
           object.put("num",num);
       }

        Http_Request.post_Data("seat", "add", object, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only closes the progress dialog; no message is shown and the
                // screen stays open.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // "msg" is read before "code", so a reply without "msg" throws before the code
                    // is checked and the screen does not close.
                    String msg=jsonObject.getString("msg");
                    toast(msg);
                    int code =jsonObject.getInt("code");
                    if(code==200){
                        // After 500 ms the result is set and the activity closes.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        },500);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
