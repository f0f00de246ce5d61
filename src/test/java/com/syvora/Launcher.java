/*
 * Needs native graphics mode and the fixed phone qualifiers so that drawing yields real pixels at
 * a stable size.
 */
package com.syvora;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as Android starts it from the manifest, prints the first
 * screen and writes it to target/screen.png. Run by the README's start command; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xxhdpi")
public class Launcher {

	@Test
	public void start() throws Exception {
		// setupActivity runs create, start, resume and visible, so the views are measured and laid
		// out before their sizes are read below.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View root = activity.getWindow().getDecorView();
		View page = Screen.page(activity);
		System.out.println("Date label: " + Screen.text(root, R.id.btn_date_pick));
		System.out.println("Saying: " + Screen.text(page, R.id.tv_content));
		System.out.println("Author: " + Screen.text(page, R.id.tv_author));
		// The first Spinner found depth-first in the decor tree is taken as the action bar's
		// navigation list.
		SpinnerAdapter navigation = Screen.navigation(root).getAdapter();
		for (int i = 0; i < navigation.getCount(); i++) {
			System.out.println("Navigation item: " + navigation.getItem(i));
		}
		Menu menu = Screen.menu(activity);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu item: " + menu.getItem(i).getTitle());
		}
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// The quality 100 is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
