package com.dallanix.maite.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the screen tests share: waiting for background decoding, reading the screen, the long-press
 * menu and the share chooser.
 */
final class Screens {

	/**
	 * Runs the main looper until the condition holds, for work that takes real time: decoding off
	 * the main thread, and animations timed by the wall clock.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of 10 ms. Sleeping lets background threads run, and idling runs what
		// they post back and advances the looper clock by as much.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// One more check, so a condition that never held fails here.
		assertTrue(condition.call());
	}

	/** The colour of a placeholder photo, decoded straight from its asset. */
	static int colourOf(Context context, String asset) throws IOException {
		// Pixel (1, 1) is the point every test compares.
		return BitmapFactory.decodeStream(context.getAssets().open(asset)).getPixel(1, 1);
	}

	/** Whether a shown view below root has this text. */
	static boolean showsText(View root, String text) {
		// Only shown views count, so hidden text doesn't match.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (showsText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Long-presses the view, then picks the item with this title from the menu that opens. */
	static void longPressAndPick(View view, String title) {
		assertTrue(view.performLongClick());
		// Runs the posted work so the menu dialog is open before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(items.getAdapter().getItem(i).toString())) {
				// Picks by title, not position, so the order of the menu items doesn't matter.
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** The photo that a share chooser sends, after checking it wraps ACTION_SEND of a JPEG. */
	static Uri sharedPhoto(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent sits inside the chooser as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}
}
