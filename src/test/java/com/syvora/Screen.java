package com.syvora;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What a person sees of MainActivity: the page in view and the menu that the framework built. */
final class Screen {

	/** The page at the pager's current item, where the pager settles (ViewPager's child order is not page order). */
	static View page(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Pages sit one pager width apart, so item n starts at n times the width, e.g. item 2
			// at twice the width.
			if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("no page in view");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The action bar's navigation list. */
	static Spinner navigation(View view) {
		if (view instanceof Spinner) {
			return (Spinner) view;
		}
		// Depth-first, so the first Spinner in child order wins; null when the tree has none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Spinner found = navigation(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** ActionBarSherlock builds the options menu through the native action bar, in the window's panel. */
	static Menu menu(Activity activity) {
		// getPanelState is not public API, so its name and parameters must match the Android
		// version Robolectric runs.
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	static MenuItem item(Activity activity, String title) {
		Menu menu = menu(activity);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Taps a menu item as the action bar does. */
	static void click(Activity activity, String title) {
		// performItemAction runs the item's action as the action bar would, with no flags.
		ReflectionHelpers.callInstanceMethod(menu(activity), "performItemAction",
				ClassParameter.from(MenuItem.class, item(activity, title)), ClassParameter.from(int.class, 0));
	}
}
