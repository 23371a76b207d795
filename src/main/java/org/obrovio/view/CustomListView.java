/*
 * A ListView with a pull-down refresh header and a tap-to-load footer. Pulling while the list is
 * at its top exposes the header through negative top padding and moves a state machine from DONE
 * through PULL_TO_REFRESH or RELEASE_TO_REFRESH to REFRESHING, which calls the refresh listener;
 * onRefreshComplete returns it to DONE. The footer starts hidden and loads only when allowed and
 * shown, and onLoadMoreComplete must follow before another load.
 */
package org.obrovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvitra.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击底部加载更多的ListView。
 * 刷新头(layout head)是第0个头部，所以调用者的position要减去它。
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * PULL_TO_REFRESH and RELEASE_TO_REFRESH are pulls below and at or past the header height;
	 * REFRESHING keeps the header fully shown until onRefreshComplete.
	 */
	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView, mLastUpdatedTextView;
	private int mHeadHeight;
	private int mState = DONE;
	/**
	 * True while a gesture counts as a pull, from the DOWN or the first MOVE seen with the header
	 * first visible; mStartY holds y at that moment.
	 */
	private boolean mIsRecord;
	private int mStartY;

	/** 底部：外层容器隐藏内容后高度为0 */
	private View mFootContent;
	private ProgressBar mFootProgressBar;
	private TextView mLoadMoreTextView;
	private boolean mCanLoadMore;
	private boolean mIsLoading;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.head, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED specs give the header's natural height before it is attached, which the
		// padding math needs.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		mLastUpdatedTextView.setVisibility(View.GONE);
		updateHead(0);
		addHeaderView(mHeadView, null, false);

		FrameLayout footView = new FrameLayout(context);
		mFootContent = inflater.inflate(R.layout.listfooter_more, footView, false);
		footView.addView(mFootContent);
		mFootProgressBar = (ProgressBar) mFootContent.findViewById(R.id.pull_to_refresh_progress);
		mLoadMoreTextView = (TextView) mFootContent.findViewById(R.id.load_more);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap loads only when loading is allowed, none is running, a listener is set and
				// the content is visible; mIsLoading then blocks repeat taps until
				// onLoadMoreComplete.
				if (mCanLoadMore && !mIsLoading && mLoadMoreListener != null
						&& mFootContent.getVisibility() == View.VISIBLE) {
					mIsLoading = true;
					mFootProgressBar.setVisibility(View.VISIBLE);
					mLoadMoreTextView.setText(R.string.p2refresh_doing_end_refresh);
					mLoadMoreListener.onLoadMore();
				}
			}
		});
		onLoadMoreComplete();
		hidenLoadMoreView();
		addFooterView(footView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public void showLoadMoreView() {
		mFootContent.setVisibility(View.VISIBLE);
	}

	public void hidenLoadMoreView() {
		mFootContent.setVisibility(View.GONE);
	}

	public void onRefreshComplete() {
		// Ends REFRESHING, shows the last update time under the header and hides the header again.
		mState = DONE;
		mLastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
		updateHead(0);
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
		mFootProgressBar.setVisibility(View.GONE);
		mLoadMoreTextView.setText(R.string.p2refresh_end_click_load_more);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While REFRESHING or with no refresh listener, touches go straight to normal list
		// handling.
		if (mRefreshListener != null && mState != REFRESHING) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsRecord = getFirstVisiblePosition() == 0;
				mStartY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsRecord && getFirstVisiblePosition() == 0) {
					mIsRecord = true;
					mStartY = y;
				}
				if (mIsRecord) {
					// Only a third of the finger travel shows: pulling 240 px exposes 80 px, which
					// with a 60 px header is past its height, so the state becomes
					// RELEASE_TO_REFRESH.
					int pulled = (y - mStartY) / RATIO;
					if (pulled > 0) {
						mState = pulled >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						updateHead(pulled);
						// Pinning the list to position 0 and returning without calling super keeps
						// the list itself from scrolling during the pull.
						setSelection(0);
						return true;
					} else if (mState != DONE) {
						mState = DONE;
						updateHead(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsRecord = false;
				// Release past the header height starts refreshing with the header fully shown;
				// release short of it just hides the header.
				if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					updateHead(mHeadHeight);
					mRefreshListener.onRefresh();
				} else if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					updateHead(0);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/** 按状态更新头部，shown为头部露出的高度 */
	private void updateHead(int shown) {
		// Top padding of shown minus header height hides the header at 0 and shows it fully at
		// mHeadHeight; with a 60 px header, shown 20 gives padding -40.
		mHeadView.setPadding(0, shown - mHeadHeight, 0, 0);
		mHeadProgressBar.setVisibility(mState == REFRESHING ? View.VISIBLE : View.GONE);
		mArrowImageView.setVisibility(mState == REFRESHING ? View.GONE : View.VISIBLE);
		int tips = R.string.p2refresh_pull_to_refresh;
		if (mState == RELEASE_TO_REFRESH) {
			tips = R.string.p2refresh_release_refresh;
		} else if (mState == REFRESHING) {
			tips = R.string.p2refresh_doing_head_refresh;
		}
		mTipsTextView.setText(tips);
		// 箭头：松开刷新时朝上
		mArrowImageView.setRotation(mState == RELEASE_TO_REFRESH ? 180 : 0);
	}
}
