/*
 * Feeds face images to an adapter view. Each position picks a name from the face_name string
 * array, and the map loaded once in the constructor turns that name into a drawable resource id,
 * which is decoded into the cell's ImageView. Inflated cells are reused through a ViewHolder kept
 * as the view's tag.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellatro.beans.Face;
import com.welvitra.R;

import java.util.HashMap;

public class FaceAdapter extends BaseAdapter {
	private Context context;
	private HashMap<String,Integer> faces;

	public FaceAdapter(Context context) {
		this.context=context;
		faces=Face.getfaces(context);
	}

	@Override
	public int getCount() {
		// The count is fixed at 70, whatever the map holds. Position indexes face_name directly,
		// so that array needs at least 70 entries.
		return 70;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null) {
			convertView=View.inflate(context,R.layout.face_item, null);
			viewHolder=new ViewHolder();
			viewHolder.face=(ImageView) convertView.findViewById(R.id.imageview_iv);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// A name absent from the map leaves the ImageView as it was.
		if(faces.containsKey(context.getResources().getStringArray(R.array.face_name)[position]))
			viewHolder.face.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), faces.get(context.getResources().getStringArray(R.array.face_name)[position])));
		return convertView;
	}
	static class ViewHolder{
		ImageView face;
	}
}
