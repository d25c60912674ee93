/*
 * Touch listener that turns a right swipe, as detected by SwipeTouchListener, into a call to
 * SwipeConfirmationActivity.onSwipedRight.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.content.Context;

import gesture.SwipeTouchListener;

public class SwipeFeedback extends SwipeTouchListener {

    public final SwipeConfirmationActivity activity;

    public SwipeFeedback(SwipeConfirmationActivity activity, Context ctx) {
        super(ctx);

        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        activity.onSwipedRight();
    }
}
