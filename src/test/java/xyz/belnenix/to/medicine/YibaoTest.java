/*
 * Robolectric tests of the health plan flow from the panel through buying, activation and member
 * entry, together with the static helpers that YibaoClaimTest imports. Helpers either set server
 * state directly with command and the logged-in user's token, or drive screens: follow takes the
 * intent an activity started last, keeps it in lastIntent and builds the target from it. Screen
 * state is read back through text, row, content, toast and dialogText and compared with the
 * server's replies. yibao and buyOrJihuo return only after a new getHealthPlans= LOGCAT entry.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.sourceforge.simcpux.GetPrepayIdTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.SplashActivity;
import xyz.belnenix.to.medicine.activity.yibao.AddUserActivity;
import xyz.belnenix.to.medicine.activity.yibao.BuyOrJihuoActivity;
import xyz.belnenix.to.medicine.activity.yibao.JiHuoYiBaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.MyYiBaoPlanActivity;
import xyz.belnenix.to.medicine.activity.yibao.PayForYibaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.RequstBaoXiaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.RequstYiBaoBaoxiaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.YibaoActivity;
import xyz.belnenix.to.medicine.cache.YiBaoKeeper;
import xyz.belnenix.to.medicine.view.YiBaoJihuo;
import xyz.belnenix.to.medicine.view.YiBaoKeYong;
import xyz.belnenix.to.medicine.view.YiBaoNoBuy;
import xyz.belnenix.to.medicine.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class YibaoTest extends AppTestBase {

	/**
	 * A member in the shape that commands 504 and 505 take. Its yb_member_sex of 1 shows as 男.
	 */
	static final Map<String, Object> ZHANG = Map.of("yb_member_name", "张三", "yb_member_sex", 1,
			"yb_member_age", 30, "yb_member_identify", "110101199001011234");

	// ------------------------------------------------------------ helpers

	static JsonObject body(int cmd, Object body) throws Exception {
		// Sends cmd with the current user's token and returns only the reply's body, dropping the
		// head and its status.
		return command(cmd, token(), body).getAsJsonObject("body");
	}

	/** activates the logged-in user's plan on the server with the given members */
	static void activate(Object... members) throws Exception {
		// The activation must be answered with status_code 000 in the reply head, or the calling
		// test fails here.
		assertEquals("000", command(504, token(), Map.of("yb_activate_code", "YB8801", "yb_family_member", List.of(members)))
				.getAsJsonObject("head").get("status_code").getAsString());
	}

	/** an address and a paid goods order of two 感冒灵颗粒 for the logged-in user */
	static void paidOrder() throws Exception {
		// The address comes first because the order needs an addr_id. For a new user that id is
		// entry 0 of the 313 list.
		command(310, token(), Map.of("name", "张三", "mobile", "13800000000", "addr", "建国路1号", "def_addr", 1,
				"province_id", 1, "city_id", 11, "region_id", 3, "drugshop_id", 1));
		int addr = body(313, null).getAsJsonArray("addrs").get(0).getAsJsonObject().get("addr_id").getAsInt();
		command(300, token(), Map.of("product_id", "1001", "itemtype", "0", "num", 2));
		int order = body(307, Map.of("addr_id", addr, "pay_type", "tenpayMedPlugin", "dly_money", "5", "pay_status", 0,
				"products", List.of(Map.of("product_id", "1001", "num", 2)))).get("order_id").getAsInt();
		// The order is created with pay_status 0 and then set to pay_status 1 by command 512,
		// which makes it a paid order for claims.
		command(512, token(), Map.of("order_id", order, "pay_status", 1, "pay_type", "tenpayMedPlugin"));
	}

	/**
	 * Intent of the activity most recently started through follow. It is shared by all tests and
	 * overwritten on each follow, so a caller that needs an earlier one for receiveResult must
	 * copy it first.
	 */
	static Intent lastIntent;

	/** starts the activity the given one started last, as the system would */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call on the
		// same activity sees the next start.
		Intent intent = lastIntent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from the captured intent keeps its extras, such as the url given to the pay
		// page.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searching from the decor view covers the whole window, including content views added at
		// run time.
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static View row(ListView list, int position) {
		// With a null convertView the adapter builds a new row view on each call, not the one on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void clickFooter(ListView list) {
		// The footer that opens AddUserActivity is the adapter's last item, at getCount() - 1, so
		// its position moves down as members are added.
		row(list, list.getAdapter().getCount() - 1).performClick();
	}

	static View content(Activity a) {
		// The plan screens put a state view into lnt_content, and the class of its first child
		// shows which state is displayed.
		return ((LinearLayout) a.findViewById(R.id.lnt_content)).getChildAt(0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String dialogText() {
		// Reads the message of the latest dialog through the txvShowText view of the AppDialog
		// layout.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), xyz.belnenix.libs.R.id.txvShowText);
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(xyz.belnenix.libs.R.id.bt_confirm).performClick();
	}

	/** through the list's footer to a new AddUserActivity: a member typed in, saved and confirmed */
	static AddUserActivity addMember(Activity host, ListView list, String name, String age, String id) {
		clickFooter(list);
		AddUserActivity add = follow(host, AddUserActivity.class);
		type(add, R.id.edt_name, name);
		type(add, R.id.edt_age, age);
		type(add, R.id.edt_height, id);
		add.findViewById(R.id.btn_save).performClick();
		// confirm accepts the warning dialog that appears after save. It does not wait for the add
		// screen to finish.
		confirm();
		return add;
	}

	static long replies501() {
		// The entries are counted rather than just looked for, because the log keeps the entries
		// from earlier screens in the same test.
		return ShadowLog.getLogsForTag("LOGCAT").stream().filter(l -> l.msg.startsWith("getHealthPlans=")).count();
	}

	static YibaoActivity yibao() {
		// The count is taken before the build, so only an entry logged by this new activity can
		// end the wait.
		long before = replies501();
		YibaoActivity a = Robolectric.buildActivity(YibaoActivity.class).setup().get();
		waitUntil(() -> replies501() > before);
		return a;
	}

	/** through the panel's 我的医宝 link to BuyOrJihuoActivity, once its 501 reply has come */
	static BuyOrJihuoActivity buyOrJihuo() {
		YibaoActivity y = yibao();
		y.findViewById(R.id.txv_my_yibao).performClick();
		// The count is taken after the panel's own reply has been handled, so the wait ends on
		// BuyOrJihuoActivity's reply.
		long before = replies501();
		BuyOrJihuoActivity b = follow(y, BuyOrJihuoActivity.class);
		waitUntil(() -> replies501() > before);
		return b;
	}

	// ------------------------------------------------------------ the panel and its links

	@Test
	public void splashOpensThePanelWhoseLinksLeadToPlanClaimAndHistory() throws Exception {
		loginNewUser();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.btn_5).performClick();
		YibaoActivity y = follow(splash, YibaoActivity.class);
		// The panel is ready once the stored plan data has a buy url. That stored copy is then
		// compared with a fresh 501 reply.
		waitUntil(() -> !YiBaoKeeper.getData(y).getYb_buy_webview_url().isEmpty());
		assertEquals("医宝计划", text(y, R.id.txv_title));
		assertTrue(content(y) instanceof YiBaoKeYong);
		JsonObject plan = body(501, null);
		assertEquals(plan.get("yb_plan_name").getAsString(), YiBaoKeeper.getData(y).getYb_plan_name());
		assertEquals(0, YiBaoKeeper.getData(y).getEnable_yb());

		y.findViewById(R.id.txv_my_yibao).performClick();
		// Each link's intent is taken off the queue before the next click, so each assert sees its
		// own start.
		assertEquals(BuyOrJihuoActivity.class.getName(), shadowOf(y).getNextStartedActivity().getComponent().getClassName());
		y.findViewById(R.id.txv_shenqing).performClick();
		assertEquals(RequstYiBaoBaoxiaoActivity.class.getName(), shadowOf(y).getNextStartedActivity().getComponent().getClassName());
		y.findViewById(R.id.txv_jilu).performClick();
		assertEquals(RequstBaoXiaoActivity.class.getName(), shadowOf(y).getNextStartedActivity().getComponent().getClassName());
		// opened from the splash, back leads home
		y.findViewById(R.id.btn_back).performClick();
		assertEquals(HomeActivity.class.getName(), nextActivity(y));
		assertTrue(y.isFinishing());
	}

	@Test
	public void buyOrActivateFollowsThePlanState() throws Exception {
		loginNewUser();
		BuyOrJihuoActivity b = buyOrJihuo();
		// A new user, with enable_yb 0, gets YiBaoNoBuy with its buy and activate buttons.
		assertTrue(content(b) instanceof YiBaoNoBuy);
		b.findViewById(R.id.btn_buy).performClick();
		Intent buy = shadowOf(b).getNextStartedActivity();
		assertEquals(PayForYibaoActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(body(501, null).get("yb_buy_webview_url").getAsString(), buy.getStringExtra("url"));
		b.findViewById(R.id.btn_jihuo_nobuy).performClick();
		// The activate screen is started for a result, so its intent is read from the for-result
		// queue.
		assertEquals(JiHuoYiBaoActivity.class.getName(), shadowOf(b).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Command 510 with yb_buy_status 1 marks the plan as bought directly on the server. This
		// gives the middle state, where YiBaoJihuo offers activation.
		command(510, token(), Map.of("yb_order_sn", "YB1", "yb_buy_status", 1, "yb_key", ""));
		BuyOrJihuoActivity bought = buyOrJihuo();
		waitUntil(() -> content(bought) instanceof YiBaoJihuo);
		JsonObject plan = body(501, null);
		assertEquals(plan.get("yb_plan_name").getAsString(), text(bought, R.id.plan_name));
		assertEquals(plan.get("yb_plan_time").getAsString(), text(bought, R.id.plan_name1));
		// The price is shown as a float followed by 元, so for example a price of 12 reads 12.0元.
		assertEquals(plan.get("yb_plan_price").getAsFloat() + "元", text(bought, R.id.plan_name2));
		assertEquals(plan.get("yb_buy_time").getAsString(), text(bought, R.id.plan_name3));
		bought.findViewById(R.id.btn_jihuo).performClick();
		assertEquals(JiHuoYiBaoActivity.class.getName(), shadowOf(bought).getNextStartedActivityForResult().intent.getComponent().getClassName());

		activate(ZHANG);
		YibaoActivity y = yibao();
		y.findViewById(R.id.txv_my_yibao).performClick();
		BuyOrJihuoActivity active = follow(y, BuyOrJihuoActivity.class);
		waitUntil(active::isFinishing);
		// Once the plan is activated, BuyOrJihuoActivity finishes itself and opens
		// MyYiBaoPlanActivity directly.
		assertEquals(MyYiBaoPlanActivity.class.getName(), nextActivity(active));
	}

	// ------------------------------------------------------------ activation and members

	@Test
	public void activationAddsAMemberAndTakesOnlyAValidCode() throws Exception {
		loginNewUser();
		BuyOrJihuoActivity b = buyOrJihuo();
		b.findViewById(R.id.btn_jihuo_nobuy).performClick();
		JiHuoYiBaoActivity j = follow(b, JiHuoYiBaoActivity.class);
		// Saved now because the next follow overwrites lastIntent, and this intent is needed later
		// to return the activation result to b.
		Intent jhIntent = lastIntent;
		ListView list = j.findViewById(R.id.list_view_jihuo);
		waitUntil(() -> list.getAdapter() != null);
		clickFooter(list);
		AddUserActivity add = follow(j, AddUserActivity.class);
		Intent addIntent = lastIntent;
		type(add, R.id.edt_name, "李四");
		add.findViewById(R.id.woman).performClick();
		type(add, R.id.edt_age, "28");
		type(add, R.id.edt_height, "110101199601011234");
		add.findViewById(R.id.btn_save).performClick();
		// Saving first asks for confirmation, warning that submitted details cannot be changed or
		// deleted.
		assertEquals("信息提交后不可修改，不可删除，请确定信息的准确性！", dialogText());
		confirm();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The member row appears only after the result has been passed back to the activation
		// screen.
		shadowOf(j).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		View member = row(list, 1);
		assertEquals("李四", text(member, R.id.name));
		assertEquals("女", text(member, R.id.gender));
		assertEquals("28岁", text(member, R.id.age));

		((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.edit_jihuoma)).setText("WRONG");
		// Row 0 holds the activation code field. A wrong code must fail with a toast and leave
		// enable_yb at 0.
		j.findViewById(R.id.btn_jihuo).performClick();
		waitUntil(() -> "激活失败，请检查激活码！！！".equals(toast()));
		assertEquals(0, body(501, null).get("enable_yb").getAsInt());

		((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.edit_jihuoma)).setText("YB8802");
		j.findViewById(R.id.btn_jihuo).performClick();
		waitUntil(j::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(j).getResultCode());
		// Activation moves enable_yb to 2, and only now does the member reach the server, with the
		// woman option stored as sex 2.
		assertEquals(2, body(501, null).get("enable_yb").getAsInt());
		JsonArray members = body(503, null).getAsJsonArray("yb_family_member");
		assertEquals(1, members.size());
		assertEquals("李四", members.get(0).getAsJsonObject().get("yb_member_name").getAsString());
		assertEquals(2, members.get(0).getAsJsonObject().get("yb_member_sex").getAsInt());

		// Returning RESULT_OK to BuyOrJihuoActivity makes it report success and move on to
		// MyYiBaoPlanActivity.
		shadowOf(b).receiveResult(jhIntent, Activity.RESULT_OK, new Intent());
		assertEquals("激活成功！！", toast());
		assertEquals(MyYiBaoPlanActivity.class.getName(), nextActivity(b));
	}

	@Test
	public void memberAndCodeChecks() throws Exception {
		loginNewUser();
		BuyOrJihuoActivity b = buyOrJihuo();
		b.findViewById(R.id.btn_jihuo_nobuy).performClick();
		JiHuoYiBaoActivity j = follow(b, JiHuoYiBaoActivity.class);
		ListView list = j.findViewById(R.id.list_view_jihuo);
		waitUntil(() -> list.getAdapter() != null);
		j.findViewById(R.id.btn_jihuo).performClick();
		// The checks run in order: the code is checked first, then the member list.
		assertEquals("请输入激活码！！", toast());
		((EditText) row(list, 0).findViewById(R.id.edit_jihuoma)).setText("YB8801");
		j.findViewById(R.id.btn_jihuo).performClick();
		assertEquals("请添加至少一个家庭成员", toast());

		clickFooter(list);
		AddUserActivity add = follow(j, AddUserActivity.class);
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("请将信息填写完整", toast());
		type(add, R.id.edt_name, "李四");
		type(add, R.id.edt_age, "28");
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("请将信息填写完整", toast());
		// Without the id number the incomplete-details toast comes again and no confirmation
		// dialog is shown.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AppDialog);
		type(add, R.id.edt_height, "110101199601011234");
		add.findViewById(R.id.btn_save).performClick();
		confirm();
		shadowOf(j).receiveResult(lastIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

		// the next AddUserActivity is given the members so far and refuses the same name
		AddUserActivity again = addMember(j, list, "李四", "3", "110101202001011234");
		assertEquals("请不要添加重复的家庭成员！！！", toast());
		assertFalse(again.isFinishing());
		// Nothing was activated, so the server holds no members. Members added here exist only on
		// the screen until activation.
		assertEquals(0, body(503, null).getAsJsonArray("yb_family_member").size());
	}

	// ------------------------------------------------------------ buying

	@Test
	public void buyingPaysThroughWeChatAndRecordsThePurchase() throws Exception {
		loginNewUser();
		BuyOrJihuoActivity b = buyOrJihuo();
		b.findViewById(R.id.btn_buy).performClick();
		Intent buy = shadowOf(b).getNextStartedActivity();
		ActivityController<PayForYibaoActivity> payPage = Robolectric.buildActivity(PayForYibaoActivity.class, buy).setup();
		PayForYibaoActivity pay = payPage.get();
		assertEquals("购买医宝计划", text(pay, R.id.txv_title));
		WebView web = pay.findViewById(R.id.webview_detail);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(buy.getStringExtra("url"), page);
		// The test fetches the page itself from the test server and takes its first href as the
		// pay link, resolved against the page url.
		Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(
				new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8));
		href.find();
		String payLink = new URL(new URL(page), href.group(1)).toString();

		// WeChat answers unpaid: nothing is bought
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payLink));
		// The prepay arguments recorded by GetPrepayIdTask are checked, and their out_trade_no
		// must equal the link's user_buy_sn.
		assertEquals("9900", GetPrepayIdTask.lastArgs().getTotal_fee());
		assertEquals("医宝计划年卡", GetPrepayIdTask.lastArgs().getBody());
		assertTrue(payLink.contains("user_buy_sn=" + GetPrepayIdTask.lastArgs().getOut_trade_no()));
		WXPayEntryActivity failed = follow(pay, WXPayEntryActivity.class);
		assertEquals("微信支付失败！", toast());
		assertTrue(failed.isFinishing());
		assertEquals(0, body(501, null).get("enable_yb").getAsInt());
		// back from WeChat the pay page closes
		payPage.pause().resume();
		assertTrue(pay.isFinishing());

		PayForYibaoActivity payAgain = Robolectric.buildActivity(PayForYibaoActivity.class, buy).setup().get();
		WebView web2 = payAgain.findViewById(R.id.webview_detail);
		// payNextForTest is called before the link is followed, so that this attempt ends paid, as
		// the asserts below show.
		GetPrepayIdTask.payNextForTest();
		shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, payLink);
		WXPayEntryActivity paid = follow(payAgain, WXPayEntryActivity.class);
		waitUntil(paid::isFinishing);
		assertEquals("支付成功！", toast());
		// After a successful payment the entry screen returns to YibaoActivity, and the server
		// reports enable_yb 1 with a buy time set.
		assertEquals(YibaoActivity.class.getName(), nextActivity(paid));
		JsonObject plan = body(501, null);
		assertEquals(1, plan.get("enable_yb").getAsInt());
		assertFalse(plan.get("yb_buy_time").getAsString().isEmpty());
	}

	@Test
	public void payPageFollowsLinksGoesBackAndCloses() throws Exception {
		loginNewUser();
		BuyOrJihuoActivity b = buyOrJihuo();
		b.findViewById(R.id.btn_buy).performClick();
		PayForYibaoActivity pay = follow(b, PayForYibaoActivity.class);
		WebView web = pay.findViewById(R.id.webview_detail);
		String page = shadowOf(web).getLastLoadedUrl();
		// An ordinary link loads in the same WebView. Back then returns to the previous page
		// instead of closing.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.server.example/page/rules.html");
		assertEquals("http://www.server.example/page/rules.html", shadowOf(web).getLastLoadedUrl());
		pay.findViewById(R.id.btn_back).performClick();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertFalse(pay.isFinishing());
		// Loading close_webview.html finishes the pay page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.server.example/page/close_webview.html");
		assertTrue(pay.isFinishing());
	}
}
