/*
 * Builds the "More" settings screen: a push toggle, links to help, feedback and about screens, a
 * share dialog, an update check and a login/logout button. onCreate runs initAndFresh, which binds
 * every button to onClick and styles the login button from the "LOGIN_STATUS" value stored under
 * "userInfo". It then runs initImagePath, which writes the launcher icon to the ShareSDK cache so
 * that showShare can attach it through IMAGE_PATH. onClick dispatches on the view id. onKeyDown
 * makes the back key exit the app only when it is pressed twice within 2000 ms.
 */
package com.selvora.trb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selvora.resource.CacheData;
import com.selvora.trb.update.UpdateService;
import com.selvora.utils.SharedPreferecesUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 更多Activity
 */
public class MoreActivity extends BTitleActivity implements View.OnClickListener {
	private static final String TAG = "MoreActivity";

	/**
	 * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
	 * the first press always shows the hint, because the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;
	private ImageView pushButton;
	private Button noticeButton;
	private Button feedbackButton;
	private Button helpButton;
	private Button aboutButton;
	private Button gradeButton;
	private Button newVersionButton;
	private Button loginOutButton;
	private Button inviteButton;
	/**
	 * The push state is held only in this field. initWidget resets it to true every time it runs,
	 * so each call to initAndFresh, including the one in the logout path, turns the toggle back
	 * on.
	 */
	private boolean isPush; // true：开启 false：关闭
	/**
	 * Static and shared by all instances. initImagePath sets it to the cached icon's path, or to
	 * null if that fails, and showShare reads it.
	 */
	private static String IMAGE_PATH = "";
	private static final String FILE_NAME = "ic_launcher.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity_layout);
		titleView.setText("更多");
		getWindow().setFormat(PixelFormat.RGBA_8888);
		initAndFresh();
		initImagePath();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * Re-runs initWidget, so the views are found again and their listeners are set again. Only the
	 * exact stored string "true" gives the logout look; a missing or any other value shows the
	 * login look.
	 */
	private void initAndFresh() {
		
		initWidget();
		String loginStauts = SharedPreferecesUtils.getString(
				getApplicationContext(), "userInfo", "LOGIN_STATUS");
		if ("true".equals(loginStauts)) {
			loginOutButton.setBackgroundResource(R.drawable.login_button_bg);
			loginOutButton.setText("安全退出");
			loginOutButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			loginOutButton.setBackgroundResource(R.drawable.login_background);
			loginOutButton.setText("登录");
			loginOutButton.setTextColor(getResources().getColor(R.color.white));
		}
		((TextView) findViewById(R.id.left_btn)).setVisibility(View.INVISIBLE);
	}

	protected void initWidget() {
		
		super.initWidget();
		pushButton = (ImageView) findViewById(R.id.push);
		noticeButton = (Button) findViewById(R.id.notice);
		gradeButton = (Button) findViewById(R.id.grade);
		helpButton = (Button) findViewById(R.id.help);
		feedbackButton = (Button) findViewById(R.id.feedback);
		aboutButton = (Button) findViewById(R.id.about);
		newVersionButton = (Button) findViewById(R.id.newversion);
		loginOutButton = (Button) findViewById(R.id.login_out);
		inviteButton = (Button) findViewById(R.id.invite);

		pushButton.setOnClickListener(this);
		noticeButton.setOnClickListener(this);
		gradeButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		newVersionButton.setOnClickListener(this);
		loginOutButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);

		pushButton.setImageResource(R.drawable.push_on);
		isPush = true;
	}

	public void onClick(View v) {
		
		// Help, feedback and about only open their activities through initIntent. Notice and grade
		// only show a toast.
		switch (v.getId()) {
		case R.id.push:
			if (isPush) {
				pushButton.setImageResource(R.drawable.push_off);
				isPush = false;
				Toast.makeText(this, "推送消息已关闭", Toast.LENGTH_SHORT).show();
			} else {
				pushButton.setImageResource(R.drawable.push_on);
				isPush = true;
				Toast.makeText(this, "推送消息已打开", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.notice:
			Toast.makeText(this, "功能正在开发中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.grade:
			Toast.makeText(this, "功能正在开发中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.help:
			initIntent(this, HelperActivity.class);
			break;
		case R.id.feedback:
			initIntent(this, FeedbackActivity.class);
			break;
		case R.id.about:
			initIntent(this, AboutActivity.class);
			break;
		case R.id.invite:
			showShare();
			break;
		case R.id.newversion:
			checkNewVersion();
			break;
		case R.id.login_out:
			// Clears both the in-memory CacheData flag and the stored preference, so the next
			// initAndFresh and any later reads see the user as logged out.
			loginOutButton.setBackgroundResource(R.drawable.login_background);
			loginOutButton.setText("登录");
			loginOutButton.setTextColor(getResources().getColor(R.color.white));
			CacheData.LOGIN_STATUS = false;
			SharedPreferecesUtils.putString(getApplicationContext(),
					"userInfo", "LOGIN_STATUS", "false");
			initAndFresh();
			
			// CLEAR_TOP removes the activities above an existing LoginActivity before it is shown.
			// System.exit(0) then ends the process.
			Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.exit(0);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Example: a first press at t=10000 stores exitTime=10000. A second press at 11500 gives
		// 1500 ≤ 2000, so the app exits. A press at 12500 instead gives 2500 > 2000, which shows
		// the hint again and resets exitTime. Returning true consumes the key so the default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void checkNewVersion() {
		
		// Only a local version strictly lower than the server version offers the update. An equal
		// or higher local version shows the "already latest" dialog.
		if (App.localVersion < App.serverVersion) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							// The update work is handed to UpdateService, which receives the app
							// name as the "app_name" extra.
							Intent updateIntent = new Intent(MoreActivity.this,
									UpdateService.class);
							updateIntent.putExtra("app_name", getResources()
									.getString(R.string.app_name));
							MoreActivity.this.startService(updateIntent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
			alert.create().show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级").setMessage("已经是最新版本")
					.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
	}

	private void showShare() {
		
		// The SDK is initialised on every share before OnekeyShare is built. Each share link
		// appends CacheData.MEMBER_NO. IMAGE_PATH may be null if initImagePath failed.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl标题跳转链接
		oks.setTitleUrl("http://www.share-site.example?NO="
				+ CacheData.MEMBER_NO);
		// text是分享文本
		oks.setText("你的朋友给你送红包啦！示例平台（www.share-site.example）投融保理财年化收益高达10%, "
				+ "大型国有担保公司全额本息保障，安全可靠，乐享收益！");

		// imagePath是图片的本地路径
		oks.setImagePath(IMAGE_PATH);
		// imageUrl图片网络路径
		oks.setImageUrl("http://www.share-site.example/resources/themes/default/image/main_logo.gif");

		// url是分享链接
		oks.setUrl("http://www.share-site.example?NO="
				+ CacheData.MEMBER_NO);
		// comment是对这条分享的评论
		oks.setComment("说点什么吧...");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.share-site.example?NO="
				+ CacheData.MEMBER_NO);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * The path is the cache directory string joined directly to FILE_NAME. The icon is decoded and
	 * written only when no file exists yet, so later launches reuse it. Any Throwable sets
	 * IMAGE_PATH to null.
	 */
	private void initImagePath() {
		
		try {
			String cachePath = cn.sharesdk.framework.utils.R
					.getCachePath(this, null);
			IMAGE_PATH = cachePath + FILE_NAME;
			File file = new File(IMAGE_PATH);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			IMAGE_PATH = null;
		}
	}

}
