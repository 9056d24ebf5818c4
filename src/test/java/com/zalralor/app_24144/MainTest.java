/*
 * Robolectric tests of Main's launch screen. Before each test, Main is built through its full
 * lifecycle, and the first child of the content root is taken as the screen. The screen's child 1
 * is the navigation bar and its child 0 is the control that opens the social-network dialog. The
 * tests check the bar's captions and backgrounds, and that clicks start the expected activities,
 * some of them for a result. Robolectric records each started activity in a queue, and each test
 * reads that queue.
 */
package com.zalralor.app_24144;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.userActions.OnSocialClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Main main;
	private ViewGroup screen;
	private ViewGroup bar;

	/** Launches Main as a launcher does. */
	@Before
	public void launch() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		// The layout Main sets as its content view is the single child of android.R.id.content, so
		// child 0 is the screen itself.
		screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		bar = (ViewGroup) screen.getChildAt(1);
	}

	/**
	 * Each bar entry is a wrapper group whose first child is the clickable button; the caption
	 * TextView with R.id.text sits inside that button.
	 */
	private View button(int index) {
		return ((ViewGroup) bar.getChildAt(index)).getChildAt(0);
	}

	private String startedActivity(android.app.Activity from) {
		// getNextStartedActivity takes the oldest recorded start off the queue, so each call
		// checks exactly one start and later calls see later ones.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void barShowsFourTabsAndMoreWithMainCurrent() {
		String[] captions = { "Home", "Recent Activity", "Accounts", "News", "More" };
		assertEquals(captions.length, bar.getChildCount());
		for (int i = 0; i < captions.length; i++)
			assertEquals(captions[i], ((TextView) button(i).findViewById(R.id.text)).getText().toString());
		// The current tab (Main, index 0) gets a plain GradientDrawable, while every other tab
		// gets a StateListDrawable that reacts to presses.
		assertTrue(button(0).getBackground() instanceof GradientDrawable);
		assertTrue(button(1).getBackground() instanceof StateListDrawable);
	}

	@Test
	public void tabButtonOpensItsSection() {
		button(2).performClick();
		assertEquals(SocialAccounts.class.getName(), startedActivity(main));
	}

	@Test
	public void moreListsTheRemainingTabsWhichOpenTheirSections() {
		button(4).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		More more = Robolectric.buildActivity(More.class, intent).setup().get();
		ListView list = more.getListView();
		// More lists two entries: position 0 opens SocialAccounts and position 1, captioned
		// "Friends", opens RecentActivity.
		assertEquals(2, list.getCount());
		assertEquals("Friends", list.getItemAtPosition(1));
		list.performItemClick(null, 0, 0);
		assertEquals(SocialAccounts.class.getName(), startedActivity(more));
		list.performItemClick(null, 1, 1);
		assertEquals(RecentActivity.class.getName(), startedActivity(more));
	}

	@Test
	public void eachNetworkOpensItsLogInScreenForResult() {
		Class<?>[] screens = { FacebookLogin.class, FoursquareLogin.class, WeiboLogin.class, RenrenLogin.class };
		Intent facebook = null;
		for (int i = 0; i < screens.length; i++) {
			// The dialog closes after each choice, so every pass clicks the screen's control again
			// to get a fresh dialog and picks item i from it.
			screen.getChildAt(0).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			String caption = dialog.getListView().getItemAtPosition(i).toString();
			dialog.getListView().performItemClick(null, i, i);
			assertFalse(dialog.isShowing());
			IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(Main.SOCIAL_LOGIN_REQUEST, started.requestCode);
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			// The accountType extra is the lowercased caption, for example "Facebook" becomes
			// "facebook".
			assertEquals(caption.toLowerCase(), started.intent.getStringExtra(IntentExtras.get("accountType")));
			// Only the first pass's intent is kept, so the login screen below is launched exactly
			// as Facebook's entry would launch it.
			facebook = i == 0 ? started.intent : facebook;
		}
		FacebookLogin login = Robolectric.buildActivity(FacebookLogin.class, facebook).setup().get();
		assertEquals("facebook", ((TextView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}

	@Test
	public void unknownCaptionOpensSocialAccounts() {
		// A single "Twitter" caption matches no known network, so the listener falls back to
		// SocialAccounts and still uses the request code it was given, 5, rather than Main's.
		DialogOptionsListAdapter adapter = new DialogOptionsListAdapter(main, new String[] { "Twitter" });
		AlertDialog dialog = new AlertDialog.Builder(main).setAdapter(adapter, null).show();
		new OnSocialClickListener(adapter, 5).onClick(dialog, 0);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(5, started.requestCode);
		assertEquals(SocialAccounts.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("twitter", started.intent.getStringExtra(IntentExtras.get("accountType")));
		assertFalse(dialog.isShowing());
	}
}
