/*
 * Shared base of the browse and invest tests: it resets the cached login before each test, logs in
 * through the real LoginActivity, reads project names from lists and taps their rows, and reads
 * the last toast. All waiting goes through GatewayTestCase.waitFor, so each helper idles the main
 * looper until its condition holds.
 */
package com.selvora.trb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.resource.CacheData;
import com.selvora.resource.Project;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the browse and invest tests: a logged-out start, logging in, rows, messages. */
public abstract class BrowseTestCase extends GatewayTestCase {

	@Before
	public void loggedOut() {
		// CacheData is static, so without this reset a login from an earlier test would carry
		// over.
		CacheData.APP_KEY = "";
		CacheData.LOGIN_STATUS = false;
		CacheData.ROLE = "-1";
	}

	/** Logs in through LoginActivity as the program does. */
	protected static void login(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.account_number)).setText(user);
		((TextView) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// Returns once the login reply has set LOGIN_STATUS.
		waitFor(() -> CacheData.LOGIN_STATUS);
		org.robolectric.Shadows.shadowOf(login).clearNextStartedActivities();
	}

	/** The names of the projects a list shows. */
	protected static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<>();
		// Stops at once when the list has no adapter yet, which gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// while a page loads the adapter's last row is its progress footer, with no project
			Project p = (Project) list.getAdapter().getItem(i);
			if (p != null) {
				names.add(p.tradeName);
			}
		}
		return names;
	}

	/** Taps the shown row holding the text, as the list delivers a tap. */
	protected static void clickRow(AdapterView<?> list, String text) {
		// Waits until the row is laid out, since only the list's shown children are searched.
		waitFor(() -> row(list, text) != null);
		View row = row(list, text);
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	private static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The text of the message the app shows last (App.showMsg). */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Gives an empty string when no toast has been shown, so waitForToast keeps waiting.
		return t == null ? "" : texts(t.getView());
	}

	protected static void waitForToast(String text) {
		waitFor(() -> toast().contains(text));
	}

	protected static boolean visible(android.app.Activity a, int id) {
		// Looks only at the view itself, not at its parents.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
