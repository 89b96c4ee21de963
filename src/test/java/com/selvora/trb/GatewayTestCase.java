package com.selvora.trb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;
import gateway.State;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		// Only the first class picks a port and sets the properties; later classes reuse the same
		// address.
		if (port == 0) {
			// Binding port 0 lets the system pick a free port, which is read and then released for
			// the server to use.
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

	/**
	 * The lifecycle callback below fills this with every activity created during this test.
	 */
	private final List<Activity> created = new ArrayList<>();

	@Before
	public void watchActivities() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				created.add(a);
			}

			public void onActivityStarted(Activity a) {}

			public void onActivityResumed(Activity a) {}

			public void onActivityPaused(Activity a) {}

			public void onActivityStopped(Activity a) {}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {}

			public void onActivityDestroyed(Activity a) {}
		});
	}

	/**
	 * Ends the work the test started before the next one is set up, where a late reply or tick would
	 * lay out this test's windows: requests and image loads (AsyncTask), the ad rotation threads of
	 * the home screens (they run while their activity's running flag is set), the code countdowns
	 * (their Timer stops once sec drops below 0) and other threads running app code.
	 */
	@After
	public void finishWork() throws Exception {
		for (Activity a : created) {
			// Clearing running lets each rotation thread leave its loop.
			if (a instanceof BTitleWithUserinfoActivity) {
				set(a, BTitleWithUserinfoActivity.class, "running", false);
			}
			// Setting sec to 0 makes the countdown's next tick drop it below 0, which stops its
			// Timer.
			if (a instanceof BTitleActivity) {
				set(a, BTitleActivity.class, "sec", 0);
			}
		}
		waitFor(() -> {
			boolean busy = false;
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] stack = t.getValue();
				if (t.getKey() != Thread.currentThread() && runsAppWork(t.getKey(), stack)) {
					busy = true;
					// a rotation thread sleeps five seconds before it sees running cleared
					if (stack.length > 1 && stack[0].getMethodName().equals("sleep")
							&& stack[1].getClassName().startsWith(BTitleWithUserinfoActivity.class.getName())) {
						// Interrupting wakes the thread so it sees running cleared instead of
						// sleeping out the five seconds.
						t.getKey().interrupt();
					}
				}
			}
			// Done only when no such thread runs and every AsyncTask has ended with its reply
			// delivered.
			return !busy && tasksDone();
		});
	}

	/** Waits until every request and image load has ended and its reply has been handed over. */
	protected static void waitForTasks() {
		waitFor(GatewayTestCase::tasksDone);
	}

	private static boolean tasksDone() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Equal counts mean every task handed to the AsyncTask pool has completed; an idle looper
		// means their results have been posted and handled.
		return tasks.getTaskCount() == tasks.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static boolean runsAppWork(Thread t, StackTraceElement[] stack) {
		// the countdowns' new Timer() threads, named Timer-0, Timer-1, ...
		if (t.getClass().getName().equals("java.util.TimerThread") && t.getName().startsWith("Timer-")) {
			return true;
		}
		for (StackTraceElement e : stack) {
			// Any thread with a stack frame in the app's packages counts as busy.
			if (e.getClassName().startsWith("com.selvora.")) {
				return true;
			}
		}
		return false;
	}

	private static void set(Object o, Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** Idles the main looper until the condition holds (at most ten seconds). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass first runs what is queued on the main looper, so replies posted by
			// background threads are handled before the condition is checked; it then sleeps 20 ms
			// to let those threads go on.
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

	/** Lists an open three-month product of the type on the gateway. */
	protected static void addProduct(String type, String name) {
		State st = gateway.state();
		State.Product p = new State.Product();
		// The id comes from the state's own counter, so it does not clash with existing products.
		p.id = st.next();
		p.demandType = type;
		p.name = name;
		p.status = 1;
		p.amount = 100000;
		p.timeLimit = 3;
		p.timeUnit = "M";
		p.g = st.guarantees.get(0);
		st.products.add(p);
	}

	/** Pulls a pull-to-refresh view down past its threshold and lets go. */
	protected static void pullToRefresh(View pull) {
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; the move from y 10 to y 500 is the pull past the
		// threshold.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	/** Starts the activity that the given one started last, as the platform would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Takes the intent off the shadow, so the same start is not used twice; the test fails
		// when nothing was started or the started activity is of another class.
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
		// A hidden view's whole subtree is skipped, so hidden texts never count.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line.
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
