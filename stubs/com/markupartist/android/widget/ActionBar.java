/*
 * Stand-in for the ActionBar widget of an outside library that no package registry serves,
 * written from this app's calls to it: a title and a row of action buttons, the home action
 * first. Its members keep the short names that the app calls.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

	private final TextView title;
	private int selectedIndex = -1;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setPadding(12, 0, 12, 0);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
	}

	/** Shows the title. */
	public void a(String text) {
		title.setText(text);
	}

	/** Makes an action without an id. */
	public e h() {
		return new e(getContext(), NO_ID);
	}

	/** Makes an action with the given view id. */
	public e c(int id) {
		return new e(getContext(), id);
	}

	/** Sets the home action, shown before the title. */
	public void b(e action) {
		addView(action, 0);
	}

	/** Adds an action button after the title. */
	public void a(e action) {
		addView(action);
	}

	/** Keeps the index of the current dashboard section. */
	public void b(int index) {
		selectedIndex = index;
	}
}
