/*
 * Two launches of LogoActivity run in one test: the first pages through the intro and taps its
 * enter button, and the second lets the splash run for one second of main-looper time. Each
 * launch's started intent goes to mainFrame, and show numbers every capture with the shared shot
 * counter.
 */
package com.selvora.trb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (./run): the app in Robolectric, its host here, from the launcher activity through the app's own
 * screen changes to the main tabs and the home page. Each screen's texts are printed and its PNG written to target/.
 * The host's part is done here too: the tab host's first tab (IndexActivity) is created before MainTabActivity.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends GatewayTestCase {
	private int shot;

	@Test
	public void start() throws Exception {
		System.out.println(gateway.state().accounts());
		// First launch: the intro.
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ViewPager pager = (ViewPager) logo.findViewById(R.id.logo_layout_view_pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			waitForTasks();
			show("intro " + (i + 1), logo);
		}
		// findButton gives null if no button has this text, and the click on the next line then
		// throws NullPointerException.
		Button enter = findButton(logo.getWindow().getDecorView(), "立即体验");
		enter.performClick();
		// Robolectric only records the started intent without launching it, so mainFrame builds
		// the next activities from it.
		Intent intent = shadowOf(logo).getNextStartedActivity();
		mainFrame(intent);

		// A later launch: the splash, then the main tabs.
		ActivityController<LogoActivity> again = Robolectric.buildActivity(LogoActivity.class).setup();
		show("splash", again.get());
		// Runs what the main looper has due within one second; the intent read next is null if
		// nothing was started by then.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		mainFrame(shadowOf(again.get()).getNextStartedActivity());
	}

	private void mainFrame(Intent intent) throws Exception {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Activity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
		// Holds the captures until some text on the home page contains a percent sign.
		waitFor(() -> texts(index.getWindow().getDecorView()).contains("%"));
		waitForTasks();
		show("home", index);
		show("main tabs", main);
	}

	/**
	 * Depth-first over the view tree: the first Button whose text equals text wins, and the result
	 * is null if none does.
	 */
	private static Button findButton(View v, String text) {
		if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((android.view.ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.println(texts(root));
		// A view that was never laid out has zero size, which createBitmap rejects, so each side
		// is at least one pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Pre-increment numbers files from 1: with shot at 2, "intro 3" goes to
		// target/screen-3-intro-3.png. Without a target folder, FileOutputStream throws.
		File file = new File("target/screen-" + (++shot) + "-" + name.replace(' ', '-') + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("-> " + file);
	}
}
