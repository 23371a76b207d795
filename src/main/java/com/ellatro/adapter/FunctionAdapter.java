/*
 * Shows function entries as a title plus an icon fetched through the application's shared Volley
 * ImageLoader, reusing row views through a ViewHolder. The icon URL is BASE_IMG_URL joined with
 * each item's image path. It is stored as the ImageView tag, so late responses draw only on views
 * still showing that URL.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.beans.Function;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.util.List;

public class FunctionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so changes to the caller's list show on the next
	 * notifyDataSetChanged.
	 */
	List<Function> groupItems;

	public FunctionAdapter(Context c, List<Function> groupItems) {

		this.context = c;
		this.groupItems = groupItems;
	}

	@Override
	public int getCount() {
		return groupItems.size();
	}

	@Override
	public Function getItem(int position) {
		return groupItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.function_item, null);
			holder = new ViewHolder();
			holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tv_group.setText(groupItems.get(position).getTitle());
		final String iconURL = HttpConstant.BASE_IMG_URL+ groupItems.get(position).getImageUrl();
		// the tag lets the async callback skip views that were recycled for another row
		holder.iv_icon.setTag(iconURL);
		final ImageView image = holder.iv_icon;		
		// Volley is asked to scale the bitmap to at most 50dp on each side, converted to pixels
		// for this screen.
		EhuiApplication.mImageLoader.get(iconURL, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(image.getTag()!=null && image.getTag().equals(iconURL))
				image.setImageResource(R.drawable.icon_construction);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// On a cache miss Volley first calls onResponse with a null bitmap, so the
				// placeholder shows until the real image arrives.
				Bitmap tbm = response.getBitmap();			
				if (tbm != null) {
					// The corner radius is one sixth of the bitmap width, so a 120-pixel-wide icon
					// gets a radius of 20.
					if(image.getTag()!=null && image.getTag().equals(iconURL))
					image.setImageBitmap(Utils.getRoundCornerImage(response.getBitmap(), response.getBitmap().getWidth()/6));
				} else
					image.setImageResource(R.drawable.icon_construction);
			}

		}, DensityUtil.dip2px(context, 50),
				DensityUtil.dip2px(context, 50));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_group;
		ImageView iv_icon;
	}

}
