/*
 * Lists EhuiUserBean entries as rows showing the department and the user name, and filters them by
 * department. The constructor keeps the passed list as the displayed list and copies its items
 * into middleData, the unfiltered source. The filter compares getPingYin forms of the constraint
 * and of each department, then publishes by refilling the displayed list in place and redrawing.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ellatro.beans.EhuiUserBean;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.model.PingYinUtil;

public class DapartListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * The caller's own list, not a copy; filtering clears and refills it, so the caller sees the
	 * filtered contents.
	 */
	private ArrayList<EhuiUserBean> list = null;
	private Context context;
	/**
	 * Snapshot of the items at construction; later changes to the caller's list are not reflected
	 * here.
	 */
	private List<EhuiUserBean> middleData = new ArrayList<EhuiUserBean>();

	public DapartListAdapter(ArrayList<EhuiUserBean> list, Context context) {

		this.list = list;

		this.context = context;

		mInflater = LayoutInflater.from(context);

		for (EhuiUserBean u : list) {

			middleData.add(u);

		}
	}

	public Filter getFilter() {

		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// The constraint must be non-null. The constraint and each department go through
				// getPingYin and lowercasing, and a row matches when its converted department
				// contains the converted constraint; for example, "ab" matches "xaby".
				CharSequence filterString = PingYinUtil.getPingYin(constraint.toString()).toLowerCase();

				FilterResults results = new FilterResults();

				if (filterString != null && filterString.toString().length() > 0) {

					List<EhuiUserBean> filterList = new ArrayList<EhuiUserBean>();

					for (EhuiUserBean u : middleData) {

						if (PingYinUtil.getPingYin(u.getDepart()).toLowerCase()
								.contains(filterString)) {

							filterList.add(u);

						}

					}

					results.values = filterList;

					results.count = filterList.size();

				} else {

					// An empty constraint restores every original item.
					results.values = middleData;

					results.count = middleData.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// Clearing is fine even when the results are middleData, because that is a
				// separate list; if it were the displayed list, this would wipe the results before
				// they were copied back.
				list.clear();

				for (EhuiUserBean u : (List<EhuiUserBean>) results.values) {

					list.add(u);

				}
				notifyDataSetChanged();
			}

		};

		return filter;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Holder pattern: new rows cache their two text views in the tag, and recycled rows
			// reuse them.
			convertView = mInflater.inflate(R.layout.depart_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.tv_data_title = (TextView) convertView
					.findViewById(R.id.depart_name_tv);
			holder.tv_data_count= (TextView) convertView
					.findViewById(R.id.depart_person_count);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_data_title.setText(list.get(position).getDepart());
		// The second text view shows the bean's user name.
		holder.tv_data_count.setText(list.get(position).getUserName());
		return convertView;
	}

	private final class ViewHolder {

		TextView tv_data_title;
		TextView tv_data_count;

	}

}
