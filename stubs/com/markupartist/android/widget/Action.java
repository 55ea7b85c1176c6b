/*
 * Stand-in for the action button class of the ActionBar widget library (see ActionBar), written
 * from this app's calls: a button showing an icon, which starts an intent or calls a listener.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

public class Action extends ImageButton {

	Action(Context context, int id) {
		super(context);
		setId(id);
	}

	/** Sets the icon. */
	public Action setIcon(int iconResId) {
		setImageResource(iconResId);
		return this;
	}

	/** Starts the intent when clicked. */
	public Action setIntent(final Intent intent) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getContext().startActivity(intent);
			}
		});
		return this;
	}

	/** Calls the listener when clicked. */
	public Action setClickListener(OnClickListener listener) {
		setOnClickListener(listener);
		return this;
	}
}
