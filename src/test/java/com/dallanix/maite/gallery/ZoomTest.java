/*
 * Drives zoom and pan on page 0 of the Gallery7552 pager with touch-screen events sent 50 ms
 * apart, and checks the rules beneath them on bare views laid out at 320 by 400. The pager checks
 * cover pinch and double-tap scaling, paging locked while zoomed, and a drag that moves the image
 * until its edge and then drags the pager. The bare-view checks cover fit and centring, the zoom
 * ceiling, pan limits and the pinch detector's edge band. Scale and placement are read back
 * through getScale and the image matrix.
 */
package com.dallanix.maite.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Zoom and pan, by touches sent to a page of a running pager, and the rules beneath them. */
@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

	private Gallery7552 gallery;
	private PhotoViewPager pager;
	private PhotoPagerImageView photo;
	private long down;

	@Before
	public void openPager() throws Exception {
		// The pager opens at photo 0, and the test waits until that page's photo is decoded before
		// any touch is sent.
		gallery = Robolectric.buildActivity(Gallery7552.class,
				new Intent(RuntimeEnvironment.getApplication(), Gallery7552.class).putExtra("index_position", 0)).setup().get();
		pager = gallery.viewPager;
		photo = ((PhotoViewerFragment) gallery.pagerAdapter.instantiateItem(pager, 0)).getImageView();
		Screens.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		// down is the running clock for send, which moves it on by 50 ms before each event.
		down = SystemClock.uptimeMillis();
	}

	/** A touch event with one pointer per x, y pair, as a touch screen sends it. */
	private static MotionEvent event(long downTime, long time, int action, float... xy) {
		// Each x, y pair is one pointer whose id equals its index; the integer division drops an
		// odd trailing value.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// No meta or button state, precision 1 in x and y, device 0, no edge flags, source touch
		// screen.
		return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Sends the event to the pager 50 ms after the one before. */
	private void send(int action, float... xy) {
		down += 50;
		// downTime and eventTime are both the new clock value.
		pager.dispatchTouchEvent(event(down, down, action, xy));
	}

	/**
	 * Pointer index 1 is packed above the action bits, so these are the down and the up of the
	 * second finger.
	 */
	private static final int SECOND_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int SECOND_POINTER_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/** Two fingers above each other about (160, 200), starting gap apart, each moving by step five times. */
	private void pinch(float gap, float step) {
		// Finger 0 starts above the centre and finger 1 below; each move adds step to both, so the
		// gap grows by 2 × step per move, and pinch(40, 10) ends 140 apart.
		send(MotionEvent.ACTION_DOWN, 160, 200 - gap / 2);
		send(SECOND_POINTER_DOWN, 160, 200 - gap / 2, 160, 200 + gap / 2);
		for (int i = 1; i <= 5; i++) {
			send(MotionEvent.ACTION_MOVE, 160, 200 - gap / 2 - step * i, 160, 200 + gap / 2 + step * i);
		}
		send(SECOND_POINTER_UP, 160, 200 - gap / 2 - step * 5, 160, 200 + gap / 2 + step * 5);
		send(MotionEvent.ACTION_UP, 160, 200 - gap / 2 - step * 5);
	}

	/** Double-taps the middle of the photo and waits until the zoom reaches scale. */
	private void doubleTapZoomsTo(final float scale) throws Exception {
		send(MotionEvent.ACTION_DOWN, 160, 200);
		send(MotionEvent.ACTION_UP, 160, 200);
		send(MotionEvent.ACTION_DOWN, 160, 200);
		send(MotionEvent.ACTION_UP, 160, 200);
		// ZoomAnimation steps by wall-clock time, so waitFor's real sleeps are what let the scale
		// reach the target.
		Screens.waitFor(() -> Math.abs(photo.getScale() - scale) < 0.001F);
	}

	private boolean pagingLocked() {
		// Paging counts as locked only when the photo's pager_tag holds TRUE; null or FALSE both
		// read as unlocked.
		return Boolean.TRUE.equals(photo.getTag(R.id.pager_tag));
	}

	/** The photo's bounds on its view. */
	private static RectF bounds(ImageViewTouchBase view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Mapping the bitmap's rectangle through the image matrix gives where the photo lies in
		// view pixels.
		view.getImageMatrix().mapRect(rect);
		return rect;
	}

	@Test
	public void pinchingOutZoomsInAndLocksPagingUntilBackAtOne() {
		pinch(40, 10);
		assertTrue(photo.getScale() > 1.0F);
		assertTrue(pagingLocked());

		// pinch(140, -10) shrinks the gap from 140 back to 40, reversing the first pinch, and must
		// bring the scale back to 1 and unlock paging.
		pinch(140, -10);
		assertEquals(1.0F, photo.getScale(), 0.001F);
		assertFalse(pagingLocked());
	}

	@Test
	public void doubleTapZoomsInAndASecondZoomsBackOut() throws Exception {
		doubleTapZoomsTo(2.0F);
		assertTrue(pagingLocked());

		doubleTapZoomsTo(1.0F);
		assertFalse(pagingLocked());
	}

	@Test
	public void dragWhileZoomedMovesTheImageThenPastItsEdgeTurnsThePage() throws Exception {
		doubleTapZoomsTo(2.0F);
		float left = bounds(photo).left;
		// Moving from x 300 to 220 in 20-pixel steps must scroll the zoomed image left without
		// dragging the pager.
		send(MotionEvent.ACTION_DOWN, 300, 200);
		for (int x = 280; x >= 220; x -= 20) {
			send(MotionEvent.ACTION_MOVE, x, 200);
		}
		assertTrue(bounds(photo).left < left);
		assertFalse(pager.isFakeDragging());

		// Going on to x 20 brings the image's right edge to the view's right edge, after which the
		// pager must be fake-dragging.
		for (int x = 200; x >= 20; x -= 20) {
			send(MotionEvent.ACTION_MOVE, x, 200);
		}
		// Moves are whole pixels
		assertEquals(photo.getWidth(), bounds(photo).right, 1.0F);
		assertTrue(pager.isFakeDragging());
		send(MotionEvent.ACTION_UP, 20, 200);
		// Lifting the finger and idling a second lets the pager finish turning to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, pager.getCurrentItem());
	}

	private ImageViewTouch laidOut(Bitmap bitmap) {
		// A bare view with no attributes, given the bitmap and laid out at 320 by 400, apart from
		// any pager.
		ImageViewTouch view = new ImageViewTouch(gallery, null);
		view.setBitmap(bitmap);
		view.layout(0, 0, 320, 400);
		return view;
	}

	@Test
	public void fitsAPhotoCenteredInItsViewNeverEnlargedMoreThanTwice() {
		// 50 × 40 would fit at min(320 / 50, 400 / 40) = 6.4 but is held to 2, giving 100 × 80
		// centred at (110, 160); 640 × 480 fits at 0.5, giving 320 × 240 centred at (0, 80).
		assertEquals(new RectF(110, 160, 210, 240), bounds(laidOut(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888))));
		assertEquals(new RectF(0, 80, 320, 320), bounds(laidOut(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888))));
	}

	@Test
	public void zoomStopsAtTheCeilingAndPanStopsAtTheImagesEdges() {
		ImageViewTouch view = laidOut(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
		// The photo is twice the view's width: the ceiling is 2 x 4
		view.zoomAt(100.0F, 160, 200);
		assertEquals(8.0F, view.getScale(), 0.001F);

		// At user scale 2 the 640 × 480 photo shows at 1 × 0.5 × 2 = full size, larger than the
		// view both ways, so a 1000-pixel scroll either way must stop with an edge on the view's
		// edge.
		view.zoomAt(2.0F, 160, 200);
		view.scrollImageBy(1000, 1000);
		assertEquals(0.0F, bounds(view).left, 0.5F);
		assertEquals(0.0F, bounds(view).top, 0.5F);
		view.scrollImageBy(-1000, -1000);
		assertEquals(320.0F, bounds(view).right, 0.5F);
		assertEquals(400.0F, bounds(view).bottom, 0.5F);
	}

	@Test
	public void pinchStartsOnlyOnceBothFingersLeaveTheScreensEdgeBand() {
		final int[] steps = { 0 };
		PinchGestureDetector detector = new PinchGestureDetector(gallery, new DefaultPinchListener() {
			@Override
			public boolean onScale(PinchGestureDetector d) {
				// steps counts onScale calls, to show when the detector first reports a scale
				// step.
				steps[0]++;
				return true;
			}
		});
		// The first finger starts at the left edge of the screen
		detector.onTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 2, 200));
		detector.onTouchEvent(event(down, down + 10, SECOND_POINTER_DOWN, 2, 200, 160, 200));
		assertFalse(detector.isInProgress());
		detector.onTouchEvent(event(down, down + 20, MotionEvent.ACTION_MOVE, 4, 200, 170, 200));
		assertFalse(detector.isInProgress());
		assertEquals(0, steps[0]);

		// Moving the first finger to x 60 takes both fingers out of the band, and the pinch
		// starts.
		detector.onTouchEvent(event(down, down + 30, MotionEvent.ACTION_MOVE, 60, 200, 180, 200));
		assertTrue(detector.isInProgress());
		// Starting reports no step; this next move is the first onScale call.
		detector.onTouchEvent(event(down, down + 40, MotionEvent.ACTION_MOVE, 50, 200, 200, 200));
		assertEquals(1, steps[0]);
		// Measured against the fingers' gap when the second one went down
		assertEquals(150.0F / 158.0F, detector.getScaleFactor(), 0.001F);
	}

	@Test
	public void aFingerLiftedBeforeADelayedPinchStartsLetsTheOtherMove() {
		// The first finger lands in the screen's edge band, so the pinch waits
		send(MotionEvent.ACTION_DOWN, 2, 200);
		// The second finger lifts before the pinch ever starts, so the remaining finger's move and
		// lift must leave the scale at 1.
		send(SECOND_POINTER_DOWN, 2, 200, 160, 200);
		send(SECOND_POINTER_UP, 2, 200, 160, 200);
		send(MotionEvent.ACTION_MOVE, 4, 200);
		send(MotionEvent.ACTION_UP, 4, 200);
		assertEquals(1.0F, photo.getScale(), 0.001F);
	}
}
