/*
 * Shows a swipeable series of full-screen guide images and, on the last page only, a button that
 * opens the login screen and closes this screen. onCreate inflates the layout and attaches the
 * inner adapter. The adapter builds each page on demand from the fixed drawable array, adds it to
 * the pager container itself, and removes it again when the pager discards it.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvitra.R;

/**
 * 引导页：首次安装时展示，最后一页进入登录
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Order and count of the pages: adding a drawable adds a page, and the login button moves to
	 * whichever page is last.
	 */
	private static final int[] PAGES = { R.drawable.guide_img1, R.drawable.guide_img2, R.drawable.guide_img3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		ViewPager guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setAdapter(new GuideAdapter());
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is returned as its own key from instantiateItem, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(GuideActivity.this);
			ImageView image = new ImageView(GuideActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(PAGES[position]);
			page.addView(image);
			// With the three drawables, only position 2 gets the button.
			if (position == PAGES.length - 1) {
				Button go_login = new Button(GuideActivity.this);
				go_login.setText(R.string.go_login);
				go_login.setBackgroundResource(R.drawable.go_login_bg);
				go_login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GuideActivity.this, LoginActivity.class));
						// Finishing drops the guide from the back stack, so Back from login does
						// not return here.
						finish();
					}
				});
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				// Raw pixels, not dp, so the visible gap varies with screen density.
				lp.bottomMargin = 120;
				page.addView(go_login, lp);
			}
			// The adapter must add the page to the container itself; the pager only receives the
			// returned key.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is the page view returned by instantiateItem, so this cast always holds.
			container.removeView((View) object);
		}
	}
}
