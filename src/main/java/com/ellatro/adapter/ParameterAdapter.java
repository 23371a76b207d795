/*
 * Shows a list of strings where only the row at index sel gets the selected marker image and every
 * other row gets the unselected one; selItem moves the marker and redraws the list.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitra.R;

public class ParameterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] arr;
	private Context mContext;
    /**
     * Index of the marked row; any value outside 0 to length-1, such as the -1 default, leaves
     * every row unmarked.
     */
    private int sel = -1;
    
	public ParameterAdapter(Context mContext, String[] arr, int sel) {
		super();
		this.mContext = mContext;
		this.arr = arr;
		this.sel = sel;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return arr.length;
	}

	@Override
	public Object getItem(int position) {

		return arr[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so nothing from an earlier row
		// carries over.
		View view = mInflater.inflate(R.layout.parameter_item, null);
		
		TextView tv_remindsel_itemtitle = (TextView) view
				.findViewById(R.id.tv_parameter);
		ImageView iv_parameter = (ImageView) view.findViewById(R.id.iv_parameter);
		
		if(position==sel){
			iv_parameter.setImageResource(R.drawable.parameter_sel);
		}else{
			iv_parameter.setImageResource(R.drawable.parameter_unsel);
		}

		tv_remindsel_itemtitle.setText(arr[position]);

		return view;
	}
	
	/**
	 * Passing the current index only redraws; passing -1 clears the marker from all rows.
	 */
	public void selItem(int position){
		sel = position;
		notifyDataSetChanged();
		
	}
}
