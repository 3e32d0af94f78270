/*
 * Drives the account screens under Robolectric against StubServer: the splash and its version
 * offer, login, register, find and change password, the profile, avatar upload, settings,
 * feedback, about and update. Each screen is built from the intent its parent last started, so a
 * test walks the path a user would take. Steps that send a request are wrapped in afterReply or
 * toastAfter, which poll through waitUntil until a loading dialog has come and gone or a new toast
 * has shown. Results are checked on screen and also by sending commands straight to the server
 * with the stored token. Robolectric's lists of dialogs and toasts grow over the whole test, so
 * the helpers compare them against counts taken before each step.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.security.MD5;
import xyz.belnenix.stub.server.StubServer;
import xyz.belnenix.to.medicine.activity.AboutUsActivity;
import xyz.belnenix.to.medicine.activity.FeedBackActivity;
import xyz.belnenix.to.medicine.activity.FindPwdActivity;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.LoginActivity;
import xyz.belnenix.to.medicine.activity.MyInfoActivity;
import xyz.belnenix.to.medicine.activity.RegisterActivity;
import xyz.belnenix.to.medicine.activity.SetPwdActivity;
import xyz.belnenix.to.medicine.activity.SettingActivity;
import xyz.belnenix.to.medicine.activity.SplashActivity;
import xyz.belnenix.to.medicine.cache.DataKeeper;
import xyz.belnenix.to.medicine.cache.DrugsStoreKeeper;
import xyz.belnenix.to.medicine.cache.ServerConfigKeeper;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.update.ApkFileUtil;
import xyz.belnenix.to.medicine.update.VersionDetialInfo;
import xyz.belnenix.to.medicine.view.ValidateCodeView;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	/**
	 * Ids of the two buttons in the library's AppDialog; clickDialog presses them on whatever
	 * dialog showed last.
	 */
	private static final int CONFIRM = xyz.belnenix.libs.R.id.bt_confirm;
	private static final int CANCEL = xyz.belnenix.libs.R.id.bt_cancle;

	private final Application app = RuntimeEnvironment.getApplication();

	/** The splash, once its requests are done and it offers the newer version. */
	private static SplashActivity splash() {
		Application app = RuntimeEnvironment.getApplication();
		// The latest dialog before the splash starts is kept, so an offer left over from an
		// earlier splash in the same test cannot end the wait.
		Dialog before = ShadowDialog.getLatestDialog();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Ready only once the config and store list are cached and a new AppDialog, the version
		// offer, has become the latest dialog.
		waitUntil(() -> ServerConfigKeeper.getConfig(app) != null && DrugsStoreKeeper.getStores(app) != null
				&& ShadowDialog.getLatestDialog() instanceof AppDialog && ShadowDialog.getLatestDialog() != before);
		return splash;
	}

	/** Home, entered from the splash, with its drugs tab loaded. */
	private static HomeActivity home() {
		SplashActivity splash = splash();
		// btn_1 leads from the splash to Home; that start is taken by open below.
		splash.findViewById(R.id.btn_1).performClick();
		// Home sends a request when it is built, so the wait covers the loading dialog that
		// request shows.
		return afterReply(() -> open(splash, HomeActivity.class));
	}

	/** Home with the me tab shown and its profile loaded (logged in). */
	private static HomeActivity me() {
		HomeActivity home = home();
		// Tapping the me tab while logged in sends the profile request; the Boolean from
		// performClick is dropped.
		afterReply(() -> home.findViewById(R.id.rdb_me).performClick());
		return home;
	}

	/** Starts the activity the given one started last, with its intent, as the system does. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so opening a second
		// screen from the same parent needs a new start first.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test at once if the parent started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Runs the step and waits for the toast it leads to; returns that toast's text. */
	private static String toastAfter(Runnable step) {
		// The count is taken before the step, so a toast from an earlier step cannot end the wait.
		int shown = ShadowToast.shownToastCount();
		step.run();
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		// Only the newest toast is returned; if the step shows two toasts, the first is not seen.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the step and waits until the loading dialog of the request it sends has come and gone. */
	private static <T> T afterReply(Supplier<T> step) {
		int shown = ShadowDialog.getShownDialogs().size();
		T result = step.get();
		// Both a new dialog and a closed newest dialog are required: checking isShowing alone
		// would pass at once whenever an earlier dialog had already closed.
		waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
		return result;
	}

	/** Taps "get code" and returns the code texted to the mobile; the reply to the screen carries none. */
	private static int sentCode(Activity screen, String mobile) throws Exception {
		View button = screen.findViewById(R.id.txv_vcode);
		afterReply(button::performClick);
		// the button's 60 s countdown thread ends, so that it posts into no later test
		Field time = ValidateCodeView.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(button, 0);
		// The code is read from the system property named StubServer.SMS followed by the mobile;
		// parseInt throws if no code was recorded for it.
		return Integer.parseInt(System.getProperty(StubServer.SMS + mobile));
	}

	/** The head of the server's reply to a login with this password. */
	private static JsonObject login(String mobile, String password) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("mobile", mobile);
		// The password goes to the server as MD5.getMD5Str of the plain text, and ch_id is sent
		// empty.
		b.addProperty("password", MD5.getMD5Str(password));
		b.addProperty("ch_id", "");
		// Only the head is returned; the tests compare its status_code and status_desc.
		return command(100, null, b).getAsJsonObject("head");
	}

	private static String loginStatus(String mobile, String password) throws Exception {
		return login(mobile, password).get("status_code").getAsString();
	}

	private static JsonObject profile() throws Exception {
		// Reads the stored profile straight from the server with the current token, so saves made
		// on screen can be checked apart from the UI.
		return command(107, token(), null).getAsJsonObject("body");
	}

	private static boolean pushWorking() throws Exception {
		// PushManager's static working flag is read through reflection to see whether push was
		// started or stopped.
		Field f = PushManager.class.getDeclaredField("working");
		f.setAccessible(true);
		return f.getBoolean(null);
	}

	@Test
	public void cartAndMeTabsAskForLoginAndTheAskedTabOpensAfterIt() throws Exception {
		String mobile = loginNewUser();
		// The account exists but its stored login is removed, so Home starts logged out.
		UserKeeper.removeUserInfo(app);
		HomeActivity home = home();
		// Tapping the cart tab while logged out shows the login prompt dialog instead of switching
		// tabs.
		click(home, R.id.rdb_shop_car);
		assertEquals("需要登录哟！", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(xyz.belnenix.libs.R.id.txvShowText)).getText().toString());
		clickDialog(CANCEL);
		// Cancelling the prompt keeps the drugs tab selected.
		assertTrue(home.findViewById(R.id.rdb_drugs).isSelected());

		click(home, R.id.rdb_me);
		clickDialog(CONFIRM);
		// The login screen is started for a result; the result is handed back to Home further
		// down.
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(900, asked.requestCode);
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		type(login, R.id.edt_mobile, mobile);
		type(login, R.id.edt_password, "654321");
		// The expected message comes from a direct login with the same wrong password, so the test
		// does not fix the server's wording itself.
		String refused = login(mobile, "654321").get("status_desc").getAsString();
		assertEquals(refused, toastAfter(() -> click(login, R.id.btn_login)));
		assertFalse(login.isFinishing());
		assertFalse(UserKeeper.isLogin(app));

		// The tests expect the account made by loginNewUser to take this password.
		type(login, R.id.edt_password, "123456");
		click(login, R.id.btn_login);
		waitUntil(login::isFinishing);
		assertTrue(UserKeeper.isLogin(app));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Robolectric does not deliver results by itself; handing RESULT_OK to Home must select
		// the me tab that was asked for.
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertTrue(home.findViewById(R.id.rdb_me).isSelected());
		// btn_cancle is the me tab's logout button (see the logout test), so it being shown means
		// the logged-in page is up.
		assertTrue(home.findViewById(R.id.btn_cancle).isShown());
	}

	@Test
	public void registerFromLoginSendsACodeAndTheServerRefusesAUsedMobile() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txv_register);
		// peek leaves the intent queued, so open below can still take it; the copy is kept to
		// return a result to login later.
		Intent asked = shadowOf(login).peekNextStartedActivity();
		RegisterActivity register = open(login, RegisterActivity.class);
		String mobile = newMobile();
		type(register, R.id.edit_account, mobile);
		int code = sentCode(register, mobile);
		// Only the mobile has been typed, so the first completion is refused on the empty code
		// field.
		assertEquals("验证码不正确", toastAfter(() -> click(register, R.id.btn_completed)));
		type(register, R.id.edit_pwd, "123456");
		// The two passwords differ by one character, which must trigger the mismatch toast.
		type(register, R.id.edit_pwd_second, "1234567");
		type(register, R.id.edit_validate, String.valueOf(code));
		assertEquals("两次密码输入不一致", toastAfter(() -> click(register, R.id.btn_completed)));
		type(register, R.id.edit_pwd_second, "123456");
		// the server checks the typed code
		type(register, R.id.edit_validate, String.valueOf(code + 1));
		assertEquals("验证码错误", toastAfter(() -> click(register, R.id.btn_completed)));
		assertFalse(UserKeeper.isLogin(app));
		type(register, R.id.edit_validate, String.valueOf(code));
		// With the right code the registration goes through, stores the user and finishes the
		// screen.
		click(register, R.id.btn_completed);
		waitUntil(register::isFinishing);
		assertTrue(UserKeeper.isLogin(app));
		assertEquals("000", loginStatus(mobile, "123456"));
		// registering stored the user, so login closes as logged in
		shadowOf(login).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// A new register screen asks for a fresh code, so only the used mobile can cause the
		// refusal.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.edit_account, mobile);
		type(again, R.id.edit_validate, String.valueOf(sentCode(again, mobile)));
		type(again, R.id.edit_pwd, "654321");
		type(again, R.id.edit_pwd_second, "654321");
		assertEquals("该手机号已注册", toastAfter(() -> click(again, R.id.btn_completed)));
		assertFalse(again.isFinishing());
		// The earlier password still logs in, so the refused registration changed nothing on the
		// server.
		assertEquals("000", loginStatus(mobile, "123456"));

	}

	/** From the find-password screen the given screen started: the mobile and its code, then "next". */
	private static SetPwdActivity toSetPwd(Activity from, String mobile) throws Exception {
		FindPwdActivity find = open(from, FindPwdActivity.class);
		type(find, R.id.edit_account, mobile);
		// The texted code is typed before next; SetPwd is then opened from the intent the find
		// screen started.
		type(find, R.id.edit_validate, String.valueOf(sentCode(find, mobile)));
		click(find, R.id.btn_next);
		return open(find, SetPwdActivity.class);
	}

	private static void typePwd(SetPwdActivity set, String password) {
		type(set, R.id.edit_pwd, password);
		type(set, R.id.edit_pwd_second, password);
	}

	@Test
	public void findPasswordFromLoginSetsANewOne() throws Exception {
		String mobile = loginNewUser();
		// The account exists but is logged out, as a user who forgot the password would be.
		UserKeeper.removeUserInfo(app);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txv_find_pwd);
		// From login the find screen is started with set_pwd 0; from the me tab it gets 1.
		assertEquals(0, shadowOf(login).peekNextStartedActivity().getIntExtra("set_pwd", -1));
		SetPwdActivity set = toSetPwd(login, mobile);
		typePwd(set, "12345");
		// Five characters fail the length check and the screen stays open.
		assertEquals("密码不能小于6位", toastAfter(() -> click(set, R.id.btn_completed)));
		typePwd(set, "654321");
		assertEquals("操作成功！", toastAfter(() -> click(set, R.id.btn_completed)));
		assertTrue(set.isFinishing());
		// After the change only the new password logs in; the old one gets status 101 instead.
		assertEquals("000", loginStatus(mobile, "654321"));
		assertEquals("101", loginStatus(mobile, "123456"));
	}

	@Test
	public void changePasswordFromTheMeTabOnlyForTheOwnMobile() throws Exception {
		String other = loginNewUser();
		// Two accounts are made; the second is the one the app is logged in as when me() runs.
		String mobile = loginNewUser();
		HomeActivity home = me();
		click(home, R.id.txv_change_pwd);
		assertEquals(1, shadowOf(home).peekNextStartedActivity().getIntExtra("set_pwd", -1));
		// The code is requested for the other account's mobile, which does not match the logged-in
		// account.
		SetPwdActivity set = toSetPwd(home, other);
		typePwd(set, "654321");
		assertEquals("手机号与当前账号不符", toastAfter(() -> click(set, R.id.btn_completed)));
		assertFalse(set.isFinishing());

		// Home starts the find screen again; the refused SetPwd screen is left open and is not
		// reused.
		click(home, R.id.txv_change_pwd);
		SetPwdActivity own = toSetPwd(home, mobile);
		typePwd(own, "654321");
		click(own, R.id.btn_completed);
		waitUntil(own::isFinishing);
		assertEquals("000", loginStatus(mobile, "654321"));
		assertEquals("101", loginStatus(mobile, "123456"));
		// The other account's password is untouched.
		assertEquals("000", loginStatus(other, "123456"));
	}

	@Test
	public void meTabShowsTheProfileAndLogoutReturnsHome() throws Exception {
		loginNewUser();
		JsonObject edit = new JsonObject();
		edit.addProperty("nick_name", "小芳");
		edit.addProperty("sex", 1);
		// The profile is changed on the server before Home is built, so the me tab must show the
		// server's values.
		command(108, token(), edit);
		HomeActivity home = me();
		// Polled because the profile reply can arrive after the tab is first drawn.
		waitUntil(() -> "小芳".equals(text(home, R.id.txv_name)));
		// sex 1 must be drawn with the female icon.
		assertEquals(R.drawable.icon_female,
				shadowOf(home.findViewById(R.id.img_gender).getBackground()).getCreatedFromResId());

		// Logout clears the stored user, finishes Home and starts a new Home.
		click(home, R.id.btn_cancle);
		assertFalse(UserKeeper.isLogin(app));
		assertTrue(home.isFinishing());
		assertEquals(HomeActivity.class.getName(), nextActivity(home));
	}

	@Test
	public void myInfoSavesTheProfileAndKeepsTheStoredGender() throws Exception {
		loginNewUser();
		HomeActivity home = me();
		click(home, R.id.txv_my_info);
		// MyInfo loads the profile when it starts, so afterReply waits for that request.
		MyInfoActivity info = afterReply(() -> open(home, MyInfoActivity.class));
		type(info, R.id.edt_name, "小芳");
		type(info, R.id.edt_age, "30");
		type(info, R.id.edt_height, "165");
		type(info, R.id.edt_weight, "50");
		type(info, R.id.edt_urg_address, "北京市朝阳区建国路1号");
		click(info, R.id.rlt_gender);
		// The female button in the gender dialog sets both the text shown and the value saved.
		clickDialog(R.id.btn_female);
		assertEquals("女", text(info, R.id.txv_gender));
		assertEquals("保存成功！", toastAfter(() -> click(info, R.id.btn_save)));
		JsonObject saved = profile();
		assertEquals("小芳", saved.get("nick_name").getAsString());
		assertEquals(30, saved.get("age").getAsInt());
		assertEquals("165", saved.get("high").getAsString());
		assertEquals("50", saved.get("weight").getAsString());
		assertEquals("北京市朝阳区建国路1号", saved.get("urgent_address").getAsString());
		// Female is saved as sex 1.
		assertEquals(1, saved.get("sex").getAsInt());

		// a later visit shows the stored gender; saving without the dialog keeps it
		click(home, R.id.txv_my_info);
		// A fresh MyInfo is built from a new start by the same Home, so it must read the gender
		// back from the server.
		MyInfoActivity again = afterReply(() -> open(home, MyInfoActivity.class));
		assertEquals("女", text(again, R.id.txv_gender));
		type(again, R.id.edt_age, "31");
		assertEquals("保存成功！", toastAfter(() -> click(again, R.id.btn_save)));
		assertEquals(31, profile().get("age").getAsInt());
		// Each profile() call sends its own request.
		assertEquals(1, profile().get("sex").getAsInt());
	}

	@Test
	public void avatarFromTheCameraUploadsAndShows() throws Exception {
		loginNewUser();
		// Built directly while logged in, waiting for its profile request.
		MyInfoActivity info = afterReply(() -> Robolectric.buildActivity(MyInfoActivity.class).setup().get());
		ImageView header = info.findViewById(R.id.img_header);
		// Kept so the wait at the end can tell that a new image replaced it.
		Drawable before = header.getDrawable();
		click(info, R.id.rlt_header);
		clickDialog(R.id.btn_take);
		// peek leaves the camera intent queued; its output target is read from it.
		Intent camera = shadowOf(info).peekNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its picture where it was asked to, then answers OK
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", cameraOutput(camera));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload is done once the stored user holds a non-empty head_img_url.
		waitUntil(() -> !UserKeeper.getUserInfo(app).head_img_url.isEmpty());
		String url = UserKeeper.getUserInfo(app).head_img_url;
		assertEquals(url, profile().get("head_img_url").getAsString());
		// A reference comparison: any new Drawable set on the header ends the wait.
		waitUntil(() -> header.getDrawable() != before);
	}

	@Test
	public void settingSwitchesPushAndRemembersIt() throws Exception {
		loginNewUser();
		HomeActivity home = me();
		// me() leaves push started for a logged-in user.
		assertTrue(pushWorking());
		click(home, R.id.right_button);
		SettingActivity setting = open(home, SettingActivity.class);
		// One tap turns push off and stores the choice in DataKeeper.
		click(setting, R.id.push_message);
		assertFalse(pushWorking());
		assertFalse(DataKeeper.getPush(app));
		// off is remembered: home no longer starts push, and the next settings screen turns it on
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertFalse(pushWorking());
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(again, R.id.push_message);
		assertTrue(pushWorking());
		assertTrue(DataKeeper.getPush(app));

		// The rate entry opens the app store page for this package.
		click(again, R.id.txv_dafen);
		Intent market = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
		// a phone without an app store
		shadowOf(app).checkActivities(true);
		// With checkActivities on, Robolectric throws when no activity handles an intent, and the
		// screen must answer that with a toast.
		assertEquals("没有找到应用市场", toastAfter(() -> click(again, R.id.txv_dafen)));
	}

	@Test
	public void feedbackFromSettingChecksTheEmail() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.txv_feed_back);
		FeedBackActivity feed = open(setting, FeedBackActivity.class);
		// Empty content is refused before the email is checked.
		assertEquals("内容不能为空!", toastAfter(() -> click(feed, R.id.btn_completed)));
		type(feed, R.id.edit_content, "送药很快");
		// An address without "@" is refused and the screen stays open.
		type(feed, R.id.edit_email, "abc.example.com");
		assertEquals("请输入正确的邮箱地址!", toastAfter(() -> click(feed, R.id.btn_completed)));
		assertFalse(feed.isFinishing());
		type(feed, R.id.edit_email, "abc@example.com");
		assertEquals("操作成功！", toastAfter(() -> click(feed, R.id.btn_completed)));
		assertTrue(feed.isFinishing());
	}

	@Test
	public void aboutFromSettingLoadsTheServersPage() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.txv_about);
		AboutUsActivity about = open(setting, AboutUsActivity.class);
		WebView web = about.findViewById(R.id.webview_detail);
		// The about page URL comes from the server's reply; the web view must load exactly that
		// URL.
		String page = command(516, null, null).getAsJsonObject("body").get("yqn_about_url").getAsString();
		waitUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
		// The version line is built from the installed package's versionName.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("版本 v" + version, text(about, R.id.txv_version));
	}

	@Test
	public void updateDownloadsTheServedFileAndHandsItToTheInstaller() throws Exception {
		// The reply's url names the file the server serves; its bytes are read directly to compare
		// with the download.
		String url = command(111, null, null).getAsJsonObject("body").get("url").getAsString();
		byte[] served;
		try (InputStream in = new URL(url).openStream()) {
			served = in.readAllBytes();
		}
		// The test expects the download to be written to the file createFile gives.
		File apk = new ApkFileUtil(app).createFile();
		// a file that is no package of this app is not installed
		SplashActivity splash = splash();
		// Confirming the offer starts the download.
		clickDialog(CONFIRM);
		// The empty step only waits: the download runs after the click, and the toast comes once
		// the downloaded file fails the package check.
		assertEquals(app.getString(R.string.version_error), toastAfter(() -> { }));
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// No installer is started for the rejected file.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// the device reads it as this app's package
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		// Robolectric's package manager now reports the downloaded path as an archive of this very
		// package.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		SplashActivity again = splash();
		clickDialog(CONFIRM);
		// The installer is started after the download ends, so the test polls for it.
		waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent install = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void cancellingAForcedUpdateClosesTheScreen() throws Exception {
		SplashActivity splash = splash();
		Dialog offer = ShadowDialog.getLatestDialog();
		// Cancelling an offer that is not forced only closes the dialog and leaves the splash
		// running.
		clickDialog(CANCEL);
		assertFalse(offer.isShowing());
		assertFalse(splash.isFinishing());

		// the same offer, with the reply's version marked forcibly
		SplashActivity forced = splash();
		View cancel = ShadowDialog.getLatestDialog().findViewById(CANCEL);
		View.OnClickListener listener = shadowOf(cancel).getOnClickListener();
		// The cancel listener keeps the reply's VersionDetialInfo in a field; it is found by its
		// type and marked forced, so the same button acts as for a forced update.
		for (Field f : listener.getClass().getDeclaredFields()) {
			if (f.getType() == VersionDetialInfo.class) {
				f.setAccessible(true);
				((VersionDetialInfo) f.get(listener)).forcibly = 1;
			}
		}
		cancel.performClick();
		// Cancelling a forced offer must finish the splash.
		assertTrue(forced.isFinishing());
	}
}
