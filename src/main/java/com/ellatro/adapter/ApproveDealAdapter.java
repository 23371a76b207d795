/*
 * Builds one list row per pending item of a combined task and approval list, where each item is a
 * map whose "allDeal" entry carries every field read here. getView copies the row's bean into the
 * instance fields, picks a label for the request type, then branches on the deal kind. Task rows
 * show the issuer and any member who ignored or finished the task. Approval rows walk the approver
 * list and rewrite the title and status for each approver. The instance fields are scratch state
 * overwritten on every getView call, so they only ever hold the last rendered row's values; the
 * application time is set last for every row.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.ApplyDeal;
import com.ellatro.beans.ApplyMember;
import com.ellatro.beans.ApproveTreat;
import com.ellatro.beans.ApproveUsers;
import com.ellatro.beans.CurrentUserBean;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApproveDealAdapter extends BaseAdapter
{

    private Context mContext;
    private String mApproverStatus;
    private String mApplyerStatus;
    private String mApplyType;
    private String mDealType;
    private String mApprover;
    private String mUserReview;
    /**
     * Kept by reference from the caller, and every element must hold an "allDeal" key, or row
     * rendering fails with a null dereference.
     */
    private List<Map<String, ApplyDeal>> mApplyList;
    private List<Map<String, ApproveUsers>> mUserData;
    private List<Map<String, ApproveTreat>> mTreatData;
    private List<Map<String, ApplyMember>> mMemberData;
    private String mUserName;
    private String approveId;
    private String mUid;
    private String type;

    public ApproveDealAdapter(Context context, List<Map<String, ApplyDeal>> list)
    {
        mContext = context;
        mApplyList = list;
    }

    @Override
    public int getCount()
    {
        // The count tracks the caller's list at the moment of the call, since only the reference
        // is stored.
        return mApplyList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mApplyList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call and convertView is not reused, so no text, colour
        // or visibility from a previous row can carry over.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_deal_item, null);
        TextView textDealName = (TextView) view.findViewById(R.id.text_apply_tips);
        TextView textDealTime = (TextView) view.findViewById(R.id.text_apply_time);
        TextView textStatus = (TextView) view.findViewById(R.id.text_apply_status);
        ImageView imgDealType = (ImageView) view.findViewById(R.id.img_apply_type);
        ImageView imgApplyStatus = (ImageView) view.findViewById(R.id.img_apply_status);
        Button btnDealType = (Button) view.findViewById(R.id.btn_apply_type);
        //1:任务，2:审批
        mDealType = mApplyList.get(position).get("allDeal").getIdentification();
        mUserReview = mApplyList.get(position).get("allDeal").getUserid();
        mUid = mApplyList.get(position).get("allDeal").getUid();
        mUserName = mApplyList.get(position).get("allDeal").getUsername();
        // The request's own status, compared below against "1", "2" and "3" to pick the status
        // label.
        mApplyerStatus = mApplyList.get(position).get("allDeal").getStatus();
        type = mApplyList.get(position).get("allDeal").getType();
        // Reset per row so a previous row's label cannot carry over; with a null type it stays
        // null, and an approval row then keeps the layout's default badge, icon and title.
        mApplyType = null;
        if (type != null)
        {
            // Types "2" through "6" map to fixed string resources; any other non-null type, "1"
            // included, falls back to the bean's leavetype text, so type "7" shows whatever
            // getLeavetype returns.
            if ("2".equals(type))
            {
                mApplyType = mContext.getString(R.string.text_out);
            }
            else if ("3".equals(type))
            {
                mApplyType = mContext.getString(R.string.text_travel);
            }
            else if ("4".equals(type))
            {
                mApplyType = mContext.getString(R.string.text_delay);
            }
            else if ("5".equals(type))
            {
                mApplyType = mContext.getString(R.string.text_reimbursement);
            }
            else if ("6".equals(type))
            {
                mApplyType = mContext.getString(R.string.text_general);
            }
            else
            {
                mApplyType = mApplyList.get(position).get("allDeal").getLeavetype();
            }
        }
        if (CurrentUserBean.getInstance().userID.equals(mUserReview))
        {
        }


        // The task and approver lists may be null, and each is checked before it is iterated.
        mUserData = mApplyList.get(position).get("allDeal").getUserData();
        mTreatData = mApplyList.get(position).get("allDeal").getTreatData();
        mMemberData = mApplyList.get(position).get("allDeal").getTaskData();
        if ("1".equals(mDealType))
        {
            btnDealType.setBackgroundColor(Color.parseColor("#519CEE"));
            btnDealType.setText(mContext.getString(R.string.text_task));
            imgDealType.setBackgroundResource(R.drawable.approve_task);
            // Default task title naming the issuer; it is replaced below only if a member whose id
            // matches the row's uid has ignored or finished the task.
            textDealName.setText(mContext.getString(R.string.text_deal_task_from) + mApplyList.get(position).get("allDeal").getUsername() + mContext.getString(R.string.text_deal_task_do));
            if (mMemberData != null)
            {
                // Members are scanned in order, and each one with status "1" or "2" rewrites the
                // status label, so the last such member decides it; for example, statuses
                // ["2","1"] end with the ignore label. Members with other statuses change nothing.
                for (int t = 0; t < mMemberData.size(); t++)
                {
                    if ("1".equals(mMemberData.get(t).get("taskData").getStatus()))
                    {
                        // The list holds only this member's id, so the inner loop makes a single
                        // comparison against the row's uid.
                        List<String> uisList = new ArrayList<>();
                        uisList.add(mMemberData.get(t).get("taskData").getUserid());
                        for (int i = 0; i < uisList.size(); i++)
                        {
                            if (uisList.get(i).equals(mUid))
                            {//只有当前用户才显示
                                textDealName.setText(mMemberData.get(t).get("taskData").getUserName() + mContext.getString(R.string.text_deal_task_ignore));
                            }
                        }
                        textStatus.setVisibility(View.VISIBLE);
                        textStatus.setText(mContext.getString(R.string.text_task_ignore));
                    }
                    else if ("2".equals(mMemberData.get(t).get("taskData").getStatus()))
                    {
                        List<String> uisList = new ArrayList<>();
                        uisList.add(mMemberData.get(t).get("taskData").getUserid());
                        for (int i = 0; i < uisList.size(); i++)
                        {
                            if (uisList.get(i).equals(mUid))
                            {//只有当前用户才显示
                                textDealName.setText(mMemberData.get(t).get("taskData").getUserName() + mContext.getString(R.string.text_deal_task_done));
                            }
                        }
                        textStatus.setVisibility(View.VISIBLE);
                        textStatus.setText(mContext.getString(R.string.finish));
                    }
                }
            }
        }
        else if ("2".equals(mDealType))
        {
            // The literal string "null" is treated like a missing label.
            if ((!TextUtils.isEmpty(mApplyType) && !"null".equals(mApplyType)))
            {
                btnDealType.setBackgroundColor(Color.parseColor("#3FB838"));
                btnDealType.setText(mContext.getString(R.string.text_approve));
                imgDealType.setBackgroundResource(R.drawable.approve_item);
                {
                    if (mUserData != null)
                    {
                        // Each approver iteration first resets the title to the waiting text, then
                        // at most one of the four checks below replaces it, so the last approver
                        // in the list decides the title. For example, approvers ["1","0"] end with
                        // the waiting title, while the status label stays visible with the text
                        // the first approver set.
                        for (int u = 0; u < mUserData.size(); u++)
                        {
                            mApproverStatus = mUserData.get(u).get("userData").getStatusapprove();
                            approveId = mUserData.get(u).get("userData").getUserid();
                            mApprover = mUserData.get(u).get("userData").getUsername();
                            textDealName.setText(mContext.getString(R.string.text_deal_from) + mUserName + mContext.getString(R.string.text_deal_de) + mApplyType + mContext.getString(R.string.text_deal_wait_appeove));
                            // The four checks split on whether the row's userid equals the
                            // signed-in user's id and on this approver's result, "1" or "2";
                            // mUserReview and each statusapprove must be non-null, since equals is
                            // called on them.
                            if (!mUserReview.equals(CurrentUserBean.getInstance().userID) && mApproverStatus.equals("1"))
                            {//别人先审核
                                textDealName.setText(mContext.getString(R.string.text_deal_agree) + mUserName + mContext.getString(R.string.text_deal_de) + mApplyType + mContext.getString(R.string.text_mine_apply));
                                textStatus.setVisibility(View.VISIBLE);
                                // A request status of "3" shows the revoked label; otherwise the
                                // agreed label shows only if the request status is also "1", and
                                // if neither matches, the label is made visible with the layout's
                                // text.
                                if ("3".equals(mApplyerStatus))
                                {
                                    textStatus.setText(mContext.getString(R.string.text_leave_revoke));
                                }
                                else if ("1".equals(mApplyerStatus))
                                {
                                    textStatus.setText(mContext.getString(R.string.text_leave_agree));
                                }
                            }
                            if (!mUserReview.equals(CurrentUserBean.getInstance().userID) && mApproverStatus.equals("2"))
                            {//别人先审核
                                textDealName.setText(mContext.getString(R.string.text_deal_refuse) + mUserName + mContext.getString(R.string.text_deal_de) + mApplyType + mContext.getString(R.string.text_mine_apply));
                                textStatus.setVisibility(View.VISIBLE);
                                if ("3".equals(mApplyerStatus))
                                {
                                    textStatus.setText(mContext.getString(R.string.text_leave_revoke));
                                }
                                else if ("2".equals(mApplyerStatus))
                                {
                                    textStatus.setText(mContext.getString(R.string.text_leave_refuse));
                                }
                            }
                            if (mUserReview.equals(CurrentUserBean.getInstance().userID) && mApproverStatus.equals("1"))
                            {//自己先审核
                                // When the row belongs to the signed-in user, the title names the
                                // approver instead of the applicant.
                                textDealName.setText(mApprover + mContext.getString(R.string.text_deal_others_agree) + mApplyType + mContext.getString(R.string.text_mine_apply));
                                textStatus.setVisibility(View.VISIBLE);
                                if ("3".equals(mApplyerStatus))
                                {
                                    textStatus.setText(mContext.getString(R.string.text_leave_revoke));
                                }
                                else if ("1".equals(mApplyerStatus))
                                {
                                    textStatus.setText(mContext.getString(R.string.text_leave_agree));
                                }
                            }
                            if (mUserReview.equals(CurrentUserBean.getInstance().userID) && mApproverStatus.equals("2"))
                            {//自己先审核
                                textDealName.setText(mApprover + mContext.getString(R.string.text_deal_others_refuse) + mApplyType + mContext.getString(R.string.text_mine_apply));
                                textStatus.setVisibility(View.VISIBLE);
                                if ("3".equals(mApplyerStatus))
                                {
                                    textStatus.setText(mContext.getString(R.string.text_leave_revoke));
                                }
                                else if ("2".equals(mApplyerStatus))
                                {
                                    textStatus.setText(mContext.getString(R.string.text_leave_refuse));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Set outside both branches so that rows of any deal kind, unknown ones included, show
        // their time.
        textDealTime.setText(mApplyList.get(position).get("allDeal").getApplyTime());
        return view;
    }
}
