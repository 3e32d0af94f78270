/*
 * Robolectric tests that drive the health plan screens the way a user would and check what they
 * show against the server's own replies. Each test starts with loginNewUser and then uses
 * YibaoTest's static helpers: activate and paidOrder set up server state directly, and follow
 * builds each screen from the intent its parent just fired. Loads are awaited on visible state,
 * adapters or LOGCAT entries before asserting. Step order matters, because every follow overwrites
 * lastIntent and the later receiveResult calls depend on it.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.belnenix.to.medicine.YibaoTest.*;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.to.medicine.activity.yibao.AddUserActivity;
import xyz.belnenix.to.medicine.activity.yibao.BuyOrJihuoActivity;
import xyz.belnenix.to.medicine.activity.yibao.MyYiBaoPlanActivity;
import xyz.belnenix.to.medicine.activity.yibao.PayForYibaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.RequstBaoXiaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.RequstYiBaoBaoxiaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.TestWebActivity;
import xyz.belnenix.to.medicine.activity.yibao.YiBaoAllUsers;
import xyz.belnenix.to.medicine.activity.yibao.YiBaoBaoXiaoXiangQingActivity;
import xyz.belnenix.to.medicine.activity.yibao.YibaoActivity;

/** Health plan jobs of an active plan: the plan page, its members, claims; and the test page. */
@RunWith(RobolectricTestRunner.class)
public class YibaoClaimTest extends AppTestBase {

	// ------------------------------------------------------------ the active plan

