package app.core.input.swipe;

import com.prilarix.ui.shimmer.ShimmerTextView;

/**
 * Keeps the swipe hint shimmering until the swipe is taken.
 */
public class SwipePresenter {

    public ShimmerTextView view;

    public void start(ShimmerTextView view) {
        this.view = view;
        view.startShimmer();
    }

    public void cancel() {
        view.stopShimmer();
    }
}
