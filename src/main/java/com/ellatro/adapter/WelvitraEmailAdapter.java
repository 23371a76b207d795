/*
 * Fills list rows for WelvitraEmailBean entries with three text fields: sender, subject and
 * content. The adapter keeps the caller's list by reference, and each getView call inflates a new
 * row and reads the entry at that position.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.beans.WelvitraEmailBean;
import com.welvitra.R;

import java.util.List;

public class WelvitraEmailAdapter extends BaseAdapter {
	
	private Context mContext; 
	
	private List<WelvitraEmailBean> mEmailData; 

	public WelvitraEmailAdapter(Context mContext, List<WelvitraEmailBean> mEmailData) {
		super();
		this.mContext = mContext;
		this.mEmailData = mEmailData;
	}

	@Override
	public int getCount() {
		return mEmailData.size();
	}

	@Override
	public Object getItem(int position) {
		return mEmailData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row with a null parent and leaves convertView unused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_welvitra_eamil_item, null);
		TextView textRecipient = (TextView) view.findViewById(R.id.text_email_recipient);
		TextView textSubject = (TextView) view.findViewById(R.id.text_email_subject);
		TextView textContent = (TextView) view.findViewById(R.id.text_email_content);
		
		
		// The sender's name is written into the text_email_recipient view.
		textRecipient.setText(mEmailData.get(position).getSender());
		textSubject.setText(mEmailData.get(position).getSubject());
		textContent.setText(mEmailData.get(position).getContent());
	    return view;
	}

}
