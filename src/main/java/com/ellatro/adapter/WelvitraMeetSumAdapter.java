/*
 * Turns WelvitraMeetSum entries into list rows showing a meeting's title, day, minute value and
 * content. Every getView call inflates a fresh row and reads the entry at that position from the
 * list the caller passed in, which the adapter keeps by reference.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.beans.WelvitraMeetSum;
import com.welvitra.R;

import java.util.List;

public class WelvitraMeetSumAdapter extends BaseAdapter {
	
	Context context;
	
	List<WelvitraMeetSum> meetSumData;
	
	public WelvitraMeetSumAdapter(Context context, List<WelvitraMeetSum> meetSumData) {
		super();
		this.context = context;
		this.meetSumData = meetSumData;
	}

	@Override
	public int getCount() {
		return meetSumData.size();
	}

	@Override
	public Object getItem(int position) {
		return meetSumData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated with a null parent, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_welvitra_meeting_sum_item, null);
		TextView textMeetTitle = (TextView) view.findViewById(R.id.meet_sum_title_item);
		TextView textMeetDay = (TextView) view.findViewById(R.id.meet_sum_day_item);
		TextView textMeetMin = (TextView) view.findViewById(R.id.meet_sum_min_item);
		TextView textMeetContent = (TextView) view.findViewById(R.id.meet_sum_content_item);
		
		// Each of these four lines calls get(position) again, and all of them read the same entry.
		textMeetTitle.setText(meetSumData.get(position).getTitle());
		textMeetDay.setText(meetSumData.get(position).getDay());
		textMeetMin.setText(meetSumData.get(position).getMin());
		textMeetContent.setText(meetSumData.get(position).getContent());
		return view;
	}

}
