/*
 * Lists phone contacts with name, number and a selected mark, and filters them by a typed query.
 * middleData keeps the full set that filtering searches, while mList holds the rows on screen.
 * initData resets both lists, loadMoreData appends only to the shown rows, and the Filter's
 * publishResults rebuilds mList from the matches.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.PhoneInfo;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.model.PingYinUtil;

/**
 * 手机联系人的adapter
 * 
 */
public class InvitePhoneListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PhoneInfo> mList = new ArrayList<PhoneInfo>();
	/**
	 * The set the filter searches. loadMoreData does not add to it, so appended contacts are found
	 * by filtering only once initData includes them.
	 */
	private List<PhoneInfo> middleData = new ArrayList<PhoneInfo>();

	public InvitePhoneListAdapter(Context mContext, List<PhoneInfo> mList) {
		this.mContext = mContext;
		// This is the caller's own list, not a copy, so the clear and add calls in filtering and
		// loading change that list too.
		this.mList = mList;

		mInflater = LayoutInflater.from(mContext);
		
        for(PhoneInfo date : mList){  
            middleData.add(date);  
        }  
	}

	
	
	/** 
     * 数据过滤方法 
     */  
    public Filter getFilter(){  
        return new Filter(){  
  
            @Override  
            protected FilterResults performFiltering(CharSequence constraint){  
            	// The query and each name both pass through PingYinUtil.getPingYin and lowercase,
            	// and a name matches when it contains the converted query.
            	CharSequence strOriginal =PingYinUtil.getPingYin(constraint.toString()).toLowerCase();
                FilterResults result = new FilterResults();
                if (strOriginal != null && strOriginal.toString().length() > 0) {
                    List<PhoneInfo> founded = new ArrayList<PhoneInfo>();
                    for (PhoneInfo item : middleData) {
                        if (PingYinUtil.getPingYin(item.getName()).toLowerCase().contains(strOriginal)) {
                            founded.add(item);
                        }
                    }
                    
                    result.values = founded;
                    result.count = founded.size();
                    
                } else {
                    // An empty query brings back every contact in middleData.
                    result.values = middleData;
                    result.count = middleData.size();
                }
                return result;
            }  
  
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results){  
                // Filter calls this on the UI thread. Copying the results rather than assigning
                // them keeps mList a separate list from middleData.
                mList.clear();
                for(Object object : (List)results.values) {
                    mList.add((PhoneInfo)object);  
                }  
                notifyDataSetChanged();  
            }  
        };  
    }  
    
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PhoneInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null or empty input is ignored, so this cannot clear the list. Otherwise it copies the
	 * contacts into both lists and then empties the given list.
	 */
	public void initData(List<PhoneInfo> mList) {
		if (mList == null || mList.size() == 0) {
			return;
		}

		this.mList.clear();

		middleData.clear();
		middleData.addAll(mList);
		this.mList.addAll(mList);
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends to the shown rows only and empties the given list; null or empty input does nothing.
	 */
	public void loadMoreData(List<PhoneInfo> mList) {
		if (mList == null || mList.size() == 0) {
			return;
		}
		this.mList.addAll(mList);
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invitephonelist_item_layout,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phonenum = (TextView) convertView
					.findViewById(R.id.tv_phonenum);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhoneInfo mPhoneInfo = mList.get(position);
		holder.tv_name.setText(mPhoneInfo.getName());
		holder.tv_phonenum.setText(mPhoneInfo.getPhone());
		if (mPhoneInfo.isSelect()) {
			holder.iv_select.setImageResource(R.drawable.parameter_sel);
		} else {
			holder.iv_select.setImageResource(R.drawable.parameter_unsel);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_phonenum;
		ImageView iv_select;
	}
}
