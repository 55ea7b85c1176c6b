/*
 * Stand-in for the app's bridge to an ad service, which is not rebuilt here. It gives an empty ad
 * slot and attaches no controller, so the screens' ad code runs and no ad is shown.
 */
package com.dallanix.maite.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

final class AdHelper {

	/** An empty ad slot. */
	static View inflateAdView(LayoutInflater inflater) {
		return new LinearLayout(inflater.getContext());
	}

	static boolean shouldAttachController(Context context) {
		return false;
	}

	static void attachController(View adView, Object[] listeners) {
	}

	static void attachScaledController(View adView, Object[] listeners) {
	}

	static Object[] getAdViewListeners() {
		return new Object[0];
	}
}
