/*
 * Shows a list of organizations with a role badge and a status button, and lets the user apply to
 * join, or accept an invitation, from that button. getView picks the badge from the firm's type,
 * and the button's visibility, text and clickability from its applttype. A clickable button calls
 * joinFirm, which sends a GET through the application's shared HTTP client. On a result of 1, the
 * callback rewrites the firm's fields in place and calls notifyDataSetChanged, so the row redraws
 * from the changed bean without reloading the list.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.activity.EhuiApplication;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.Firm;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业列表adapter
 *
 */
public class  FirmListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The adapter owns this list: the constructor and initData copy into it, so later changes to a
	 * caller's list show only after initData.
	 */
	private List<Firm> mList = new ArrayList<Firm>();  

	public FirmListAdapter(Context context,List<Firm> mList) {
		this.mContext=context;

		this.mList.addAll(mList);

		mInflater=LayoutInflater.from(mContext);
	}

	public void initData(List<Firm> mList) {
		this.mList.clear();
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		ViewHolder holder =null;
		if (convertView ==null) {
			convertView=mInflater.inflate(R.layout.firm_item, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.tv_firm_icon=(TextView) convertView.findViewById(R.id.tv_firm_icon);
			holder.tv_firm=(TextView) convertView.findViewById(R.id.tv_firm);
			holder.tv_firm_stutus=(TextView) convertView.findViewById(R.id.tv_firm_stutus);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Firm mFirm=mList.get(position);
		holder.tv_firm.setText(mFirm.getOrgname());
		// Type 0 gets the create badge. Types 1 and 2 share one invitee text, and any other value
		// gets a second text on the same invitee background.
		if (mFirm.getType().intValue()==0) {
			holder.tv_firm_icon.setText(mContext.getString(R.string.text_task_create));
			holder.tv_firm_icon.setBackgroundResource(R.drawable.firmicon_create);
		}else if (mFirm.getType().intValue()==1) {
			holder.tv_firm_icon.setText(mContext.getString(R.string.firm_list_tip1));
			holder.tv_firm_icon.setBackgroundResource(R.drawable.firmicon_invitee);
		} else if (mFirm.getType().intValue()==2) {
			holder.tv_firm_icon.setText(mContext.getString(R.string.firm_list_tip1));
			holder.tv_firm_icon.setBackgroundResource(R.drawable.firmicon_invitee);
		}else {
			holder.tv_firm_icon.setText(mContext.getString(R.string.firm_list_tip2));
			holder.tv_firm_icon.setBackgroundResource(R.drawable.firmicon_invitee);
		}

		// This visibility is only a default: the applttype checks below hide or show the button
		// again, and for values outside 1 to 7 this default stays.
		if (mFirm.getType().intValue()==0) {
			holder.tv_firm_stutus.setVisibility(View.GONE);
		}else {
			holder.tv_firm_stutus.setVisibility(View.VISIBLE);
		} 
		// Reset for recycled rows, since only applttype 5, 6 and 7 make the button clickable
		// again.
		holder.tv_firm_stutus.setClickable(false);
		
		if (mFirm.getApplttype().intValue() == 1) {
			holder.tv_firm_stutus.setVisibility(View.GONE);
		}else if (mFirm.getApplttype().intValue() == 2) {
			holder.tv_firm_stutus.setVisibility(View.VISIBLE);
			holder.tv_firm_stutus.setText(mContext.getString(R.string.text_leave_refuse));
		}else if(mFirm.getApplttype().intValue() == 3){
			holder.tv_firm_stutus.setVisibility(View.VISIBLE);
			holder.tv_firm_stutus.setText(mContext.getString(R.string.firm_list_tip3));
		}else if (mFirm.getApplttype().intValue() == 4) {
			holder.tv_firm_stutus.setVisibility(View.GONE);
		}else if (mFirm.getApplttype().intValue() == 5) {
			holder.tv_firm_stutus.setVisibility(View.VISIBLE);
			holder.tv_firm_stutus.setText(mContext.getString(R.string.text_mine_apply));
			holder.tv_firm_stutus.setClickable(true);
		}else if (mFirm.getApplttype().intValue() == 6) {
			holder.tv_firm_stutus.setVisibility(View.VISIBLE);
			holder.tv_firm_stutus.setText(mContext.getString(R.string.firm_list_tip4));
			holder.tv_firm_stutus.setClickable(true);
		}else if (mFirm.getApplttype().intValue() == 7) {
			holder.tv_firm_stutus.setVisibility(View.VISIBLE);
			holder.tv_firm_stutus.setText(mContext.getString(R.string.text_mine_apply));
			holder.tv_firm_stutus.setClickable(true);
		}

		holder.tv_firm_stutus.setBackgroundResource(R.drawable.firmicon_accept);
		// The listener is attached only when the applttype made the button clickable, and it reads
		// mList at click time with the row's position.
		if (holder.tv_firm_stutus.isClickable()) {
			holder.tv_firm_stutus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					joinFirm(mList.get(position));
				}
			});
		}

		return convertView;
	}

	private final class ViewHolder {
		TextView tv_firm_icon;
		TextView tv_firm;
		TextView tv_firm_stutus;
	}

	/**
	 * applttype 6 accepts an invitation by organization id, and every other value applies by
	 * organization name. The callback keeps the parsed result and acts on it in onFinish, after
	 * the progress dialog closes.
	 */
	private void joinFirm(final Firm firmBean){
		String strURL=null;
		if (firmBean.getApplttype().intValue()==6) {
			strURL="http://aps.example/app/api/mobile/userArgeeJoin";
		}else {
			strURL="http://aps.example/app/api/mobile/userApplyorganization";
		}

		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		if (firmBean.getApplttype().intValue()==6) {
			params.put("organizeid", firmBean.getId());
		}else {
			params.put("orgname", firmBean.getOrgname());
		}
		LogUtil.d(strURL + "?" + params.toString());
		EhuiApplication.client.get(strURL, params, new AsyncHttpResponseHandler() {
			// Stays -1 unless the body parses and holds an integer "result". onFailure leaves it
			// alone, so a failed call reaches onFinish with -1 and no case matches.
			private int resultCode = -1;

			@Override
			public void onStart() {
				super.onStart();
				Utils.showProgress(mContext);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("content : " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						resultCode = jsonObject.getInt("result");
					} catch (JSONException e) {
						resultCode = -1;
						e.printStackTrace();
						ToastUtils.showShort(mContext, mContext.getString(R.string.login_tip3));
					}
				} else {
					resultCode = -1;
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Utils.dismissProgress();
				ToastUtils.showShort(mContext, mContext.getString(R.string.login_tip3));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Utils.dismissProgress();

				// Only 0 and 1 are handled; any other code adds nothing to what onSuccess or
				// onFailure already showed.
				switch (resultCode) {
				case 0:
					ToastUtils.showShort(mContext, mContext.getString(R.string.firm_list_tip6));
					break;

				// An accepted invitation (applttype 6) becomes 1, which hides the button. An
				// application from, say, applttype 5 becomes applttype 3 with type 2, so the
				// redrawn row shows the invitee badge and a non-clickable status text.
				case 1:
					ToastUtils.showShort(mContext, mContext.getString(R.string.firm_list_tip5));
					if (firmBean.getApplttype().intValue()==6) {
						firmBean.setApplttype(1);
					}else {
						firmBean.setApplttype(3);
						firmBean.setType(2);
					}
					notifyDataSetChanged();
					break;
				}
			}
		});
	}
}
