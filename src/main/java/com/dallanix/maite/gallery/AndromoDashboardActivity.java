package com.dallanix.maite.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;

/**
 * The app's start screen: one entry per gallery section, each opening that section's index.
 */
public class AndromoDashboardActivity extends Activity {

	// The sections, in dashboard order; IndexActivityHelper finds an index screen's position here.
	static final String[] SECTION_TITLES = { "Galeria 1", "Galeria 2" };
	/**
	 * Kept index-aligned with SECTION_TITLES, because a click's list position indexes this array
	 * directly. A title without a matching activity throws ArrayIndexOutOfBoundsException on
	 * click.
	 */
	static final Class<?>[] SECTION_ACTIVITIES = { Gallery7552_Index.class, Gallery7553_Index.class };

	/**
	 * Brings the dashboard back to the front, closing the screens opened above it.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, AndromoDashboardActivity.class);
		// CLEAR_TOP finishes the activities above a running dashboard instead of stacking a new
		// dashboard on them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.app_name));

		ListView sections = (ListView) findViewById(R.id.dashboard);
		sections.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SECTION_TITLES));
		sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position comes from the adapter over SECTION_TITLES, so it is always a valid
				// title index.
				startActivity(new Intent(AndromoDashboardActivity.this, SECTION_ACTIVITIES[position]));
			}
		});
	}
}
