/*
 * Checks several standalone screens in Robolectric: the notice list and its details, the dialog a
 * push message raises, the ad web page and the local user database. The push tests build
 * ShowNotificationActivity through push, which always carries the same trade and demand ids. They
 * reuse MoreTabTest's press to click dialog buttons and its withoutExit to catch System.exit.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.selvora.dto.UserInfo;
import com.selvora.utils.db.DBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 通知、推送消息、广告页、本地用户库 */
public class MoreScreensTest extends GatewayTestCase {

	@Test
	public void noticeListOpensDetails() {
		NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_notice_list);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(true, texts(lv).contains("平台系统升级维护公告"));
		// Clicking the second notice opens its details screen, whose second text line is the
		// notice type.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		NoticeDetailsActivity details = next(list, NoticeDetailsActivity.class);
		assertEquals("通知", texts(details.getWindow().getDecorView()).split("\n")[1]);
	}

	private static ShowNotificationActivity push(String title) {
		// The trade and demand ids are expected to reach, unchanged, the project screen the dialog
		// can open.
		Intent i = new Intent().putExtra("title", title).putExtra("content", "内容")
				.putExtra("tradeId", "T9").putExtra("demandId", "D9");
		return Robolectric.buildActivity(ShowNotificationActivity.class, i).setup().get();
	}

	@Test
	public void systemPushMessageOnlyDismissesOtherOpensProject() {
		ShowNotificationActivity shown = push("系统消息：平台维护");
		final AlertDialog system = ShadowAlertDialog.getLatestAlertDialog();
		// A system message offers only the dismiss button.
		assertFalse(system.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		// dismissing closes this screen only: withoutExit fails, finding no System.exit
		assertThrows("dismissing ended the process", AssertionError.class,
				() -> MoreTabTest.withoutExit(() -> MoreTabTest.press(system, DialogInterface.BUTTON_POSITIVE)));
		assertTrue(shown.isFinishing());
		// Nothing is started from the application either, so dismissing opens no other screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		push("新标上线");
		AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
		// Any other title adds a second button, which leads to the project details.
		assertEquals("瞅瞅去", other.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		MoreTabTest.press(other, DialogInterface.BUTTON_NEGATIVE);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProjectDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("T9", i.getStringExtra("tradeId"));
		assertEquals("D9", i.getStringExtra("demandId"));
	}

	@Test
	public void adPageLoadsItsLink() {
		Intent i = new Intent().putExtra("link", "ad/1.html");
		AdvertisWebActivity ad = Robolectric.buildActivity(AdvertisWebActivity.class, i).setup().get();
		WebView web = (WebView) ad.findViewById(R.id.advertis_activity_layout_web_view);
		// The ad page loads its link relative to App.SITE_URL.
		assertEquals(App.SITE_URL + "ad/1.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void userStoreAddsFindsUpdatesAndDeletes() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		UserInfo u = new UserInfo();
		u.setUserName("13800000001");
		u.setLogPwd("pwd");
		u.setGesture("0124");
		db.add(u);
		// A name that is not stored gives null.
		assertNull(db.queryUserByName("13800000002"));
		assertEquals("0124", db.queryUserByName("13800000001").getGesture());

		u.setGesture("3456");
		db.update(u);
		assertEquals("3456", db.queryUserByName("13800000001").getGesture());
		// Update changes the stored row in place, so there is still exactly one user.
		assertEquals(1, db.query().size());

		db.deleteOldPerson(u);
		assertNull(db.queryUserByName("13800000001"));
		db.closeDB();
	}
}
