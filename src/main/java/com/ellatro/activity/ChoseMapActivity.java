/*
 * Lets the user pick a place. A Baidu LocationClient started in onCreate passes each fix to
 * showLocation, which keeps the received fixes without duplicates, sorted by distance from the
 * newest fix, and refreshes PlaceAdapter. Tapping the address line asks for a new fix. Tapping a
 * row returns that fix's latitude as "lat", its longitude as "lan" and its address with RESULT_OK,
 * then finishes.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择地点（签到、聊天里发位置）：列出本页定位到的地点（按离当前位置的距离），选中后把 lat、lan（经度）、address 返回给调用者
 */
public class ChoseMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mMyAddress;
	private ListView mPlaceList;
	private PlaceAdapter mAdapter;
	/**
	 * Every valid, distinct fix received on this screen is added; entries are only removed when a
	 * new fix has the same coordinates.
	 */
	private List<BDLocation> mPlaces = new ArrayList<BDLocation>();
	/**
	 * Reference point for distance(). It is null until the first valid fix, but the list stays
	 * empty until then, so the adapter never measures against null.
	 */
	private BDLocation mCurrent;
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shose_map);
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.chose_map_tip1));
		findViewById(R.id.left_btn).setOnClickListener(this);
		mMyAddress = (TextView) findViewById(R.id.my_address);
		mMyAddress.setText(getString(R.string.chose_map_tip2));
		mMyAddress.setOnClickListener(this);
		mPlaceList = (ListView) findViewById(R.id.map_list);
		mAdapter = new PlaceAdapter();
		mPlaceList.setAdapter(mAdapter);
		mPlaceList.setOnItemClickListener(this);

		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 定位结果带地址
		// Coordinates are requested in GCJ-02, so the returned lat and lan are in that system.
		option.setCoorType("gcj02");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				showLocation(location);
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	private void showLocation(BDLocation location) {
		// Only network, GPS and cache fixes are accepted; null or any other type shows the failure
		// text and leaves the list unchanged.
		if (location == null || (location.getLocType() != BDLocation.TypeNetWorkLocation
				&& location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeCacheLocation)) {
			mMyAddress.setText(getString(R.string.chose_map_tip3));
			return;
		}
		mCurrent = location;
		mMyAddress.setText(getString(R.string.chose_map_tip4) + placeName(location));
		// 同一地点只列一次
		for (int i = mPlaces.size() - 1; i >= 0; i--) {
			BDLocation p = mPlaces.get(i);
			if (p.getLatitude() == location.getLatitude() && p.getLongitude() == location.getLongitude()) {
				mPlaces.remove(i);
			}
		}
		mPlaces.add(location);
		// The list is re-sorted on every fix because mCurrent changes. The new fix is 0 m away, so
		// it always comes first; for example, earlier places 30 m and 5 m away come after it as 5
		// m, then 30 m.
		Collections.sort(mPlaces, new Comparator<BDLocation>() {
			@Override
			public int compare(BDLocation a, BDLocation b) {
				return Float.compare(distance(a), distance(b));
			}
		});
		mAdapter.notifyDataSetChanged();
	}

	/** 离当前位置的距离（米） */
	private float distance(BDLocation p) {
		float[] result = new float[1];
		// distanceBetween writes the distance in metres into result[0].
		Location.distanceBetween(mCurrent.getLatitude(), mCurrent.getLongitude(), p.getLatitude(), p.getLongitude(), result);
		return result[0];
	}

	private String placeName(BDLocation p) {
		return p.getAddrStr() != null ? p.getAddrStr() : getString(R.string.chose_map_tip6);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.my_address:// 重新定位
			mMyAddress.setText(getString(R.string.chose_map_tip2));
			// Asks for one more fix, which arrives through the registered listener and then
			// showLocation.
			mLocationClient.requestLocation();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BDLocation p = mPlaces.get(position);
		Intent data = new Intent();
		data.putExtra("lat", p.getLatitude());
		data.putExtra("lan", p.getLongitude());
		// The address can be null if the fix has no address string.
		data.putExtra("address", p.getAddrStr());
		setResult(RESULT_OK, data);
		finish();
	}

	private class PlaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPlaces.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlaces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChoseMapActivity.this).inflate(R.layout.activity_shose_map_item, null);
			}
			BDLocation p = mPlaces.get(position);
			((TextView) convertView.findViewById(R.id.text_title)).setText(placeName(p));
			((TextView) convertView.findViewById(R.id.text_juli)).setText(Math.round(distance(p)) + getString(R.string.chose_map_tip5));
			((TextView) convertView.findViewById(R.id.text_address)).setText(p.getCity() != null ? p.getCity() : "");
			return convertView;
		}
	}
}
