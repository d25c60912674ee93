/*
 * Builds a two-second alpha animation fading from transparent to opaque.
 */
package app.animation;

import android.view.animation.AlphaAnimation;

public class FadeAnimation
{
	public AlphaAnimation animation;

	public FadeAnimation()
	{
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(2000);
	}
}
