/*
 * Tests NetManager's rules with a recording observer and an action that can be held. excute takes
 * a request of a given type, an observer and a context. Results come back through getResult,
 * notifyError or rePost, which Observer records as strings in arrival order. SilentAction blocks
 * its worker until it is released, so a test can keep one request of a type in flight while
 * sending another.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.selvora.action.BaseAction;
import com.selvora.network.Action;
import com.selvora.network.NetManager;
import com.selvora.network.NetObserver;
import com.selvora.network.Request;
import com.selvora.resource.C;
import com.selvora.response.LoginResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 38: the network layer's rules. */
public class NetManagerTest extends GatewayTestCase {

	/** Records what NetManager reports. */
	static class Observer implements NetObserver {
		final List<String> calls = new ArrayList<>();

		public void getResult(Request r) {
			calls.add("result " + r.getType());
		}

		public void notifyError(int type, int code, String message) {
			calls.add("error " + type + " " + code + " " + message);
		}

		public void rePost(Request r) {
			calls.add("rePost " + r.getType());
		}
	}

	/** An action whose server answers with nothing once let go, counting the tries. */
	static class SilentAction extends Action {
		/**
		 * Written on the request thread and read on the test thread, hence volatile.
		 */
		volatile int tries;
		final CountDownLatch held = new CountDownLatch(1);

		public String getAddress() {
			return "";
		}

		public String postToService() {
			try {
				// Blocks until the test counts down held, keeping the request in progress.
				held.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			tries++;
			// An empty reply gets no result, and the test below expects NetManager to try it
			// again.
			return "";
		}
	}

	@Test
	public void anEmptyReplyIsTriedFiveTimesAndASecondRequestOfTheTypeGoesToRePost() {
		Context context = RuntimeEnvironment.getApplication();
		NetManager manager = NetManager.getManager();
		Observer ob = new Observer();
		SilentAction action = new SilentAction();
		manager.excute(new Request(action, new LoginResponse(), 2), ob, context);
		// While the first type-2 request is held, a second request of the same type goes to
		// rePost, which is why rePost arrives first.
		manager.excute(new Request(new SilentAction(), new LoginResponse(), 2), ob, context);
		action.held.countDown();
		waitFor(() -> ob.calls.size() == 2);
		assertEquals("rePost 2", ob.calls.get(0));
		// After POST_TIMES empty replies, the first request ends with code 15 and an empty
		// message.
		assertEquals("error 2 15 ", ob.calls.get(1));
		assertEquals(NetManager.POST_TIMES, action.tries);

		// the type is free again once the task has ended
		waitForTasks();
		SilentAction third = new SilentAction();
		third.held.countDown();
		// third was released before it was sent, so it runs at once and fails the same way instead
		// of going to rePost.
		manager.excute(new Request(third, new LoginResponse(), 2), ob, context);
		waitFor(() -> ob.calls.size() == 3);
		assertEquals("error 2 15 ", ob.calls.get(2));
	}

	@Test
	public void theServersMessageReachesNotifyErrorAndSuccessReachesGetResult() {
		BNotitleActivity activity = Robolectric.buildActivity(BNotitleActivity.class).setup().get();
		Observer ob = new Observer();
		// encryptBase fills encodedData and encriptData from the query and key, and BaseAction
		// sends them.
		activity.encryptBase("service=doLogin&userName=touzi001&password=wrong", C.PRIVATE_KEY);
		NetManager.getManager().excute(new Request(new BaseAction(activity.encodedData, activity.encriptData),
				new LoginResponse(), 2), ob, activity);
		waitFor(() -> ob.calls.size() == 1);
		// A refused login reports code 0 with a non-empty message from the server.
		assertTrue(ob.calls.get(0), ob.calls.get(0).matches("error 2 0 \\S+"));
		waitForTasks();

		activity.encryptBase("service=doLogin&userName=touzi001&password=Touzi123", C.PRIVATE_KEY);
		LoginResponse response = new LoginResponse();
		NetManager.getManager().excute(new Request(new BaseAction(activity.encodedData, activity.encriptData),
				response, 2), ob, activity);
		waitFor(() -> ob.calls.size() == 2);
		assertEquals("result 2", ob.calls.get(1));
		// On success, the response object passed in is filled from the reply.
		assertTrue(response.field.appKey.length() > 0);
	}

	@Test
	public void withoutANetworkTheErrorComesAfterTwoSecondsAndTheDialogShows() {
		BNotitleActivity activity = Robolectric.buildActivity(BNotitleActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SilentAction action = new SilentAction();
		NetManager.getManager().excute(new Request(action, new LoginResponse(), 2), activity, activity);
		// With no active network the error is delayed: at 1.9 seconds the dialog is still hidden,
		// by 2.1 seconds it shows, and the action is never called.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(false, activity.dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(activity.dialog.isShowing());
		assertEquals(0, action.tries);
	}
}
