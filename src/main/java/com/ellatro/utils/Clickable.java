/*
 * Text span, drawn in blue_text without underline, that opens SettingsActivity for a name when
 * clicked. The span's own text is looked up in the atFriend map; only a matching key launches the
 * activity, passing the mapped value as userid and the text as username, and a null map or unknown
 * name makes a click do nothing.
 */
package com.ellatro.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ellatro.activity.SettingsActivity;
import com.welvitra.R;

import java.util.Map;

class Clickable extends ClickableSpan {
	private String text;
	private Context context;
	private Map<String,String> atFriend;

	public Clickable(Context cx, String suffix,Map<String,String> atFriend) {
		context = cx;
		text = suffix;
		this.atFriend=atFriend;
	}

	@Override
	public void onClick(View widget) {
		if (atFriend!= null && atFriend.containsKey(text)) {
			Intent intent = new Intent(context, SettingsActivity.class);
			intent.putExtra("userid", atFriend.get(text));
			intent.putExtra("username", text);
			context.startActivity(intent);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.blue_text));
		ds.setUnderlineText(false);
	}
}
