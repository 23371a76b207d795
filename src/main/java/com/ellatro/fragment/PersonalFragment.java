/*
 * Shows the "mine" tab: a title, the user's name and a circular avatar, plus account, workspace,
 * settings and help rows that each open their own activity. initView wires the views and loads the
 * avatar through the app's Volley ImageLoader, and onResume refreshes only the name, so an edited
 * name shows on return. The avatar URL is kept as the image view's tag so a late response is
 * applied only if it still matches.
 */
package com.ellatro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.activity.HelpActivity;
import com.ellatro.activity.SetAccountActivity;
import com.ellatro.activity.SettingsActivity;
import com.ellatro.activity.WorkGroupActivity;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

	private View mPersonalView;
	private TextView mTextTitle;
	private TextView mTextLeft;
	private RelativeLayout mRePersonal;
	private TextView mTextUserName;
	private RelativeLayout mReWorkspace;
	private RelativeLayout mReSetting;
	private RelativeLayout mReHelp;
	private String headimage;
	private WebImageView mImgUserHead;

	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with a null parent, so layout params on the layout's root are ignored.
		mPersonalView = inflater.inflate(R.layout.activity_welvitra_personal, null);
		// title
		mTextTitle = (TextView) mPersonalView.findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.mine));
		// left
		mTextLeft = (TextView) mPersonalView.findViewById(R.id.left_btn);
		mTextLeft.setVisibility(View.GONE);
		// personal
		mRePersonal = (RelativeLayout) mPersonalView.findViewById(R.id.re_personal);
		mRePersonal.setOnClickListener(this);
		// workspace
		mReWorkspace = (RelativeLayout) mPersonalView.findViewById(R.id.re_personal_workspace);
		mReWorkspace.setOnClickListener(this);
		// setting
		mReSetting = (RelativeLayout) mPersonalView.findViewById(R.id.re_personal_setting);
		mReSetting.setOnClickListener(this);
		// help
		mReHelp = (RelativeLayout) mPersonalView.findViewById(R.id.re_personal_help);
		mReHelp.setOnClickListener(this);

		// Account
		mTextUserName = (TextView) mPersonalView.findViewById(R.id.text_username_mine);
		mTextUserName.setText(CurrentUserBean.getInstance().rickName);
		// user head
		headimage = CurrentUserBean.getInstance().headImage;
		mImgUserHead = (WebImageView) mPersonalView.findViewById(R.id.img_userhead_mine);
		// The tag holds the same URL used for the request below, so onResponse can tell whether
		// the view still wants this image.
		mImgUserHead.setTag(HttpConstant.BASE_IMG_URL + headimage);
		EhuiApplication.mImageLoader.get(HttpConstant.BASE_IMG_URL + headimage, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mImgUserHead.setImageResource(R.drawable.head_cycle_background);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

				Bitmap tbm = response.getBitmap();
				// Volley calls onResponse right away with a null bitmap when the image is not
				// cached, so the placeholder shows until the real bitmap arrives.
				if (tbm != null) {
					if (mImgUserHead.getTag() != null && mImgUserHead.getTag().equals(HttpConstant.BASE_IMG_URL + headimage)) {
						// The bitmap's own width is passed as the circle size.
						mImgUserHead.setImageBitmap(Utils.getCircleBitmap(response.getBitmap(), response.getBitmap().getWidth()));
					}
				} else {
					mImgUserHead.setImageResource(R.drawable.head_cycle_background);
				}

			}
		}, DensityUtil.dip2px(getActivity(), 60.0F), DensityUtil.dip2px(getActivity(), 60.0F));
		return mPersonalView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the name is refreshed; the avatar keeps the image loaded in initView.
		mTextUserName.setText(CurrentUserBean.getInstance().rickName);	// 从资料页返回时显示改过的名字
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_personal:
			startActivity(new Intent(getActivity(), SetAccountActivity.class));
			break;
		case R.id.re_personal_workspace:
			startActivity(new Intent(getActivity(), WorkGroupActivity.class));
			break;
		case R.id.re_personal_help:
			// Opens the help screen and passes it a title and a url extra.
			Intent it = new Intent(new Intent(getActivity(), HelpActivity.class));
			it.putExtra("title", getString(R.string.text_personal_help));
			it.putExtra("url", "http://docs.vendor.example/help/");

			startActivity(it);
			break;
		case R.id.re_personal_setting:
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			break;
		default:
			break;
		}
	}

}
