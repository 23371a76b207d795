/*
 * Renders each step of an approval chain as a row showing the approver's name, a result text and
 * icon, and a time, with a connector arrow on every row but the last. The name is replaced by the
 * "mine" label when it equals the signed-in user's name. Rows are inflated fresh on each getView
 * call, and the status fields are per-call scratch.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.ApproveBean;
import com.ellatro.beans.CurrentUserBean;
import com.welvitra.R;

import java.util.List;

public class ApproveDetailAdapter extends BaseAdapter
{

    private Context mContext;
    private List<ApproveBean> mApproveData;
    private String mApproveStatus;
    private String mAllStatus;
    /**
     * Captured once when the adapter is built, and each row's approver name is compared against
     * this value.
     */
    private String mApproverName = CurrentUserBean.getInstance().rickName;
    private String name;


    public ApproveDetailAdapter(Context context, List<ApproveBean> list)
    {
        mContext = context;
        mApproveData = list;
    }

    @Override
    public int getCount()
    {
        return mApproveData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mApproveData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_leave_detail_item, null);
        TextView textApprover = (TextView) view.findViewById(R.id.text_leave_mine_detail);
        TextView textApproveResult = (TextView) view.findViewById(R.id.text_leave_launch_detail);
        TextView textApproveTime = (TextView) view.findViewById(R.id.text_leave_time_detail);
        ImageView imgResult = (ImageView) view.findViewById(R.id.img_leave_mine_approve);
        ImageView imgNext = (ImageView) view.findViewById(R.id.img_next_approve);
        // The arrow leads to the next step, so it is hidden on the final row; with one row,
        // position 0 is already the last, and with three rows it is hidden only at position 2.
        if (mApproveData.size() == 1 || (position + 1) == mApproveData.size())
        {
            imgNext.setVisibility(View.GONE);
        }
        mApproveStatus = mApproveData.get(position).getStatusapprove();
        mAllStatus = mApproveData.get(position).getStatusall();
        name = mApproveData.get(position).getApplyUsers();
        // Matching is by display name, not id, so any approver with the same name as the signed-in
        // user also shows as "mine".
        if (mApproverName.equals(name))
        {
            textApprover.setText(mContext.getString(R.string.mine));
        }
        else
        {
            textApprover.setText(name);
        }
        // Only "0", "1" and "2" set a result; any other status leaves the layout's default text
        // and icon. Only the waiting result gets its own text colour.
        if ("0".equals(mApproveStatus))
        {
            textApproveResult.setText(mContext.getString(R.string.text_leave_wait_approve));
            imgResult.setBackgroundResource(R.drawable.approve_wait);
            textApproveResult.setTextColor(Color.parseColor("#40C3F9"));
        }
        else if ("1".equals(mApproveStatus))
        {
            textApproveResult.setText(mContext.getString(R.string.text_leave_agree));
            imgResult.setBackgroundResource(R.drawable.approve_agree);

        }
        else if ("2".equals(mApproveStatus))
        {
            textApproveResult.setText(mContext.getString(R.string.text_leave_refuse));
            imgResult.setBackgroundResource(R.drawable.approve_refuse);
        }
        String approveTime = mApproveData.get(position).getCreatetime();
        // Both a null time and the literal text "null" show as an empty field.
        if (approveTime == null || "null".equals(approveTime))
        {
            textApproveTime.setText("");
        }
        else
        {
            textApproveTime.setText(approveTime);
        }
        return view;
    }

}
