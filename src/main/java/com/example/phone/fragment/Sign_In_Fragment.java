/*
 * Shows a sign-in screen: the current time, the company name and a map centred on the device
 * position, and it starts sign-in with a client entry, that position's address and the time of the
 * click. The position comes from the Tencent location SDK: getLocat registers this fragment for
 * updates, and the first callback unregisters it whether or not it succeeded, so at most one fix
 * is used. A fix is written into the shared UserConfig fields, builds the address string and
 * places a marker. The map view's lifecycle calls are forwarded from the fragment's own.
 */
package com.example.phone.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.activity.Go_Sign_Activity;
import com.example.phone.activity.Sel_Cliend_Activity;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.UserConfig;
import com.example.phone.tools.DateUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class Sign_In_Fragment extends BaseLazyFragment implements TencentLocationListener, View.OnClickListener {
    private TextView tx_address;
    private EditText edit_number;
    private TextView time, time_h;
    /**
     * Null until a successful fix; it is sent as the "address" extra when sign-in starts.
     */
    private String address;
    private MapView mapview;
    private TencentMap tencentMap;

    private UserConfig userConfig;

    @Override
    protected int setLayout() {
        return R.layout.sign_in_fragment;
    }

    @Override
    protected void initView(View view) {
        // The location fields of this shared config object are overwritten by each successful fix.
        userConfig = UserConfig.instance();//配置
        LinearLayout lin_pic = (LinearLayout) view.findViewById(R.id.lin_pic);
        lin_pic.setOnClickListener(this);

        RelativeLayout rel_pic = (RelativeLayout) view.findViewById(R.id.rel_pic);
        rel_pic.setOnClickListener(this);

        tx_address = (TextView) view.findViewById(R.id.tx_address);
        time = (TextView) view.findViewById(R.id.time);
        // Set once when the view is built; time_h is set again on each sign-in click.
        time.setText(DateUtil.getNowTime());
        edit_number = (EditText) view.findViewById(R.id.edit_number);
        time_h = (TextView) view.findViewById(R.id.time_h);
        time_h.setText(DateUtil.getNow_h());

        TextView campany_name = (TextView) view.findViewById(R.id.campany_name);
        //当前企业
        String campany_str = "当前企业：" + userConfig.campany_name;
        campany_name.setText(campany_str);

        mapview = (MapView) view.findViewById(R.id.mapview);
        tencentMap = mapview.getMap();
        tencentMap.setSatelliteEnabled(false);
        tencentMap.setTrafficEnabled(false);
        tencentMap.setZoom(12);
        // Called after the map is set up, since a fix calls showSjLocat, which uses tencentMap.
        getLocat();
    }

    /**
     * Adds a marker at the fix and centres the map on it; earlier markers are not removed.
     */
    private void showSjLocat(float lat, float lnt) {
        LatLng latLng = new LatLng(lat, lnt);
        tencentMap.addMarker(new MarkerOptions()
                .position(latLng)//设置位置
                .anchor(0.5f, 0.5f)//设置中心点  
                .icon(BitmapDescriptorFactory.defaultMarker()) //设置Icon
                .draggable(false)).hideInfoWindow();
        tencentMap.setCenter(latLng);
    }

    @Override
    public void onDestroy() {
        if (mapview != null) {
            mapview.onDestroy();
        }
        // Unregistering here stops callbacks if no fix arrived before the fragment was destroyed.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mapview != null) {
            mapview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapview != null) {
            mapview.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (mapview != null) {
            mapview.onStop();
        }
        super.onStop();
    }

    //腾讯地图
    private TencentLocationManager locationManager = null;//腾讯定位
    /**
     * The manager is created once and reused. The request uses level 3, allows cached positions,
     * asks every 10 seconds and allows direction; any exception while setting it up unregisters
     * the listener.
     */
    private void getLocat() {
        try {

            if (locationManager == null) {
                locationManager = TencentLocationManager.getInstance(getActivity());
            }
            if (locationManager == null) {
                return;
            }
            // 通过TencentLocationRequest设置定位参数
            try {
                TencentLocationRequest request = TencentLocationRequest.create();
                if (request == null) {
                    return;
                }
                request.setRequestLevel(3);
                request.setAllowCache(true);
                request.setInterval(10000);//10秒
                request.setAllowDirection(true);
                locationManager.requestLocationUpdates(request, this);
            } catch (Exception e) {
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
            }
        } catch (Exception e) {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }

}

    //腾讯定位回调
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // A code of 0 means a fix. Whatever the code, updates are removed after this callback, so
        // the 10-second interval never brings a second result.
        if (i == 0) {
            try {
                if (null!=tencentLocation && null != userConfig){
                    userConfig.sheng = tencentLocation.getProvince();//省
                    userConfig.shi = tencentLocation.getCity();//市
                    userConfig.xian = tencentLocation.getDistrict();//县
                    userConfig.zhen = tencentLocation.getTown();//镇
                    tencentLocation.getVillage();//村
                    userConfig.street = tencentLocation.getStreet();//道路
                    userConfig.street_no = tencentLocation.getStreetNo();//门牌号
                    // The shown text starts at the district, while the stored address also
                    // includes province and city.
                    tx_address.setText(userConfig.xian + userConfig.zhen + userConfig.street + userConfig.street_no);
                    address = userConfig.sheng + userConfig.shi + userConfig.xian + userConfig.zhen + userConfig.street + userConfig.street_no;
                    // Both values are narrowed from double to float before being stored and
                    // mapped.
                    userConfig.lat = (float) tencentLocation.getLatitude();//纬度 注意：纬度在前，经度在后
                    userConfig.lnt = (float) tencentLocation.getLongitude();//经度
                    showSjLocat(userConfig.lat, userConfig.lnt);
                }
            } catch (Exception e) {

            }
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } else {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the client picker with request code 1; onActivityResult reads its answer.
            case R.id.lin_pic:
                startActivityForResult(new Intent(getActivity(), Sel_Cliend_Activity.class), 1);
                break;
            case R.id.rel_pic:
                // Sign-in needs a non-empty client entry; otherwise a toast is shown and nothing
                // starts.
                String txt_code = edit_number.getText().toString();
                if (TextUtils.isEmpty(txt_code)) {
                    toast(getString(R.string.per_emty));
                    return;
                }
                // The time is refreshed just before it is read, so the extra carries the time of
                // the click.
                time_h.setText(DateUtil.getNow_h());
                String txt_time = time_h.getText().toString();
                startActivity(new Intent(getActivity(), Go_Sign_Activity.class)
                        .putExtra("txt_code", txt_code)
                        .putExtra("address", address)
                        .putExtra("txt_time", txt_time)
                );
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only result code 2 from request 1 is used: its "name" extra fills the client
                // field.
                if (resultCode == 2) {
                    //客户信息
                    String cliend_name = data.getStringExtra("name");
                    edit_number.setText(cliend_name);
                }
                break;

        }
    }
}
