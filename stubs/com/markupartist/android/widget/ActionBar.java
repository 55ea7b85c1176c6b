/*
 * Stand-in for the ActionBar widget of an outside library that no package registry serves,
 * written from this app's calls to it: a title and a row of action buttons, the home action
 * first.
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
	public void setTitle(String text) {
		title.setText(text);
	}

	/** Makes an action without an id. */
	public Action newHomeAction() {
		return new Action(getContext(), NO_ID);
	}

	/** Makes an action with the given view id. */
	public Action newAction(int id) {
		return new Action(getContext(), id);
	}

	/** Sets the home action, shown before the title. */
	public void setHomeAction(Action action) {
		addView(action, 0);
	}

	/** Adds an action button after the title. */
	public void addAction(Action action) {
		addView(action);
	}

	/** Keeps the index of the current dashboard section. */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
}
