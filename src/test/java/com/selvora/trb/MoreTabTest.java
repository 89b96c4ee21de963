/*
 * Exercises the More tab in Robolectric: logout, the push switch, help, about, invite, feedback
 * and the version check. reset puts the static CacheData and App fields back before every test,
 * since they outlive a single activity. Other tests also use withoutExit and press. The first
 * turns System.exit into an exception the test can catch. The second clicks a dialog button and
 * runs the main looper so that the button's listener is called.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.resource.CacheData;
import com.selvora.trb.update.UpdateService;
import com.selvora.utils.SharedPreferecesUtils;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 更多页：安全退出、推送开关、帮助、反馈、关于、邀请、新版本检测 */
public class MoreTabTest extends GatewayTestCase {

	private App app;

	@Before
	public void reset() {
		app = (App) RuntimeEnvironment.getApplication();
		// The member number feeds the invite link checked below; zeroed version fields mean no
		// update is known until a test fetches one.
		CacheData.MEMBER_NO = "M100";
		App.serverVersion = 0;
		App.lastCheckedVersion = 0;
		App.shouldNotice = false;
	}

	private MoreActivity more() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/** 让 System.exit 抛出 SecurityException，测试进程不退出 */
	static void withoutExit(Runnable r) {
		SecurityManager old = System.getSecurityManager();
		// checkExit throws, so System.exit cannot end the test JVM; checkPermission is empty, so
		// every other permission is granted and only exit is blocked.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(Permission perm) {
			}
		});
		try {
			r.run();
			// Reached only when r returned normally; as an AssertionError rather than a
			// SecurityException, it passes the catch and fails the caller.
			throw new AssertionError("no System.exit");
		} catch (SecurityException expected) {
		} finally {
			// The old manager is restored whether or not exit was tried, so later tests run
			// without the blocking manager.
			System.setSecurityManager(old);
		}
	}

	/** 点对话框的按钮：按钮的监听经主线程消息调用 */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the looper delivers the posted listener call before the caller checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logOutClearsStoredLoginAndOpensLogin() {
		SharedPreferecesUtils.putString(app, "userInfo", "LOGIN_STATUS", "true");
		CacheData.LOGIN_STATUS = true;
		final MoreActivity more = more();
		final TextView button = (TextView) more.findViewById(R.id.login_out);
		assertEquals("安全退出", button.getText().toString());

		// withoutExit fails unless logout calls System.exit, so the stored status, flag, button
		// text and login screen checked below must all be set before that call.
		withoutExit(() -> button.performClick());

		assertEquals("false", SharedPreferecesUtils.getString(app, "userInfo", "LOGIN_STATUS"));
		assertFalse(CacheData.LOGIN_STATUS);
		assertEquals("登录", button.getText().toString());
		Intent login = shadowOf(more).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void pushSwitchTogglesBothWays() {
		MoreActivity more = more();
		ImageView push = (ImageView) more.findViewById(R.id.push);
		// getCreatedFromResId tells which drawable the image was set from, so each click is seen
		// to swap between on and off, with a matching toast.
		assertEquals(R.drawable.push_on, shadowOf(push.getDrawable()).getCreatedFromResId());
		push.performClick();
		assertEquals(R.drawable.push_off, shadowOf(push.getDrawable()).getCreatedFromResId());
		assertEquals("推送消息已关闭", ShadowToast.getTextOfLatestToast());
		push.performClick();
		assertEquals(R.drawable.push_on, shadowOf(push.getDrawable()).getCreatedFromResId());
		assertEquals("推送消息已打开", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAboutAndInviteOpenTheirScreens() {
		MoreActivity more = more();
		more.findViewById(R.id.help).performClick();
		HelperActivity help = next(more, HelperActivity.class);
		WebView web = (WebView) help.findViewById(R.id.helper_activity_layout_web_view);
		assertEquals("http://www.help-portal.example/help/center", shadowOf(web).getLastLoadedUrl());

		more.findViewById(R.id.about).performClick();
		AboutActivity about = next(more, AboutActivity.class);
		assertEquals("软件版本：1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

		more.findViewById(R.id.invite).performClick();
		Intent chooser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared link carries the member number M100 set in reset.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.share-site.example?NO=M100"));
	}

	@Test
	public void feedbackRefusesEmptyText() {
		MoreActivity more = more();
		more.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = next(more, FeedbackActivity.class);
		feedback.findViewById(R.id.commitButton).performClick();
		// An empty submission shows a toast and keeps the screen open; once text is entered, the
		// submission succeeds and the screen finishes.
		assertEquals("请输入宝贵的意见或建议", toast());
		assertFalse(feedback.isFinishing());

		((TextView) feedback.findViewById(R.id.feedbackEditText)).setText("希望增加更多产品");
		feedback.findViewById(R.id.commitButton).performClick();
		assertEquals("提交反馈意见成功！", toast());
		assertTrue(feedback.isFinishing());
	}

	private static String toast() {
		// Unlike MoneyTestCase.toast, this one expects a toast to exist, because getLatestToast
		// gives null when none was shown.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** 启动时向网站取版本号：更新只在服务器版本更新时提供 */
	@Test
	public void versionCheckOffersUpdateOnlyWhenServerIsNewer() {
		gateway.setVersionCode(1);
		// Running onCreate again makes the app fetch the version from the gateway; server version
		// 1 is not newer, so the check says the app is up to date and shows no second button.
		app.onCreate();
		MoreActivity more = more();
		more.findViewById(R.id.newversion).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已经是最新版本", shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

		gateway.setVersionCode(2);
		// At version 2 the fetch sets shouldNotice, and the dialog's positive button starts
		// UpdateService with the app name as an extra.
		app.onCreate();
		assertTrue(App.shouldNotice);
		more.findViewById(R.id.newversion).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("理财借贷", service.getStringExtra("app_name"));
	}
}