	@Test
	public void myPlanShowsDatesAmountsChartAndMembers() throws Exception {
		loginNewUser();
		activate(ZHANG);
		paidOrder();
		YibaoActivity y = yibao();
		y.findViewById(R.id.txv_my_yibao).performClick();
		BuyOrJihuoActivity b = follow(y, BuyOrJihuoActivity.class);
		// With the plan active, BuyOrJihuoActivity finishes on its own once its reply arrives and
		// starts MyYiBaoPlanActivity instead of showing buy or activate content.
		waitUntil(b::isFinishing);
		MyYiBaoPlanActivity m = follow(b, MyYiBaoPlanActivity.class);
		LinearLayout pie = m.findViewById(R.id.bing_pic);
		// The pie chart is added to bing_pic after the plan data loads, so a child there shows
		// that the screen has been filled in.
		waitUntil(() -> pie.getChildCount() > 0);
		JsonObject plan = body(502, null);
		assertEquals("我的医宝计划", text(m, R.id.txv_title));
		assertEquals("有效期：365天", text(m, R.id.textView1));
		assertEquals(plan.get("yb_buy_time").getAsString(), text(m, R.id.plan_name));
		assertEquals(plan.get("yb_end_time").getAsString(), text(m, R.id.plan_name1));
		assertEquals("365天", text(m, R.id.plan_name2));
		// The figures match paidOrder: two 感冒灵颗粒 at 20.0 plus the dly_money of 5 make 25.0 spent.
		// The 20.0 of medicine is claimable, nothing has been claimed yet, and the remaining 5.0
		// is not claimable.
		assertEquals("25.0元", text(m, R.id.textView2));
		assertEquals("20.0元", text(m, R.id.xebaoxiao));
		assertEquals("0.00元", text(m, R.id.yebaoxiao));
		assertEquals("5.0元", text(m, R.id.buyebaoxiao));
		assertEquals(1, pie.getChildCount());

		m.findViewById(R.id.btn_jihuo).performClick();
		YiBaoAllUsers all = follow(m, YiBaoAllUsers.class);
		ListView list = all.findViewById(R.id.list_view_jihuo);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("激活信息", text(all, R.id.txv_title));
		// ZHANG was activated with yb_member_sex 1, which the row shows as 男.
		assertEquals("张三", text(row(list, 0), R.id.name));
		assertEquals("男", text(row(list, 0), R.id.gender));

		// with the plan active a new member goes to the server (505)
		clickFooter(list);
		AddUserActivity add = follow(all, AddUserActivity.class);
		type(add, R.id.edt_name, "小明");
		// Choosing childen makes the new member a child, so the row shows 儿童 and the server stores
		// sex 3.
		add.findViewById(R.id.childen).performClick();
		type(add, R.id.edt_age, "6");
		type(add, R.id.edt_height, "110101201801011234");
		add.findViewById(R.id.btn_save).performClick();
		confirm();
		waitUntil(add::isFinishing);
		// Results are not passed between separately built activities, so AddUserActivity's result
		// intent is handed to the list with receiveResult, matched by the intent that follow left
		// in lastIntent.
		shadowOf(all).receiveResult(lastIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertEquals("儿童", text(row(list, 1), R.id.gender));
		// The addusers= log entry marks the server's answer to the add, so the 503 query after it
		// already sees the new member.
		waitUntil(() -> ShadowLog.getLogsForTag("LOGCAT").stream().anyMatch(l -> l.msg.startsWith("addusers=")));
		JsonArray members = body(503, null).getAsJsonArray("yb_family_member");
		assertEquals(2, members.size());
		assertEquals(3, members.get(1).getAsJsonObject().get("yb_member_sex").getAsInt());

		// three at most
		command(505, token(), Map.of("yb_family_member", List.of(Map.of("yb_member_name", "王五", "yb_member_sex", 1,
				"yb_member_age", 60, "yb_member_identify", "110101196001011234"))));
		// the list still shows two, but the server refuses a fourth and the screen stays
		AddUserActivity fourth = addMember(all, list, "小红", "6", "110101201801011234");
		// The refusal comes only after the server's reply, hence the wait. The add screen must
		// then stay open.
		waitUntil(() -> "温馨提示，最多只能增加3个家庭成员，已经添加了3位成员信息！！".equals(toast()));
		assertFalse(fourth.isFinishing());
		// A freshly built YiBaoAllUsers loads all three members. Its footer refuses right away
		// with the toast and starts nothing.
		YiBaoAllUsers full = Robolectric.buildActivity(YiBaoAllUsers.class).setup().get();
		ListView fullList = full.findViewById(R.id.list_view_jihuo);
		waitUntil(() -> fullList.getAdapter() != null);
		clickFooter(fullList);
		assertEquals("温馨提示，最多只能增加3个家庭成员，已经添加了3位成员信息！！", toast());
		assertNull(shadowOf(full).getNextStartedActivity());
	}

	// ------------------------------------------------------------ claims

	@Test
	public void claimSubmitsTheOrdersMedicinesAndShowsInHistoryAndDetail() throws Exception {
		loginNewUser();
		activate(ZHANG);
		paidOrder();
		YibaoActivity y = yibao();
		y.findViewById(R.id.txv_shenqing).performClick();
		RequstYiBaoBaoxiaoActivity r = follow(y, RequstYiBaoBaoxiaoActivity.class);
		ExpandableListView meds = r.findViewById(R.id.dream_expan);
		// The medicine list gets its adapter only after the order data has arrived.
		waitUntil(() -> meds.getExpandableListAdapter() != null);
		assertEquals("25.0元", text(r, R.id.plan_yihuafei));
		assertEquals("0.0元", text(r, R.id.plan_yibaoxiao));
		assertEquals("20.0元", text(r, R.id.plan_kebaoxiao));
		ExpandableListAdapter medsAdapter = meds.getExpandableListAdapter();
		// One order line holds both packets: 2袋/20.0元 is the two 感冒灵颗粒 from paidOrder with their
		// total price.
		assertEquals(1, medsAdapter.getChildrenCount(0));
		View line = medsAdapter.getChildView(0, 0, true, null, meds);
		assertEquals("感冒灵颗粒", text(line, R.id.txv_kebaoxiao));
		assertEquals("2袋/20.0元", text(line, R.id.plan_kebaoxiao));

		type(r, R.id.plan_name, "张三");
		type(r, R.id.edt_cardnum, "110101199001011234");
		type(r, R.id.edt_phonrnum, "13800000000");
		type(r, R.id.edt_bancknum, "6222020000000000");
		// a bank card needs its branch; Alipay does not
		r.findViewById(R.id.btn_save).performClick();
		assertEquals("请将信息填写完整！！", toast());
		// On this screen the option with id woman selects Alipay, as the detail's 支付宝 confirms. It
		// hides the kaihuhang field that the bank card required.
		r.findViewById(R.id.woman).performClick();
		assertEquals(View.GONE, r.findViewById(R.id.kaihuhang).getVisibility());
		r.findViewById(R.id.btn_save).performClick();
		waitUntil(r::isFinishing);
		assertEquals("提交成功", toast());

		y.findViewById(R.id.txv_jilu).performClick();
		RequstBaoXiaoActivity h = follow(y, RequstBaoXiaoActivity.class);
		ListView history = h.findViewById(R.id.list_view_jihuo);
		waitUntil(() -> history.getAdapter() != null);
		// The user has only this one claim, so it is entry 0 of yb_expense_his, and its date is
		// compared exactly as the server sent it.
		JsonObject claim = body(508, null).getAsJsonArray("yb_expense_his").get(0).getAsJsonObject();
		View row = row(history, 0);
		assertEquals(claim.get("yb_expense_date").getAsString(), text(row, R.id.txv_time));
		assertEquals("20.0元", text(row, R.id.txv_shijimoney));
		assertEquals("待处理", text(row, R.id.zhuangtai));
		assertEquals(View.GONE, h.findViewById(R.id.no_hava_jilu).getVisibility());

		// Clicking the first history row opens that claim's detail screen.
		history.performItemClick(row, 0, 0);
		YiBaoBaoXiaoXiangQingActivity d = follow(h, YiBaoBaoXiaoXiangQingActivity.class);
		waitUntil(() -> text(d, R.id.plan_name).length() > 0);
		assertEquals("张三", text(d, R.id.plan_name));
		assertEquals("13800000000", text(d, R.id.edt_phonrnum));
		assertEquals("支付宝", text(d, R.id.plan_type));
		assertEquals(View.GONE, d.findViewById(R.id.is_kandao).getVisibility());
		assertEquals("20.0元", text(d, R.id.plan_yihuafei2));
		ExpandableListView dm = d.findViewById(R.id.dream_expan);
		assertEquals("2袋/20.0元", text(dm.getExpandableListAdapter().getChildView(0, 0, true, null, dm), R.id.plan_kebaoxiao));
	}

	@Test
	public void claimIsRefusedWithoutActivePlanOrMedicines() throws Exception {
		loginNewUser();
		YibaoActivity y = yibao();
		y.findViewById(R.id.txv_jilu).performClick();
		RequstBaoXiaoActivity h = follow(y, RequstBaoXiaoActivity.class);
		// An empty history fills no list, so the getInfo= log entry is the sign that the reply has
		// been handled.
		waitUntil(() -> ShadowLog.getLogsForTag("LOGCAT").stream().anyMatch(l -> l.msg.startsWith("getInfo=")));
		assertEquals(View.VISIBLE, h.findViewById(R.id.no_hava_jilu).getVisibility());

		// not active: the screen offers to buy
		y.findViewById(R.id.txv_shenqing).performClick();
		RequstYiBaoBaoxiaoActivity r = follow(y, RequstYiBaoBaoxiaoActivity.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertEquals("报销功能暂不可用，请购买或激活！", dialogText());
		confirm();
		// Confirming the dialog leads to PayForYibaoActivity and closes the claim screen.
		assertEquals(PayForYibaoActivity.class.getName(), nextActivity(r));
		assertTrue(r.isFinishing());

		// active but nothing bought to claim
		activate(ZHANG);
		y.findViewById(R.id.txv_shenqing).performClick();
		RequstYiBaoBaoxiaoActivity empty = follow(y, RequstYiBaoBaoxiaoActivity.class);
		ExpandableListView meds = empty.findViewById(R.id.dream_expan);
		waitUntil(() -> meds.getExpandableListAdapter() != null);
		// Without a paid order the adapter still has one child, a placeholder row saying there is
		// no medicine information.
		assertEquals("没有任何药品信息", text(meds.getExpandableListAdapter().getChildView(0, 0, true, null, meds), R.id.txv_kebaoxiao));
		empty.findViewById(R.id.btn_save).performClick();
		assertEquals("请先购买再报销！！", toast());
		assertFalse(empty.isFinishing());
	}

	// ------------------------------------------------------------ the test page

	@Test
	public void testPageButtonsSendTheirCommands() throws Exception {
		loginNewUser();
		TestWebActivity t = Robolectric.buildActivity(TestWebActivity.class).setup().get();
		// Each pair is a button id and the command code its click must send.
		int[][] buttons = { { R.id.test_501, 501 }, { R.id.test_502, 502 }, { R.id.test_503, 503 }, { R.id.test_506, 506 },
				{ R.id.test_508, 508 } };
		for (int i = 0; i < buttons.length; i++) {
			int[] button = buttons[i];
			// Each click opens one loading dialog, so after the button at index i exactly i+1
			// dialogs have been shown. Counting them keeps an earlier dialog that has already
			// closed from ending the wait too soon.
			int shown = i + 1;
			t.findViewById(button[0]).performClick();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
			// reduce keeps the last log line containing 请求参数, which is the request this click just
			// sent. get throws if none was logged.
			String sent = logs.stream().filter(l -> l.msg.contains("请求参数")).reduce((a, c) -> c).get().msg;
			assertTrue(sent, sent.contains("\"command\":" + button[1]));
			// its loading dialog closes when the reply has come
			waitUntil(() -> ShadowDialog.getShownDialogs().size() == shown && !ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
