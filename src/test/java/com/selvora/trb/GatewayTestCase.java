package com.selvora.trb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests: a fresh gateway stand-in on 127.0.0.1 for each test class, the three server settings
 * pointed at it, and waiting for replies that come back through AsyncTask.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTestCase {
	protected static GatewayServer gateway;
	private static int port;

	@BeforeClass
	public static void startGateway() throws Exception {
		if (port == 0) {
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			String base = "http://127.0.0.1:" + port + "/";
			System.setProperty("trb.gateway", base + "eloan/gateWay.htm");
			System.setProperty("trb.site", base);
			System.setProperty("trb.images", base);
		}
		gateway = new GatewayServer();
		gateway.start(port);
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	/** Idles the main looper until the condition holds (at most ten seconds). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets requests in flight come back, for a short while. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one started last, as the platform would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The main frame as the tab host builds it: the first tab's IndexActivity, then MainTabActivity. */
	protected static MainTabActivity startMain() {
		Robolectric.buildActivity(IndexActivity.class).setup();
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/** All texts a view tree shows, joined by new lines. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
