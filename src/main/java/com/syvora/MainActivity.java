/*
 * Shows sayings in a ViewPager with a circle indicator, switched by action-bar list navigation
 * between the sayings for one date and a random mode. Each switch replaces pagerAdapter and sets
 * it on the pager, after which the share intent, the date or number label and the indicator are
 * read again from the current item. The options menu launches or advertises a companion app,
 * shares, toggles the push setting, shows the about text and opens the rating page. The "rate"
 * preferences hold a launch counter that drives the rating prompt and the back-press smart-wall
 * dialog.
 */
package com.syvora;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.syvora.data.adapter.DailySayingPagerAdapter;
import com.syvora.data.adapter.NaviAdapter;
import com.syvora.to.DailySayingTO;
import com.syvora.util.AdsUtil;
import com.syvora.util.DateUtil;
import com.syvora.util.LOG;
import com.syvora.widget.MyShareActionProvider;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SherlockFragmentActivity implements
		ActionBar.OnNavigationListener {

	private ViewPager pager;
	private CirclePageIndicator pageIndicator;
	private TextView datePickerBtn;
	private NaviAdapter adapter;
	private DailySayingPagerAdapter pagerAdapter;
	/**
	 * Counts back presses in the current five-second window; it stays 0 or 1, since the second
	 * press finishes and resets it.
	 */
	private int backClickCount;
	private RelativeLayout cutieAdvLayout;
	private RelativeLayout sayingContentLayout;
	private Button cutieDownBtn;
	private Button cutieCancelBtn;
	private MyShareActionProvider actionProvider;
	private TextView sayingNumTv;
	private ImageView guideImg;
	/**
	 * True while the guide image is shown, so repeated edge flings do not stack further hide
	 * callbacks.
	 */
	private boolean guideShowing = false;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it may touch views.
	 */
	private Handler handler;
	/**
	 * Lets the smart-wall dialog appear at most once per activity instance; cleared the first time
	 * it is shown.
	 */
	private boolean showAirpushWall=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the default handler for every thread in the process: the crash is logged, its
		// stack trace is sent to the analytics service, and the process exits with status 0.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e("", "", ex);
				MobclickAgent.reportError(getApplicationContext(),Log.getStackTraceString(ex));
				System.exit(0);
			}
		});

		// The layout must be set before initView looks up its views. initView must run before
		// initActionBar, because the navigation callback registered there reads the views and
		// pagerAdapter that initView sets.
		setContentView(R.layout.main);
		handler = new Handler();
		initView();
		initActionBar();
		AdsUtil.loadAirPush(this);
		AdsUtil.loadAdMob(this);
		// Runs on every onCreate, including recreations of the activity, so each one counts as a
		// launch.
		rateMe(5);
		MobclickAgent.updateOnlineConfig(MainActivity.this);
	}

	private void initView() {
		cutieAdvLayout = (RelativeLayout) findViewById(R.id.show_cutie_adv);
		sayingContentLayout = (RelativeLayout) findViewById(R.id.show_content);
		cutieDownBtn = (Button) findViewById(R.id.btn_cutie_down);
		cutieCancelBtn = (Button) findViewById(R.id.btn_cutie_cancel);
		cutieDownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGooglePlay();
			}
		});
		cutieCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cutieAdvLayout.setVisibility(View.GONE);
				sayingContentLayout.setVisibility(View.VISIBLE);
			}
		});
		pager = (ViewPager) findViewById(R.id.pager);
		// The screen starts in date mode with the sayings for the current date.
		List<DailySayingTO> datas = SayingApp.get().getDataLoader()
				.getSayingsByDate(new Date());
		pagerAdapter = new DailySayingPagerAdapter(getSupportFragmentManager(),
				datas, this, false);
		pager.setAdapter(pagerAdapter);
		// Rebuilds the share intent on each page change, since createShareIntent captures the
		// saying shown at the time it is built; the number label reads pager.getCurrentItem()
		// rather than position.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (actionProvider != null) {
					actionProvider
							.setShareIntent(createShareIntent());
				}
				if(sayingNumTv!=null && pagerAdapter!=null){
					sayingNumTv.setText("#"+pagerAdapter.getSaying(pager.getCurrentItem()).id);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Returning the detector's result means a fling that onFling marks as handled (only at the
		// first or last page) is reported as consumed for that event.
		final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		pageIndicator.setPageColor(getResources().getColor(R.color.page_color));
		pageIndicator.setFillColor(getResources().getColor(
				R.color.fill_page_color));
		pageIndicator.setRadius(getResources().getDimension(
				R.dimen.circle_page_radius));
		pageIndicator.setSnap(false);
		// Attaching the indicator lets it follow the pager; the listener set on the indicator next
		// does the same refresh as the pager listener above.
		pageIndicator.setViewPager(pager);
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (actionProvider != null) {
					actionProvider
							.setShareIntent(createShareIntent());
				}
				if(sayingNumTv!=null && pagerAdapter!=null){
					sayingNumTv.setText("#"+pagerAdapter.getSaying(pager.getCurrentItem()).id);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// These three views must be looked up before showDailySayings, which writes to the date
		// button and hides the number label.
		datePickerBtn = (TextView) findViewById(R.id.btn_date_pick);
		sayingNumTv = (TextView) findViewById(R.id.tv_saying_num);
		guideImg = (ImageView) findViewById(R.id.guide);

		showDailySayings();
	}

	private void initActionBar() {
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_actionbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// List navigation backed by NaviAdapter; each selection calls onNavigationItemSelected
		// with its position.
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		adapter = new NaviAdapter(this);
		getSupportActionBar().setListNavigationCallbacks(adapter,
				this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		final MenuItem cutie = menu.add("Cutify");
		cutie.setIcon(R.drawable.icon_cutie);
		cutie.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Returning false leaves the click unconsumed after showCutieAdv runs.
		cutie.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				showCutieAdv();
				return false;
			}
		});
		
		final MenuItem shareItem=menu.add("Share");
		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setActionProvider(new MyShareActionProvider(this));
		// The provider is kept in a field so page changes can replace its share intent; it starts
		// with the intent for the current page.
		actionProvider=(MyShareActionProvider)shareItem.getActionProvider();
		actionProvider.setShareHistoryFileName(null);
		actionProvider.setShareIntent(createShareIntent());
		
		// A missing "isPushEnable" flag counts as enabled, so on first run the title reads as
		// enabled.
		final SharedPreferences sp = getSharedPreferences("push", MODE_PRIVATE);
		String pushTitle = getString(R.string.str_menu_push_enabled);
		if (!sp.getBoolean("isPushEnable", true)) {
			pushTitle = getString(R.string.str_menu_push_disabled);
		}
		final MenuItem push = menu.add(pushTitle);
		push.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		push.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The flag is read again on every click, because each confirmed dialog flips both
				// the flag and the menu title.
				boolean isPushEnabled = sp.getBoolean("isPushEnable", true);

				// The title and message given here are replaced in both branches below.
				AlertDialog.Builder builder = getDialog(
						getString(R.string.str_alert_disable_title),
						getString(R.string.str_alert_disable_mes));

				if (isPushEnabled) {
					// disable
					builder.setTitle(R.string.str_alert_disable_title);
					builder.setMessage(R.string.str_alert_disable_mes);
					builder.setPositiveButton(
							R.string.str_btn_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									MobclickAgent.onEvent(SayingApp.get().getApplicationContext(),Constants.EVENT_DISABLE_AIRPUSH);
									// The flag is committed synchronously before loadAirPush is
									// called again.
									sp.edit().putBoolean("isPushEnable", false)
											.commit();
									push.setTitle(R.string.str_menu_push_disabled);
									AdsUtil.loadAirPush(MainActivity.this);
								}
							}).setNegativeButton(R.string.str_btn_cancel, null);

				} else {
					// enable
					builder.setTitle(R.string.str_alert_enable_title);
					builder.setMessage(R.string.str_alert_enable_mes);
					builder.setPositiveButton(R.string.str_btn_yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									sp.edit().putBoolean("isPushEnable", true)
											.commit();
									push.setTitle(R.string.str_menu_push_enabled);
									AdsUtil.loadAirPush(MainActivity.this);
								}
							}).setNegativeButton(R.string.str_btn_cancel, null);
				}

				builder.show();
				return true;
			}
		});
		
		final MenuItem aboutItem=menu.add("About");
		aboutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		aboutItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder builder = getDialog(getString(R.string.about_title),
						getString(R.string.about_content));
				builder.setNeutralButton(R.string.about_btn_ok, null);
				builder.show();
				return true;
			}
		});
		
		final MenuItem rateMeItem=menu.add("Rate Me");
		rateMeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		rateMeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				goMarketRateMe();
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * If the companion app is installed, launches it with the current saying; otherwise toggles
	 * between the saying content and the companion-app advert, logging an event only when the
	 * advert is shown.
	 */
	private void showCutieAdv() {
		if (isTextCutieInstalled()) {
			try {
				// Shares the "rate" preferences with the launch counter; the first-start event is
				// logged only once while the flag stays stored, because the flag is written false
				// before the event is sent.
				SharedPreferences sp = getSharedPreferences("rate", MODE_PRIVATE);
				boolean isFirstStart = sp.getBoolean("FIRST_START_TEXT_CUTIE",
						true);
				if (isFirstStart) {
					sp.edit().putBoolean("FIRST_START_TEXT_CUTIE", false).commit();
					MobclickAgent.onEvent(SayingApp.get().getApplicationContext(),Constants.EVENT_FIRST_START_TEXT_CUTIE);
				}
				
				MobclickAgent.onEvent(SayingApp.get().getApplicationContext(),Constants.EVENT_START_TEXT_CUTIE);

				Intent intent = new Intent();
				// Targets the companion app's LauncherActivity explicitly and passes the current
				// saying's content in the "text" extra; any failure, such as the activity not
				// existing, is only logged.
				intent.setClassName(Constants.PACKAGE_NAME_CUTIE, Constants.PACKAGE_NAME_CUTIE
						+ ".LauncherActivity");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("text",
						pagerAdapter.getSaying(pager.getCurrentItem()).content);
				startActivity(intent);
			} catch (Exception e) {
				LOG.dev("", "", e);
			}
		} else {
			if (sayingContentLayout.getVisibility() == View.VISIBLE) {
				cutieAdvLayout.setVisibility(View.VISIBLE);
				sayingContentLayout.setVisibility(View.GONE);
				MobclickAgent.onEvent(SayingApp.get().getApplicationContext(),Constants.EVENT_SHOW_CUTIFY);
			} else {
				cutieAdvLayout.setVisibility(View.GONE);
				sayingContentLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * First asks the store app by package. If startActivity throws, for example because that app
	 * is absent, it retries the same market URI without a package so any handler may open it. A
	 * second failure is only logged.
	 */
	private void startGooglePlay() {
		MobclickAgent.onEvent(SayingApp.get().getApplicationContext(),Constants.EVENT_START_MARKET_TEXTCUTIE);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + Constants.PACKAGE_NAME_CUTIE));
			intent.setPackage("com.android.vending");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			LOG.dev("", "", e);
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + Constants.PACKAGE_NAME_CUTIE));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e2) {
				LOG.dev("", "", e2);
			}
		}
	}

	/**
	 * Detection relies on getPackageInfo throwing NameNotFoundException for an absent package.
	 */
	private boolean isTextCutieInstalled() {
		boolean installed = false;
		try {
			getPackageManager().getPackageInfo(
					Constants.PACKAGE_NAME_CUTIE,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean result = false;

		// Any navigation selection first hides the companion-app advert if it is covering the
		// sayings.
		if (View.GONE == sayingContentLayout.getVisibility()) {
			cutieAdvLayout.setVisibility(View.GONE);
			sayingContentLayout.setVisibility(View.VISIBLE);
		}

		// Position 0 reloads the current date and position 1 switches to random mode; any other
		// position returns false.
		switch (itemPosition) {
		case 0:
			List<DailySayingTO> datas = SayingApp.get().getDataLoader()
					.getSayingsByDate(new Date());
			pagerAdapter = new DailySayingPagerAdapter(
					getSupportFragmentManager(), datas, this, false);
			pager.setAdapter(pagerAdapter);
			// After a new adapter is set, the indicator must recount pages and move to the pager's
			// current item.
			pageIndicator.notifyDataSetChanged();
			pageIndicator.setCurrentItem(pager.getCurrentItem());
			showDailySayings();
			result = true;
			break;
		case 1:
			List<DailySayingTO> allSaying = new ArrayList<DailySayingTO>();
			pagerAdapter = new DailySayingPagerAdapter(
					getSupportFragmentManager(), allSaying, this, true);
			pager.setAdapter(pagerAdapter);
			// The start page is drawn from the loader's total saying count, not from the adapter's
			// list, which is empty here. nextInt needs that count to be positive; for example, 300
			// gives an index from 0 to 299.
			pager.setCurrentItem(new Random().nextInt(SayingApp.get()
					.getDataLoader().getAllSayingsCnt()));
			showAllSayings();
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Only sets the title and message; callers add buttons and show the dialog.
	 */
	protected AlertDialog.Builder getDialog(String title, String mes) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title).setMessage(mes);
		return alert;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session pause and resume calls pair with the activity's own lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Built from whatever page is current when called, so it must be rebuilt after each page
	 * change; content "abc" gives the text "abc #DailySaying".
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "DailySaying");
		String sayingContent = pagerAdapter.getSaying(pager.getCurrentItem()).content;
		shareIntent.putExtra(Intent.EXTRA_TEXT, sayingContent + " #DailySaying");
		return shareIntent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The smart-wall dialog needs the online parameter to be exactly "true", the "rate"
			// launch count to be a multiple of 3, and the dialog not yet shown by this instance.
			// For example, a count of 6 qualifies and 7 does not; since rateMe increments the
			// count in onCreate, it is at least 1 here.
			String showValue=MobclickAgent.getConfigParams(this, Constants.UMENG_SHOW_SMART_WALL_ADS);
			boolean showSmart = "true".equals(showValue);
			int usecount = getSharedPreferences("rate", MODE_PRIVATE).getInt("usecount",0);
			if (usecount%3==0 && showSmart && showAirpushWall) {
				showAirpushWall = false;
				showSmartWallAd();
			} else {
				// A second back press within 5 seconds finishes the activity; the timer resets the
				// counter on the UI thread.
				if (backClickCount == 1) {
					finish();
					backClickCount = 0;
				} else {
					Toast.makeText(this, R.string.back_confirm,
							Toast.LENGTH_SHORT).show();
					backClickCount++;
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									backClickCount = 0;
								}
							});
						}
					}, 5000);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key is consumed without any action.
			flag = true;
		} else {
			// Other keys get the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The count is read before it is incremented, so with useNum 5 the prompt shows when the
	 * stored value is 5, and the stored value then becomes 6. After that the values never match
	 * again unless the preferences are cleared.
	 */
	private void rateMe(int useNum) {
		SharedPreferences sp = getSharedPreferences("rate", MODE_PRIVATE);
		int usecount = sp.getInt("usecount", 0);
		String inviteInfo = this.getResources().getString(R.string.Invite_info,
				useNum);
		if (usecount == useNum) {
			AlertDialog.Builder rateDialog = new AlertDialog.Builder(this);
			rateDialog.setTitle(this.getResources().getString(
					R.string.Invite_evaluation));
			rateDialog.setMessage(inviteInfo);
			rateDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							goMarketRateMe();
						}
					});
			rateDialog.show();
		}

		SharedPreferences.Editor editor = sp.edit();
		usecount++;
		// The increment happens whether or not the prompt was shown.
		editor.putInt("usecount", usecount).commit();
	}

	private void goMarketRateMe() {
		try {
			// Opens this app's own store page; the confirming toast appears only if startActivity
			// did not throw.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			Toast.makeText(MainActivity.this,
					this.getResources().getString(R.string.toast_txt),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// Without a handler for market URIs, startActivity throws and this toast is shown
			// instead.
			Toast.makeText(
					MainActivity.this,
					this.getResources().getString(R.string.toast_nomarket),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * In date mode, the label is the current saying's date formatted by DateUtil. Tapping it opens
	 * a date picker seeded with that date, and the picked day reloads the sayings through
	 * changeDate.
	 */
	private void showDailySayings() {
		datePickerBtn.setText(DateUtil.getDateString(pagerAdapter.getSaying(pager.getCurrentItem()).date));
		datePickerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.setTime(pagerAdapter.getSaying(pager.getCurrentItem()).date);
				DatePickerDialog dialog = new DatePickerDialog(
						MainActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePicker months are zero-based, hence the +1; picker month 0
								// becomes "1" in the string.
								Date date = DateUtil.getDateObj(
										year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, "yyyy-MM-dd");
								changeDate(date);
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
								.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		// Date mode shows the page dots and hides the saying number.
		pageIndicator.setVisibility(View.VISIBLE);
		sayingNumTv.setVisibility(View.GONE);
	}

	/**
	 * Random mode turns the button into a "Random" trigger for nextRandom, hides the page dots and
	 * shows the current saying's number.
	 */
	private void showAllSayings() {
		datePickerBtn.setText("Random");
		datePickerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextRandom();
			}
		});
		
		pageIndicator.setVisibility(View.GONE);
		sayingNumTv.setVisibility(View.VISIBLE);
		sayingNumTv.setText("#"+pagerAdapter.getSaying(pager.getCurrentItem()).id);
	}

	public void nextRandom() {
		// The index is drawn from [0, getCount()) and can equal the current page, so a tap may
		// leave the page unchanged.
		pager.setCurrentItem(new Random().nextInt(pagerAdapter.getCount()));
	}

	/**
	 * Loads the sayings for the given date into a new adapter, then refreshes the indicator and
	 * reads the date label back from the current saying.
	 */
	public void changeDate(Date date) {
		List<DailySayingTO> datas = SayingApp.get().getDataLoader()
				.getSayingsByDate(date);
		pagerAdapter = new DailySayingPagerAdapter(getSupportFragmentManager(),
				datas, this, false);
		pager.setAdapter(pagerAdapter);
		pageIndicator.notifyDataSetChanged();
		pageIndicator.setCurrentItem(pager.getCurrentItem());
		datePickerBtn.setText(DateUtil.getDateString(pagerAdapter.getSaying(pager.getCurrentItem()).date));
	}
	
	/**
	 * Title and message from getDialog are set again by resource id; the positive button loads the
	 * smart wall with the application context, and the negative button only dismisses.
	 */
	private void showSmartWallAd() {
		AlertDialog.Builder builder = getDialog(
				getString(R.string.smartwall_title),
				getString(R.string.smartwall_msg));

		builder.setTitle(R.string.smartwall_title);
		builder.setMessage(R.string.smartwall_msg);
		builder.setPositiveButton(R.string.smartwall_go,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						AdsUtil.loadSmartWall(getApplicationContext());
					}
				}).setNegativeButton(R.string.smartwall_cancel, null);
		
		builder.show();
	}
	
	/**
	 * Flags flings that run past either end of the pager, and shows the guide image for two
	 * seconds when swiping past the last page.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean flag = false;
			// Thresholds are given in dp and converted on each fling; at density 2.0 they become a
			// 100 px distance, a 500 px vertical drift and a velocity above 400.
			int SWIPE_MIN_DISTANCE = (int) convertToPixel(50);
			int SWIPE_MAX_OFF_PATH = (int) convertToPixel(250);
			int SWIPE_THRESHOLD_VELOCITY = (int) convertToPixel(200);
			try {
				// A fling that drifts vertically beyond the limit is not treated as horizontal.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE)
						&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {

					// A leftward swipe on the last page shows the guide once, until the two-second
					// callback hides it and resets guideShowing.
					if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
						
						if (!guideShowing) {
							// show the guide briefly on the last page
							guideShowing = true;
							guideImg.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									guideShowing = false;
									guideImg.setVisibility(View.GONE);
								}
							}, 2000);

						}
						flag = true;
					}
				} else if (((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE)
						&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {

					// A rightward swipe on the first page is also marked handled, with no visual
					// cue.
					if (pager.getCurrentItem() == 0) {
						flag = true;
					}

				}
			} catch (Exception e) {
			}
			// Any exception thrown above is ignored, so the result stays false unless a case set
			// it first.
			return flag;
		}

		/**
		 * Converts dp to pixels using the current display density.
		 */
		private float convertToPixel(float dp) {
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
					getResources().getDisplayMetrics());

		}
	}
}
