package com.zalralor.helpers;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Makes the backgrounds of the navigation bar's buttons.
 */
public final class ThemeManager {

	/** The colour of a selected or pressed button. */
	private static final int SELECTED_COLOR = 0xFF3F6FA8;

	/** The colour of a button at rest. */
	private static final int NORMAL_COLOR = 0xFF2B2B2B;

	/** The colour that the gradient fades to. */
	private static final int SHADE_COLOR = 0xFF101010;

	private ThemeManager() {
	}

	/**
	 * Gets the background of a navigation button.
	 *
	 * @param selected whether the button is selected
	 * @param alpha the alpha, 0 to 255
	 * @param top whether the bar is at the top, which turns the gradient round
	 * @return the drawable
	 */
	public static Drawable getNavigationBackground(boolean selected, int alpha, boolean top) {
		GradientDrawable background = new GradientDrawable(
				top ? GradientDrawable.Orientation.BOTTOM_TOP : GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { selected ? SELECTED_COLOR : NORMAL_COLOR, SHADE_COLOR });
		background.setAlpha(alpha);
		return background;
	}

	/**
	 * Gets the background of a navigation button that is not selected: the selected look while it
	 * is pressed, else the normal look.
	 *
	 * @param alpha the alpha, 0 to 255
	 * @param top whether the bar is at the top
	 * @return the drawable
	 */
	public static Drawable getNavigationColorStates(int alpha, boolean top) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, getNavigationBackground(true, alpha, top));
		states.addState(new int[0], getNavigationBackground(false, alpha, top));
		return states;
	}
}
