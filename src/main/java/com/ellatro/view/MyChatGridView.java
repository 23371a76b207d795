/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, so the grid reports its full content
 * height and shows every row without scrolling.
 */
package com.ellatro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、显示全部行的GridView(用在ScrollView中)
 */
public class MyChatGridView extends GridView {

	public MyChatGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
