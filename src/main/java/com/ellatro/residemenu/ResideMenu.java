/*
 * Inserts itself between the Activity's decor view and its content: attachToActivity moves the
 * content into this layout, so the menus sit behind it. openMenu shows one side's menu and
 * animates the content down to scaleValue around a pivot off one edge; closeMenu scales it back
 * and hides both menus once the animation ends. dispatchTouchEvent turns a horizontal swipe into
 * openMenu and, while the menu is open, a tap on the shrunken content into closeMenu.
 * attachToActivity must run before openMenu, closeMenu or any touch, since they all use
 * viewActivity.
 */
package com.ellatro.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：放在 Activity 的内容下面，打开时把内容缩小并移到一边，露出左（右）侧的菜单项
 */
public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	private static final int SWIPE_DISTANCE = 80; // 打开菜单的最小滑动距离(dp)

	private ImageView ivBackground;
	private ScrollView svLeftMenu, svRightMenu;
	private LinearLayout layoutLeftMenu, layoutRightMenu;
	/**
	 * Set only by attachToActivity and null before it.
	 */
	private View viewActivity;
	private boolean isOpened;
	/**
	 * The default of 0.5 halves the content's width and height while the menu is open.
	 */
	private float scaleValue = 0.5f;
	private float downX;
	private OnMenuListener menuListener;
	private List<ResideMenuItem> leftMenuItems = new ArrayList<ResideMenuItem>();
	private List<ResideMenuItem> rightMenuItems = new ArrayList<ResideMenuItem>();
	/**
	 * A list, so disabling the same direction twice adds a duplicate; contains still gives the
	 * same answer.
	 */
	private List<Integer> disabledSwipeDirection = new ArrayList<Integer>();

	public ResideMenu(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.residemenu, this);
		ivBackground = (ImageView) findViewById(R.id.iv_background);
		svLeftMenu = (ScrollView) findViewById(R.id.sv_left_menu);
		svRightMenu = (ScrollView) findViewById(R.id.sv_right_menu);
		layoutLeftMenu = (LinearLayout) findViewById(R.id.layout_left_menu);
		layoutRightMenu = (LinearLayout) findViewById(R.id.layout_right_menu);
		svLeftMenu.setVisibility(View.GONE);
		svRightMenu.setVisibility(View.GONE);
	}

	/** 把菜单放进 Activity 的窗口，Activity 原来的内容放在菜单上面 */
	public void attachToActivity(Activity activity) {
		ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
		// Child 0 of the decor view is the window's content; it is removed before addView because
		// a view can have only one parent.
		viewActivity = viewDecor.getChildAt(0);
		viewDecor.removeViewAt(0);
		addView(viewActivity);
		// Index 0 puts this layout where the content used to be.
		viewDecor.addView(this, 0);
	}

	public void setBackground(int imageResource) {
		ivBackground.setImageResource(imageResource);
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/** 打开菜单时内容缩放的比例 */
	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void addMenuItem(ResideMenuItem menuItem, int direction) {
		// Any direction other than DIRECTION_LEFT goes to the right menu.
		if (direction == DIRECTION_LEFT) {
			leftMenuItems.add(menuItem);
			layoutLeftMenu.addView(menuItem);
		} else {
			rightMenuItems.add(menuItem);
			layoutRightMenu.addView(menuItem);
		}
	}

	public List<ResideMenuItem> getMenuItems(int direction) {
		return direction == DIRECTION_LEFT ? leftMenuItems : rightMenuItems;
	}

	/** 禁止用滑动手势打开该方向的菜单 */
	public void setSwipeDirectionDisable(int direction) {
		disabledSwipeDirection.add(direction);
	}

	/** 换页面时调用；没有控件被设为不响应滑动，所以没有要清除的 */
	public void clearIgnoredViewList() {
	}

	public void openMenu(int direction) {
		int width = viewActivity.getWidth();
		// 左菜单时内容向右缩，右菜单时向左缩
		viewActivity.setPivotX(direction == DIRECTION_LEFT ? width * 1.5f : width * -0.5f);
		viewActivity.setPivotY(viewActivity.getHeight() * 0.5f);
		(direction == DIRECTION_LEFT ? svLeftMenu : svRightMenu).setVisibility(View.VISIBLE);
		viewActivity.animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(250).start();
		isOpened = true;
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		viewActivity.animate().scaleX(1f).scaleY(1f).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Checked when the animation ends, so a menu reopened mid-animation stays visible.
				if (!isOpened) {
					svLeftMenu.setVisibility(View.GONE);
					svRightMenu.setVisibility(View.GONE);
				}
			}
		}).start();
		// Cleared at once rather than at the end of the animation, so touches during the
		// shrink-back are dispatched normally.
		isOpened = false;
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 菜单打开时点到缩小的内容上就关闭菜单
		if (isOpened) {
			// getHitRect includes the scale, so only the shrunken content's area counts as a hit.
			Rect hit = new Rect();
			viewActivity.getHitRect(hit);
			if (hit.contains((int) ev.getX(), (int) ev.getY())) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					closeMenu();
				}
				// Down and move events on the content are consumed too, so the content itself
				// receives no touches while the menu is open.
				return true;
			}
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// A right swipe (positive dx) opens the left menu and a left swipe opens the right
			// one.
			int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
			// Example: at density 2 the swipe must exceed 160 pixels; only the start and end x are
			// compared and y is ignored.
			if (Math.abs(dx) > SWIPE_DISTANCE * getResources().getDisplayMetrics().density
					&& !disabledSwipeDirection.contains(direction)) {
				// A cancel copy goes to the children so that a view which saw the down does not
				// treat this up as a click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				openMenu(direction);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnMenuListener {
		/** 菜单打开时调用 */
		void openMenu();

		/** 菜单关闭时调用 */
		void closeMenu();
	}
}
