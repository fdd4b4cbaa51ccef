/*
 * Shows one filtered list of task status rows with pull-to-refresh. The dtype and isfinish
 * arguments fix the filter, and initView runs the first request. Each refresh repeats the same
 * request, refills all_data and tells the adapter built over it to redraw. onLoad is empty, so the
 * list has no further pages.
 */
package com.example.phone.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.phone.R;
import com.example.phone.adapter.Company_Mission_Adapter;
import com.example.phone.base.BaseLazyFragment;
import com.example.phone.bean.Company_Mission_Bean;
import com.example.phone.custom.LoadListView;
import com.example.phone.net_http.Http_Request;
import com.example.phone.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Mission_Status_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener{
	private SwipeRefreshLayout swipeLayout;
	private LoadListView load_listview;
	private Company_Mission_Adapter adapter;
	private List<Company_Mission_Bean.DataBean>all_data = new ArrayList<>();
	/**
	 * True from the start of a refresh until its spinner timer runs; pulls made during that time
	 * are ignored.
	 */
	private boolean isRefresh;
	private int isfinish;
	private String dtype;

	@Override
	protected void initView(View view) {
		// The creator must supply arguments. isfinish falls back to 0 when absent, and a missing
		// or empty dtype is left out of the request.
		dtype = getArguments().getString("dtype");
		isfinish = getArguments().getInt("isfinish",0);
		swipeLayout = view.findViewById(R.id.swipeLayout);
		// A pull of 300 pixels is needed to start a refresh.
		swipeLayout.setDistanceToTriggerSync(300);
		swipeLayout.setOnRefreshListener(this);
		load_listview = view.findViewById(R.id.load_listview);
		load_listview.setInterface(this);

		adapter = new Company_Mission_Adapter(getActivity(),all_data);
		load_listview.setAdapter(adapter);
		getData();


	}


	private void getData() {

		HashMap<String, String> map = new HashMap<>();

		if (!TextUtils.isEmpty(dtype)){
			map.put("dtype",dtype);
		}
		map.put("isfinish",String.valueOf(isfinish));
		Http_Request.post_Data("task", "status", map, new Http_Request.Callback() {
			@Override
			public void onResponse(String response) {
				try {

					JSONObject ob = new JSONObject(response);
					int code = ob.getInt("code");
					if (code == 200) {
						Company_Mission_Bean info_beam = mGson.fromJson(response, Company_Mission_Bean.class);
						List<Company_Mission_Bean.DataBean> data = info_beam.getData();
						if (data != null && data.size() >0) {
							// Non-empty results replace the list, so a failed refresh keeps the
							// rows already shown.
							all_data.clear();
							all_data.addAll(data);
							adapter.notifyDataSetChanged();
						} else {
							// A successful response with no rows empties the list.
							all_data.clear();
							adapter.notifyDataSetChanged();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				// The activity check skips the toast once the fragment has been detached.
				if (getActivity() != null) {
					toast(String.valueOf(e.getMessage()));
				}
			}
		});
		// Runs as soon as post_Data returns, independent of the callback.
		load_listview.loadComplete();

	}


	@Override
	protected int setLayout() {
		return R.layout.mission_status_lay;
	}

	@Override
	public void onRefresh() {
		if (!isRefresh){
			isRefresh = true;
			// With no network the spinner stops at once and the flag is released, so a later pull
			// can try again.
			if (!NetWorkUtils.isNetWorkAvailable(getActivity())){
				swipeLayout.setRefreshing(false);
				isRefresh = false;
			}else {
				getData();

				// The spinner stops after a fixed 1200 ms rather than when the response arrives,
				// and isRefresh stays set until then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeLayout.setRefreshing(false);

						isRefresh = false;
					}
				}, 1200);
			}

		}
	}



	@Override
	public void onLoad() {

	}

}
