package com.dallanix.maite.gallery;

/**
 * A helper implementation of the {@link PinchListener} interface
 * that accepts every scale event.
 */
public class DefaultPinchListener implements PinchListener 
{

	/**
	 * Accepting every event means previousEvent advances on each move, so each scale factor is
	 * frame to frame.
	 */
	@Override
	public boolean onScale(PinchGestureDetector detector) 
	{
		return true;
	}

}
