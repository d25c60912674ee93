/*
 * Turns touches on a view into right-swipe calls: onTouch passes each event to a GestureDetector,
 * its SwipeListener classifies flings, and subclasses implement onSwipeRight.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeTouchListener implements View.OnTouchListener {

  public final GestureDetector detector;

  public SwipeTouchListener(Context ctx) {
    detector = new GestureDetector(ctx, new SwipeListener());
  }

  public abstract void onSwipeRight();

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return detector.onTouchEvent(event);
  }

  public final class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_THRESHOLD = 30;
    private static final int SWIPE_VELOCITY_THRESHOLD = 30;

    @Override
    public boolean onDown(MotionEvent e) {
      // Claiming the down event lets the detector get the rest of the gesture, so onFling can be
      // reached.
      return true;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      float distanceX = e2.getX() - e1.getX();
      float distanceY = e2.getY() - e1.getY();
      // A fling counts if it is mostly horizontal and exceeds 30 px and 30 px/s. For example,
      // dx=-50 and dy=10 is consumed, but it is leftward, so nothing fires.
      if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
        if (distanceX > 0) {
          onSwipeRight();
        }
        return true;
      }
      return false;
    }
  }
}
