/*
 * Loads the organisation's meeting rooms from the server into a list and lets the user pick one to
 * return to the caller. mRoomList is shared: the adapter is built on it in initView, the network
 * handler appends parsed rooms to it, and onFinish refreshes the adapter or shows the empty view.
 * The index set by item taps picks the room from that same list when either title-bar button is
 * pressed, and the caller gets the index as result code and the MeetingRoom under "data".
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellatro.adapter.MeetingRoomAdapter;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.MeetingRoom;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.view.CustomListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRoomSelActivity extends BaseActivity implements View.OnClickListener {
	public static final String SELID = "SELID";
	private int selItem = -1;
	private TextView tv_empty;
	private MeetingRoomAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so rooms appended later appear once
	 * notifyDataSetChanged is called.
	 */
	List<MeetingRoom> mRoomList = new ArrayList<MeetingRoom>();
	private CustomListView lv_meetingroomsel;
	private String selId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_roomsel);
        // Id of the room the caller already chose, passed to the adapter; getStringExtra gives
        // null when the extra is absent.
        selId = getIntent().getStringExtra(SELID);
        initView();
        initData();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.left_btn);
        tv_back.setOnClickListener(this);
        
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getString(R.string.tip6));
        
        TextView tv_next = (TextView) findViewById(R.id.right_btn);
        tv_next.setVisibility(TextView.VISIBLE);
        tv_next.setText(getString(R.string.finish));
        tv_next.setOnClickListener(this);
        
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        
        lv_meetingroomsel = (CustomListView) findViewById(R.id.lv_meetingroomsel);
        mAdapter = new MeetingRoomAdapter(this, mRoomList, selId);
        lv_meetingroomsel.setAdapter(mAdapter);
        lv_meetingroomsel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row, so positions are shifted by one
				selItem = position - 1;
				mAdapter.selItem(selItem);
			}
		});
    }

	private void initData() {
		String reqURL = "http://meeting-server.example/app/api/mobile/conference/getBoardroomList";
        RequestParams params = new RequestParams();
        params.put("organizeid", CurrentUserBean.getInstance().organizeid);
        LogUtil.d(reqURL + "?" + params.toString());
        client.post(reqURL, params, new AsyncHttpResponseHandler() {
        	// Stays -1 unless a non-empty boardrooms array is found, so an empty response, an
        	// empty array or bad JSON all end in the empty view.
        	private int resultCode = -1;
        	
        	@Override
        	public void onStart() {
        		super.onStart();
        		showProgress(getString(R.string.loading_text_wait));
        	}
        	
        	@Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d("他的易会" + content);
                if (!TextUtils.isEmpty(content)) {
                	try {
						JSONObject jsonObject = new JSONObject(content);
						JSONArray roomArray = jsonObject.getJSONArray("boardrooms");
						// resultCode becomes 1 before parsing; if any room lacks one of the eight
						// keys read below, getString or getInt throws and the catch sets it back
						// to -1, while rooms already added stay in the list.
						if (roomArray != null && roomArray.length() > 0) {
							resultCode = 1;
							for (int i = 0; i < roomArray.length(); i++) {
								JSONObject jsonrommObject = roomArray.getJSONObject(i);
								MeetingRoom room = new MeetingRoom();
								room.setAddress(jsonrommObject.getString("address"));
								room.setCity(jsonrommObject.getString("city"));
								room.setId(jsonrommObject.getString("id"));
								room.setName(jsonrommObject.getString("name"));
								room.setPeoplenum(jsonrommObject.getInt("peoplenum"));
								room.setRemark(jsonrommObject.getString("remark"));
								room.setTel(jsonrommObject.getString("tel"));
								room.setStatus(jsonrommObject.getInt("status"));
								mRoomList.add(room);
							}
						}
					} catch (JSONException e) {
						resultCode = -1;
						e.printStackTrace();
					}
				} else {
					resultCode = -1;
				}
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.d("error content = " + content);
            }
            
            @Override
            public void onFinish() {
            	super.onFinish();
            	dismissProgress();
            	switch (resultCode) {
				case 0:
					break;
				case 1:
					if (mRoomList == null || mRoomList.size() == 0) {
						tv_empty.setVisibility(TextView.VISIBLE);
					} else {
						tv_empty.setVisibility(TextView.GONE);
						// The adapter is only notified here, so parsed rooms appear once the
						// request has finished rather than one by one.
						mAdapter.notifyDataSetChanged();
					}
					break;
				default:
					// Any other value, here -1 after an empty response, an empty array or bad
					// JSON, shows the empty view.
					tv_empty.setVisibility(TextView.VISIBLE);
					break;
				}
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Back and Finish behave alike: with a selection the room at selItem is returned,
			// without one the screen closes without setting a result.
			if (selItem != -1) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				// selItem indexes mRoomList, whose order is the order the rooms came in the
				// boardrooms array.
				MeetingRoom selRoom = mRoomList.get(selItem);
				bundle.putSerializable("data", selRoom);
				data.putExtras(bundle);
				setResult(selItem, data);
			}
			MeetingRoomSelActivity.this.finish();
			break;
		case R.id.right_btn:
			if (selItem != -1) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				MeetingRoom selRoom = mRoomList.get(selItem);
				bundle.putSerializable("data", selRoom);
				data.putExtras(bundle);
				setResult(selItem, data);
			}
			MeetingRoomSelActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
