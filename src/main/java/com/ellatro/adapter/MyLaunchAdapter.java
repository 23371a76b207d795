/*
 * Shows one row per submitted application with its kind, apply time and an approval result line.
 * For list types other than 0 it also shows the applicant's head image. mAllData holds each
 * application under "launch", and mApproData holds every row's approvers in one flat list under
 * "approve". getView finds a row's approvers from the running approveSize totals, and the type
 * passed in picks how the result text is worded.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.beans.ApproveBean;
import com.ellatro.beans.ApproveUsers;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.util.List;
import java.util.Map;

/**
 *我的发起adapter
 *
 */
public class MyLaunchAdapter extends BaseAdapter{
	private String mApplyName;
	private int mPri=-1;
	private String mApplyhead;
	private String mType;
	private String applyStatus;
	/**
	 * Type 0 names the approver in every result, 2 names them only while waiting, and 1 shows one
	 * fixed text. The head image loads only when this is not 0.
	 */
	private int type;
	private int mStatus=-1;
	private Context mContext;
	private List<Map<String,ApproveBean>> mAllData;
	private List<Map<String,ApproveUsers>> mApproData;

	
	public MyLaunchAdapter (Context mContext,List<Map<String,ApproveBean>> mAllData,List<Map<String,ApproveUsers>> mApproData,int type){
		this.mContext=mContext;
		this.mAllData=mAllData;
		this.mApproData=mApproData;
		this.type=type;
	}
	@Override
	public int getCount() {
		return mAllData.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row rather than reusing convertView, so the async image
		// callback always targets this row's own view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_launch_item, null);
		TextView textLeaveType=(TextView)view.findViewById(R.id.text_leave_item);
		TextView textLeaveResult=(TextView)view.findViewById(R.id.text_leave_approve_result);
		TextView textLeaveTime=(TextView)view.findViewById(R.id.text_leave_lanuch_time);
		final WebImageView imgHead=(WebImageView)view.findViewById(R.id.img_leave_wait);


		applyStatus=mAllData.get(position).get("launch").getStatusall();
		int approveSize=mAllData.get(position).get("launch").getApproveSize();

		// The head URL is the image base, then the launcher's head path, then a fixed suffix
		// appended as is.
		mApplyhead=HttpConstant.BASE_IMG_URL+mAllData.get(position).get("launch").getLaunchHead()+"@1e_80w_80h_1c_0i_1o_99Q_1x.jpg";
		
		if (type!=0) {
			EhuiApplication.mImageLoader.get(mApplyhead, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					imgHead.setImageResource(R.drawable.meetingicon_time);

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap tbm = response.getBitmap();			
					if (tbm != null) {
						imgHead.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(),response.getBitmap().getWidth()));
					} else
						imgHead.setImageResource(R.drawable.meetingicon_time);

				}

			}, DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60));	
		}


		// approveSize is the running total, so this row's approvers start where the previous row's end.
		int offset=position>0?mAllData.get(position-1).get("launch").getApproveSize():0;
		// Example: if the previous row's total is 2 and this row's is 5, the loop reads approvers
		// 2, 3 and 4. Each matching approver overwrites the result text, so the last one in range
		// decides it. Integer.parseInt throws NumberFormatException for a non-numeric priority.
		for (int j = offset; j < approveSize; j++) {
			mPri=Integer.parseInt(mApproData.get(j).get("approve").getPriority());
			String approveStatus=mApproData.get(j).get("approve").getStatusapprove();
			mApplyName=mApproData.get(j).get("approve").getUsername();
			if (type==0) {
				// Only priority 1 entries change the text: status 0 shows waiting, 1 agreed and 2
				// refused. For 1 and 2, an overall status of "3" replaces the result with the
				// revoke text.
				if (mPri==1 && "0".equals(mApproData.get(j).get("approve").getStatusapprove())) {
					textLeaveResult.setText(mContext.getString(R.string.text_mine_wait)+mApplyName);

				}else if (mPri==1 && "1".equals(approveStatus)){
					if ("3".equals(applyStatus)) {
						textLeaveResult.setText(mContext.getString(R.string.text_leave_revoke));
					}else {
						textLeaveResult.setText(mApplyName+mContext.getString(R.string.text_mine_agree));
					}

				}else if (mPri==1 && "2".equals(approveStatus)){
					if ("3".equals(applyStatus)) {
						textLeaveResult.setText(mContext.getString(R.string.text_leave_revoke));
					}else {
						textLeaveResult.setText(mApplyName+mContext.getString(R.string.text_mine_refuse));
					}
				}

			}else if (type==1) {
				// Set on every pass, so it appears only for rows with at least one approver in
				// range.
				textLeaveResult.setText(mContext.getString(R.string.text_mine_approve));
			}else if (type==2) {
				if (mPri==1 && "0".equals(approveStatus)) {
					textLeaveResult.setText(mContext.getString(R.string.text_mine_wait)+mApproData.get(j).get("approve").getUsername());

				}else if (mPri==1 && "1".equals(approveStatus)){
					if ("3".equals(applyStatus)) {
						textLeaveResult.setText(mContext.getString(R.string.text_leave_revoke));
					}else {
						textLeaveResult.setText(mContext.getString(R.string.text_mine_agree));
					}

				}else if (mPri==1 && "2".equals(approveStatus)){
					if ("3".equals(applyStatus)) {
						textLeaveResult.setText(mContext.getString(R.string.text_leave_revoke));
					}else {
						textLeaveResult.setText(mContext.getString(R.string.text_mine_refuse));
					}
				}
			}
		}
		
		mType=mAllData.get(position).get("launch").getType();
		Log.i("data", "mType--"+mType);
		// A null or empty type, or the literal text "null", leaves the kind label as inflated.
		// Type 1 uses the leave type from the data, and 2 to 6 use fixed texts, each followed by
		// the apply suffix.
		if (mType==null || TextUtils.isEmpty(mType) || "null".equals(mType)) {
		
		}else if ("1".equals(mType)) {
			textLeaveType.setText(mAllData.get(position).get("launch").getLeavetype()+mContext.getString(R.string.text_mine_apply));
		}else if ("2".equals(mType)) {
			textLeaveType.setText(mContext.getString(R.string.text_out)+mContext.getString(R.string.text_mine_apply));
		}else if ("3".equals(mType)) {
			textLeaveType.setText(mContext.getString(R.string.text_travel)+mContext.getString(R.string.text_mine_apply));
		}else if ("4".equals(mType)) {
			textLeaveType.setText(mContext.getString(R.string.text_delay)+mContext.getString(R.string.text_mine_apply));
		}else if ("5".equals(mType)) {
			textLeaveType.setText(mContext.getString(R.string.text_reimbursement)+mContext.getString(R.string.text_mine_apply));
		}else if ("6".equals(mType)) {
			textLeaveType.setText(mContext.getString(R.string.text_general)+mContext.getString(R.string.text_mine_apply));
		}

	
		
		textLeaveTime.setText(mAllData.get(position).get("launch").getApplyTime());
		return view;
	}

}
