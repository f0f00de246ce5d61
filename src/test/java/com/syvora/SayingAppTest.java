/*
 * Drives MainActivity through what a user does. The tests cover date and random browsing, swipes
 * at the edges, menu actions, dialogs, the ad banner, push settings, and analytics and crash
 * reporting. Each test gets a freshly set-up activity from the field initializer. Helpers read
 * views by id, advance the main looper, press dialog buttons and read the last line that the
 * Airpush, AdView and MobclickAgent classes logged under their tags. The start screen is expected
 * to show 2012-08-02, the day the loader falls back to. The rate and push shared preferences and
 * Java system properties steer the activity, so tests set them before building a new activity.
 */
package com.syvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.syvora.to.DailySayingTO;
import com.syvora.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;

/** The jobs of the app as Robolectric starts it from the manifest: SayingApp, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SayingAppTest {

	/**
	 * Each test instance starts with a resumed, visible activity. Tests that need other
	 * preferences replace it after changing them.
	 */
	private MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return Screen.text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Reads expected values through the same app-wide loader the activity uses, so assertions
	 * follow the database rather than literals.
	 */
	private List<DailySayingTO> daySayings(String day) {
		return SayingApp.get().getDataLoader().getSayingsByDate(DateUtil.getDateObj(day, "yyyy-MM-dd"));
	}

	/**
	 * Advances the paused main looper's clock by one second and runs every task due in that span,
	 * such as settling page scrolls and dialog callbacks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * DatePickerDialog extends AlertDialog, so the date picker's OK button is pressed through here
	 * as well.
	 */
	private static void clickDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/**
	 * Throws if nothing was logged under the tag, because the index is then -1.
	 */
	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Sends down, move and up events 10 ms apart at y 300 straight to the pager's touch listener.
	 * The return value is the listener's answer to the up event, which the tests read as whether
	 * an edge swipe was taken.
	 */
	private boolean fling(float fromX, float toX) {
		View pager = view(R.id.pager);
		View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		touch.onTouch(pager, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		touch.onTouch(pager, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		return touch.onTouch(pager, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/**
	 * The Play Store details link form that started intents are compared against.
	 */
	private static Uri market(String id) {
		return Uri.parse("market://details?id=" + id);
	}

	@Test
	public void startShowsTodaysSayingsOrThoseOfTheFallbackDay() {
		List<DailySayingTO> fallback = daySayings("2012-08-02");
		// The fallback day's first saying has "---" as its author, and the page is expected to
		// show "Anonymous " instead, trailing space included.
		assertEquals("---", fallback.get(0).author);
		View page = Screen.page(activity);
		assertEquals(fallback.get(0).content, Screen.text(page, R.id.tv_content));
		assertEquals("Anonymous ", Screen.text(page, R.id.tv_author));
		// The date button shows the day actually displayed, not the current date.
		assertEquals("2012-08-02", text(R.id.btn_date_pick));
		assertEquals(fallback.size(), ((ViewPager) view(R.id.pager)).getAdapter().getCount());
		// The page indicator is visible in date mode; secondNavigationItemIsRandomMode checks that
		// random mode hides it.
		assertEquals(View.VISIBLE, view(R.id.pageIndicator).getVisibility());
	}

	@Test
	public void browsingFlingsAtTheEdgesAndPageNumber() {
		// On the first page, a left-to-right swipe is expected to be consumed, and a right-to-left
		// one to be left to the pager.
		assertTrue(fling(100, 600));
		assertFalse(fling(600, 100));
		((ViewPager) view(R.id.pager)).setCurrentItem(2);
		// Waiting lets the scroll settle, so the saying number read next belongs to page 2.
		idle();
		assertEquals("#" + daySayings("2012-08-02").get(2).id, text(R.id.tv_saying_num));
		// At index 2 a right-to-left swipe is also expected to be consumed and to show the guide,
		// which is gone two more seconds later.
		assertTrue(fling(600, 100));
		assertEquals(View.VISIBLE, view(R.id.guide).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, view(R.id.guide).getVisibility());
	}

	@Test
	public void pickingADateShowsThatDay() {
		view(R.id.btn_date_pick).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 7 is August, and the label is expected to read
		// 2012-08-05.
		picker.updateDate(2012, 7, 5);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2012-08-05", text(R.id.btn_date_pick));
		assertEquals(daySayings("2012-08-05").get(0).content, Screen.text(Screen.page(activity), R.id.tv_content));
	}

	@Test
	public void secondNavigationItemIsRandomMode() {
		Spinner navigation = Screen.navigation(activity.getWindow().getDecorView());
		// Item 1 of the navigation list is random mode, and waiting runs the work the selection
		// queued.
		navigation.setSelection(1);
		idle();
		ViewPager pager = (ViewPager) view(R.id.pager);
		assertEquals("Random", text(R.id.btn_date_pick));
		assertEquals(View.GONE, view(R.id.pageIndicator).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.tv_saying_num).getVisibility());
		// In random mode the pager holds one page for each saying in the database.
		assertEquals(SayingApp.get().getDataLoader().getAllSayingsCnt(), pager.getAdapter().getCount());
		int before = pager.getCurrentItem();
		// In random mode the date button jumps to a random page, which may be the current one, so
		// up to five clicks are tried until the page changes.
		for (int i = 0; i < 5 && pager.getCurrentItem() == before; i++) {
			view(R.id.btn_date_pick).performClick();
			idle();
		}
		// Position p shows the saying with id p + 1; for example, position 0 shows #1.
		int id = pager.getCurrentItem() + 1;
		assertEquals("#" + id, text(R.id.tv_saying_num));
		assertEquals(SayingApp.get().getDataLoader().getSayingById(id).content, Screen.text(Screen.page(activity), R.id.tv_content));
		// Back in date mode, the fallback day is shown again instead of "Random".
		navigation.setSelection(0);
		idle();
		assertEquals("2012-08-02", text(R.id.btn_date_pick));
	}

	@Test
	public void cutifyWithoutCompanionTogglesPromotion() {
		// Without the companion package, Cutify swaps the content for a promotion panel. The
		// panel's download button opens the Play Store app on the companion's page.
		Screen.click(activity, "Cutify");
		assertEquals(View.VISIBLE, view(R.id.show_cutie_adv).getVisibility());
		assertEquals(View.GONE, view(R.id.show_content).getVisibility());
		view(R.id.btn_cutie_down).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(market(Constants.PACKAGE_NAME_CUTIE), market.getData());
		assertEquals("com.android.vending", market.getPackage());
		view(R.id.btn_cutie_cancel).performClick();
		assertEquals(View.VISIBLE, view(R.id.show_content).getVisibility());
		// The first tap shows the promotion and the second hides it again, so the item toggles.
		Screen.click(activity, "Cutify");
		Screen.click(activity, "Cutify");
		assertEquals(View.GONE, view(R.id.show_cutie_adv).getVisibility());
	}

	@Test
	public void cutifyWithCompanionLaunchesItWithTheSaying() {
		PackageInfo companion = new PackageInfo();
		companion.packageName = Constants.PACKAGE_NAME_CUTIE;
		// With the companion registered in the package manager, Cutify is expected to start its
		// launcher activity with the current saying as the text extra and no promotion.
		shadowOf(activity.getPackageManager()).installPackage(companion);
		Screen.click(activity, "Cutify");
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.csms.activities.LauncherActivity", launch.getComponent().getClassName());
		assertEquals(daySayings("2012-08-02").get(0).content, launch.getStringExtra("text"));
		assertEquals(View.GONE, view(R.id.show_cutie_adv).getVisibility());
	}

	@Test
	public void shareIntentFollowsThePage() throws Exception {
		((ViewPager) view(R.id.pager)).setCurrentItem(1);
		idle();
		// The share model is looked up by reflection with a null history file name, the key under
		// which the share provider's model is expected; its intent must follow page 1.
		Object model = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
				ClassParameter.from(Context.class, activity), ClassParameter.from(String.class, null));
		Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("DailySaying", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is page 1's saying with " #DailySaying" appended.
		assertEquals(daySayings("2012-08-02").get(1).content + " #DailySaying", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pushSettingTurnsOffAndOn() {
		// With push on, the item shows the enabled title. Confirming it stores isPushEnable false
		// and calls Airpush.enableSDK with false.
		Screen.click(activity, activity.getString(R.string.str_menu_push_enabled));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertFalse(activity.getSharedPreferences("push", 0).getBoolean("isPushEnable", true));
		assertEquals("enableSDK false", lastLog("Airpush"));
		// The title has flipped to the disabled text. Confirming the enable dialog stores true and
		// calls startPushNotification(false).
		Screen.click(activity, activity.getString(R.string.str_menu_push_disabled));
		assertEquals(activity.getString(R.string.str_alert_enable_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.getSharedPreferences("push", 0).getBoolean("isPushEnable", false));
		assertEquals("startPushNotification false", lastLog("Airpush"));
		// Throws unless the title has flipped back to the enabled text.
		Screen.item(activity, activity.getString(R.string.str_menu_push_enabled));
	}

	@Test
	public void aboutShowsItsDialog() {
		Screen.click(activity, "About");
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.about_title), shadowOf(about).getTitle());
		assertEquals(activity.getString(R.string.about_content), shadowOf(about).getMessage());
	}

	@Test
	public void rateMeOpensTheMarketOrSaysThereIsNone() {
		Screen.click(activity, "Rate Me");
		// The first tap starts the market intent and shows a toast. checkActivities(true) then
		// makes startActivity throw for intents no installed activity handles, so the second tap
		// takes the no-market branch.
		assertEquals(market("com.syvora"), shadowOf(activity).getNextStartedActivity().getData());
		assertEquals(activity.getString(R.string.toast_txt), ShadowToast.getTextOfLatestToast());
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		Screen.click(activity, "Rate Me");
		assertEquals(activity.getString(R.string.toast_nomarket), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratePromptOnExactlyTheFifthLaunch() {
		// With the stored count at 4, the next launch shows no prompt and the one after shows it.
		// A further launch shows none, so the prompt appears once.
		activity.getSharedPreferences("rate", 0).edit().putInt("usecount", 4).commit();
		// Clears the dialogs recorded so far, including any from the field's activity, so only the
		// new launch is seen.
		ShadowDialog.reset();
		activity = Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(activity.getString(R.string.Invite_evaluation), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(market("com.syvora"), shadowOf(activity).getNextStartedActivity().getData());
		ShadowDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backTwiceFinishesAndSearchIsConsumed() {
		// The search key is expected to be consumed. The first back press only shows a
		// confirmation toast; only the second finishes the activity.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.back_confirm), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backShowsTheSmartWallWhenOnlineParameterAndUseCountFit() {
		activity.getSharedPreferences("rate", 0).edit().putInt("usecount", 2).commit();
		// MobclickAgent.getConfigParams reads this system property. It stays set across both the
		// launch and the back press and is cleared in finally so later tests don't see it.
		System.setProperty(Constants.UMENG_SHOW_SMART_WALL_ADS, "true");
		try {
			activity = Robolectric.setupActivity(MainActivity.class);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} finally {
			System.clearProperty(Constants.UMENG_SHOW_SMART_WALL_ADS);
		}
		assertEquals(activity.getString(R.string.smartwall_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		// With use count 2 and the parameter "true", back shows the smart-wall dialog instead of
		// the exit toast.
		assertNull(ShadowToast.getLatestToast());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("startSmartWallAd", lastLog("Airpush"));
	}

	@Test
	public void adBannerLoadsAndCloses() {
		// AdView logs each request it gets, and setup is expected to have requested one. The close
		// button hides the banner and itself and shows the divider line.
		assertTrue(lastLog("AdView").startsWith("loadAd com.google.ads.AdRequest"));
		view(R.id.btnCleanAds).performClick();
		assertEquals(View.GONE, view(R.id.adView).getVisibility());
		assertEquals(View.GONE, view(R.id.btnCleanAds).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.divider_line).getVisibility());
	}

	@Test
	public void bootReappliesThePushSetting() {
		activity.getSharedPreferences("push", 0).edit().putBoolean("isPushEnable", false).commit();
		// The boot broadcast is expected to reapply the stored push setting, here a call to
		// enableSDK with false.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals("enableSDK false", lastLog("Airpush"));
	}

	@Test
	public void analyticsGetsLifecycleEventsAndCrashes() {
		// The controller lets the test drive pause; MobclickAgent logs onPause with the activity's
		// class name.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		assertEquals("onPause com.syvora.MainActivity", lastLog("MobclickAgent"));
		Screen.click(controller.get(), "Cutify");
		assertEquals("onEvent " + Constants.EVENT_SHOW_CUTIFY, lastLog("MobclickAgent"));
		// The handler installed at this point is expected to report the error through
		// MobclickAgent and then exit the process.
		Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
		final SecurityException exited = new SecurityException("exit");
		// Throwing on the exitVM permission turns System.exit into a catchable exception, so the
		// test outlives the handler. This needs a JVM that still lets a security manager be set at
		// run time.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
				if (permission.getName().startsWith("exitVM")) {
					throw exited;
				}
			}
		});
		try {
			crash.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			fail("the process did not exit");
		} catch (SecurityException e) {
			// The identity check counts only the exception thrown for exitVM, not any other
			// SecurityException.
			assertEquals(exited, e);
		} finally {
			// Both the manager and the crash handler are cleared in finally, so neither carries
			// into later tests.
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		// The report is expected to begin with the exception's class and message, in the form
		// Throwable.toString gives.
		assertTrue(lastLog("MobclickAgent").startsWith("reportError java.lang.IllegalStateException: boom"));
	}
}
