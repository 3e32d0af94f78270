/*
 * Drives the cart tab of HomeActivity and the order confirmation against the stub server. Each
 * test logs in a fresh user, fills the server's cart, opens home from the splash, and works the UI
 * with clicks, broadcasts and synthetic swipes. Between steps, waitUntil lets the replies posted
 * on the main looper run. Assertions compare on-screen texts with the server's state read back
 * through commands: 303 for the cart, 313 for addresses, 305 for coupons and 308 for orders. In
 * the prices, product 1001 costs 12.5 a unit, 2001 costs 8.5, 3001 costs 4.9, and delivery costs
 * 5.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.belnenix.to.medicine.OrderTest.*;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.MyOrderDetailActivity;
import xyz.belnenix.to.medicine.activity.car.AddressListActivity;
import xyz.belnenix.to.medicine.activity.car.CardsActivity;
import xyz.belnenix.to.medicine.activity.car.ConfirmOrderActivity;
import xyz.belnenix.to.medicine.activity.car.GoodsListActivity;
import xyz.belnenix.to.medicine.bean.request.GetPriceBody;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;
import xyz.belnenix.to.medicine.bean.response.OrderItemBean;

/** The cart tab and the order confirmation it leads to (issue 11); helpers shared with OrderTest. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestBase {

	/** product_id -> num of the server's cart, as "1001x2,2001x1" */
	private static String serverCart() throws Exception {
		// A line with no units stays in the server's cart and shows as "x0" (for example
		// "2001x0"); an empty cart gives "".
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : body(303, null).getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			// The separator goes before every entry except the first, since the builder is still
			// empty only then.
			sb.append(sb.length() == 0 ? "" : ",").append(p.get("product_id").getAsString()).append("x").append(p.get("num").getAsInt());
		}
		return sb.toString();
	}

	private static void swipeLeft(SwipeListView list, View row) {
		// A finger goes down 10 px inside the right edge at the row's vertical middle. It moves
		// left by a fifth of the list's width every 10 ms, and it lifts 60 ms after touching down.
		// With a width of 480 the moves land at 374, 278, 182, 86 and -10.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 5f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y, 0));
	}

	private static HomeActivity cartTab() {
		// The cart fragment loads its lines asynchronously, so callers must wait before reading
		// its rows.
		HomeActivity home = fromSplash(R.id.btn_1, HomeActivity.class);
		home.findViewById(R.id.rdb_shop_car).performClick();
		return home;
	}

	/** the cart tab's checkout, once the cart has the given number of lines */
	private static ConfirmOrderActivity checkout(HomeActivity home, int lines) {
		View cart = cartView(home);
		// Waiting for exactly that many rows makes the pay tap act on the loaded cart.
		waitUntil(() -> ((ViewGroup) cart.findViewById(R.id.car_listview)).getChildCount() == lines);
		cart.findViewById(R.id.car_pay).performClick();
		return next(home, ConfirmOrderActivity.class);
	}

	private static View cartView(HomeActivity home) {
		// The fragment only exists once the cart tab has been shown; before that,
		// findFragmentByTag gives null and getView throws.
		return home.getSupportFragmentManager().findFragmentByTag("nav_shop_car").getView();
	}

	// ------------------------------------------------------------ cart tab

	@Test
	public void cartTabChangesCountsSelectsAndDeletes() throws Exception {
		loginNewUser();
		addToCart("1001", 2);
		addToCart("2001", 1);
		addToCart("3001", 1);
		HomeActivity home = fromSplash(R.id.btn_1, HomeActivity.class);
		TextView badge = home.findViewById(R.id.car_num);
		// the drugs tab's badge holds the server's total, and an added unit counts on from it
		waitUntil(() -> "4".equals(badge.getText().toString()));
		// Lets every pending reply run, so that no late reply resets the badge after the
		// broadcasts below.
		settle();
		home.sendBroadcast(new Intent("CARS_BROADCAST").putExtra("addnum", 1));
		waitUntil(() -> "5".equals(badge.getText().toString()));
		// The removed unit brings the badge from 5 back to 4, which the next wait checks.
		home.sendBroadcast(new Intent("CARS_BROADCAST").putExtra("deletenum", 1));
		home.findViewById(R.id.rdb_shop_car).performClick();
		View cart = cartView(home);
		SwipeListView list = cart.findViewById(R.id.car_listview);
		waitUntil(() -> list.getChildCount() == 3 && "4".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("感冒灵颗粒", text(list.getChildAt(0), R.id.car_item_name));
		// 2 × 12.5 for 1001 plus 8.5 for 2001 plus 4.9 for 3001 gives 38.4.
		assertEquals("合计:￥38.4(未含运费)", text(cart, R.id.car_total_price));

		// more and less change the units on the server; the badge and the total follow
		list.getChildAt(0).findViewById(R.id.car_item_more).performClick();
		waitUntil(() -> "5".equals(badge.getText().toString()));
		list.getChildAt(1).findViewById(R.id.car_item_less).performClick();
		waitUntil(() -> "4".equals(badge.getText().toString()));
		// 2001 went down to zero units but remains a line on the server.
		assertEquals("1001x3,2001x0,3001x1", serverCart());
		assertEquals("3", text(list.getChildAt(0), R.id.car_item_box));
		// 3 × 12.5 + 0 + 4.9 = 42.4.
		assertEquals("合计:￥42.4(未含运费)", text(cart, R.id.car_total_price));

		// one unselected, then all selected again, then none
		list.getChildAt(0).findViewById(R.id.car_item_select).performClick();
		// Only 3001 is left counted, because 2001 has no units.
		assertEquals("合计:￥4.9(未含运费)", text(cart, R.id.car_total_price));
		cart.findViewById(R.id.car_selectall).performClick();
		assertEquals("合计:￥42.4(未含运费)", text(cart, R.id.car_total_price));
		// Select-all toggles, so this second tap clears every line, and pay stops taking taps.
		cart.findViewById(R.id.car_selectall).performClick();
		assertEquals("合计:￥0.0(未含运费)", text(cart, R.id.car_total_price));
		assertFalse(cart.findViewById(R.id.car_pay).isClickable());

		// delete by swipe: the row opens and its delete button asks first
		swipeLeft(list, list.getChildAt(2));
		// The row's second child has moved left, so the row has opened.
		assertTrue(((ViewGroup) list.getChildAt(2)).getChildAt(1).getTranslationX() < 0);
		list.getChildAt(2).findViewById(R.id.car_item_delete).performClick();
		assertEquals("您确定删除选中的商品吗?", answerDialog(R.id.bt_confirm));
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("1001x3,2001x0", serverCart());
		// The three units of 1001 remain, because 2001 holds zero.
		assertEquals("3", badge.getText().toString());

		// a reload gives every line the select-all state (none here); delete mode deletes the selected lines
		assertEquals("合计:￥0.0(未含运费)", text(cart, R.id.car_total_price));
		cart.findViewById(R.id.car_selectall).performClick();
		// The right button switches to delete mode, in which the pay button reads "删除" and the
		// total line is hidden.
		cart.findViewById(R.id.btn_right).performClick();
		assertEquals("删除", text(cart, R.id.car_pay));
		assertEquals(View.GONE, cart.findViewById(R.id.total_ll).getVisibility());
		cart.findViewById(R.id.car_pay).performClick();
		assertEquals("您确定删除选中的商品吗?", answerDialog(R.id.bt_confirm));
		waitUntil(() -> cart.findViewById(R.id.car_empty).getVisibility() == View.VISIBLE);
		assertEquals("", serverCart());
		assertEquals(View.GONE, badge.getVisibility());

		// a cart changed elsewhere shows on the next resume, an emptied one too
		addToCart("1001", 1);
		// Calling onResume directly makes the screen reload the cart without a full lifecycle
		// pass.
		new Instrumentation().callActivityOnResume(home);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		JsonArray ids = new JsonArray();
		// The one line's cart_id is removed with command 302, outside the UI.
		ids.add(body(303, null).getAsJsonArray("products").get(0).getAsJsonObject().get("cart_id"));
		JsonObject delete = new JsonObject();
		delete.add("cart_ids", ids);
		body(302, delete);
		new Instrumentation().callActivityOnResume(home);
		waitUntil(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void rowsScrolledIntoViewShowThePlanIconOnlyForLinesInThePlan() throws Exception {
		loginNewUser();
		// three lines in the plan, then three not
		for (String id : new String[] { "1001", "1002", "1004", "3001", "3002", "4002" }) {
			// 1001, 1002 and 1004 are the lines in the plan; the other three are not.
			addToCart(id, 1);
		}
		SwipeListView list = cartView(cartTab()).findViewById(R.id.car_listview);
		waitUntil(() -> list.getChildCount() > 0 && icon(list, 0) != null);
		// scrolled down, rows that left at the top come back at the bottom for other lines
		for (int step = 0; step < 30 && list.getLastVisiblePosition() < 5; step++) {
			// Each scroll moves a third of the list's height, capped at 30 steps, until the sixth
			// line (position 5) is on screen.
			list.scrollListBy(list.getHeight() / 3);
		}
		assertEquals(5, list.getLastVisiblePosition());
		for (int row = 0; row < list.getChildCount(); row++) {
			CarsItemBean line = (CarsItemBean) list.getItemAtPosition(list.getFirstVisiblePosition() + row);
			// For each row on screen, an empty yb_ico_url must go with no drawable, so a recycled
			// row cannot keep an icon it no longer needs; the product id labels a failure.
			assertEquals(line.product_id, line.yb_ico_url.isEmpty(), icon(list, row) == null);
		}
	}

	private static Object icon(ListView list, int row) {
		return ((ImageView) list.getChildAt(row).findViewById(R.id.yibao)).getDrawable();
	}

	@Test
	public void checkoutTakesOnlySelectedLinesWithUnits() throws Exception {
		loginNewUser();
		addToCart("1001", 2);
		addToCart("2001", 1);
		HomeActivity home = cartTab();
		View cart = cartView(home);
		SwipeListView list = cart.findViewById(R.id.car_listview);
		waitUntil(() -> list.getChildCount() == 2);
		// This takes the second line, 2001, from one unit to none.
		list.getChildAt(1).findViewById(R.id.car_item_less).performClick();
		waitUntil(() -> "0".equals(text(list.getChildAt(1), R.id.car_item_box)));

		// only a line with no units selected: nothing to order
		list.getChildAt(0).findViewById(R.id.car_item_select).performClick();
		cart.findViewById(R.id.car_pay).performClick();
		assertEquals("商品数量少于1件\n请快去购买吧！", answerDialog(R.id.bt_single));
		// The dialog blocks checkout, so no activity has been started.
		assertNull(shadowOf(home).getNextStartedActivity());

		cart.findViewById(R.id.car_selectall).performClick();
		cart.findViewById(R.id.car_pay).performClick();
		// Confirmation is started for a result, so it is read from the for-result queue. Only 1001
		// is passed on, because the zero-unit line is dropped.
		Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<CarsItemBean> carts = (ArrayList<CarsItemBean>) next.getSerializableExtra("carts");
		assertEquals(1, carts.size());
		assertEquals("1001", carts.get(0).product_id);
	}

	// ------------------------------------------------------------ confirm order

	@Test
	public void confirmOrderWithPickedAddressAndCouponCreatesTheOrder() throws Exception {
		loginNewUser();
		addAddress("张三", 3, 1);
		addAddress("李四", 111, 0);
		addToCart("1001", 2);
		addToCart("2001", 1);
		HomeActivity home = cartTab();
		ConfirmOrderActivity confirm = checkout(home, 2);
		// the default address and the price: goods 33.50 + delivery 5
		waitUntil(() -> "￥38.50".equals(text(confirm, R.id.real_price)) && "有可用优惠券".equals(text(confirm, R.id.coupon_title)));
		assertEquals("张三", text(confirm, R.id.send_name));
		assertEquals("共3件", text(confirm, R.id.product_num));
		assertEquals("￥33.50", text(confirm, R.id.total_price));
		assertEquals("+￥5", text(confirm, R.id.send_price));

		// the goods list shows the ordered lines and leads to a product's detail
		((View) confirm.findViewById(R.id.product_num).getParent()).performClick();
		GoodsListActivity goods = next(confirm, GoodsListActivity.class);
		assertEquals("共3件", text(goods, R.id.btn_right));
		ListView goodsList = goods.findViewById(R.id.car_listview);
		assertEquals(2, goodsList.getAdapter().getCount());
		// Position 1 is 2001, so the product detail is asked for that id.
		goodsList.performItemClick(goodsList.getChildAt(1), 1, 1);
		assertEquals("2001", shadowOf(goods).getNextStartedActivity().getStringExtra("product_id"));

		// another address, picked from the list, becomes the default
		((View) confirm.findViewById(R.id.send_name).getParent().getParent().getParent()).performClick();
		AddressListActivity addresses = next(confirm, AddressListActivity.class);
		ViewGroup addressList = addresses.findViewById(R.id.car_listview);
		waitUntil(() -> addressList.getChildCount() == 2);
		addressList.getChildAt(1).findViewById(R.id.rlt_addr).performClick();
		// The toast confirms the server's reply to setting the default address.
		waitUntil(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
		back(confirm, addresses);
		assertEquals("李四", text(confirm, R.id.send_name));
		// In the server's address list, the second entry, 李四, now carries def_addr 1.
		assertEquals(1, body(313, null).getAsJsonArray("addrs").get(1).getAsJsonObject().get("def_addr").getAsInt());

		// then a coupon: 10 off
		((View) confirm.findViewById(R.id.coupon_title).getParent()).performClick();
		CardsActivity cards = next(confirm, CardsActivity.class);
		ViewGroup cardList = cards.findViewById(R.id.car_listview);
		waitUntil(() -> cardList.getChildCount() == 2);
		cardList.getChildAt(0).performClick();
		back(confirm, cards);
		// 38.50 minus the coupon's 10.00 gives 28.50.
		waitUntil(() -> "￥28.50".equals(text(confirm, R.id.real_price)));
		assertEquals("-￥10.00", text(confirm, R.id.dazhe_price));
		// priced for the picked address's region
		Field priceBody = ConfirmOrderActivity.class.getDeclaredField("getPircebody");
		priceBody.setAccessible(true);
		assertEquals(111, ((GetPriceBody) priceBody.get(confirm)).region_id);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.youhuiquan_ll).getVisibility());

		// WeChat pay, submit: the order opens, its units leave the cart, the badge clears, home shows the drugs tab
		confirm.findViewById(R.id.arrow_5).performClick();
		confirm.findViewById(R.id.car_pay).performClick();
		waitUntil(() -> dialogShowing(R.id.bt_single));
		assertEquals("您的订单已经提交成功!", answerDialog(R.id.bt_single));
		// Only peeked, so the started intent stays for next to take.
		OrderItemBean created = (OrderItemBean) shadowOf(confirm).peekNextStartedActivity().getSerializableExtra("OrderItemBean");
		next(confirm, MyOrderDetailActivity.class);
		back(home, confirm);
		waitUntil(() -> home.findViewById(R.id.car_num).getVisibility() == View.GONE);
		assertTrue(home.findViewById(R.id.rdb_drugs).isSelected());
		assertEquals("", serverCart());
		// the cart tab, opened again, shows what the server's cart holds now
		home.findViewById(R.id.rdb_shop_car).performClick();
		waitUntil(() -> cartView(home).findViewById(R.id.car_empty).getVisibility() == View.VISIBLE);
		JsonObject o = order(created.order_id);
		assertEquals("李四", o.get("ship_name").getAsString());
		assertEquals("tenpayMedPlugin", o.get("pay_type").getAsString());
		assertEquals("28.50", o.get("order_amount").getAsString());
		// One coupon is left of the two rows that CardsActivity listed.
		assertEquals(1, body(305, null).getAsJsonArray("coupons").size());
	}

	@Test
	public void confirmOrderWithoutAddressLeadsToTheAddressList() throws Exception {
		loginNewUser();
		// a tap before the price has come (on a screen just created) does nothing yet
		Robolectric.buildActivity(ConfirmOrderActivity.class).create().get().findViewById(R.id.car_pay).performClick();
		settle();
		addToCart("1001", 1);
		ConfirmOrderActivity confirm = checkout(cartTab(), 1);
		// One unit of 1001 at 12.5 plus delivery of 5.
		waitUntil(() -> "￥17.50".equals(text(confirm, R.id.real_price)));
		assertEquals("去设置收货地址", text(confirm, R.id.send_name));
		// Without an address, the screen raises this dialog on its own and then opens the address
		// list.
		assertEquals("请先确定收货地址！", answerDialog(R.id.bt_single));
		assertEquals(AddressListActivity.class.getName(), nextActivity(confirm));
		// submitting without one asks again
		confirm.findViewById(R.id.car_pay).performClick();
		assertEquals("请先设置收货地址！", answerDialog(R.id.bt_single));
		// an address is added on the list (by MyAddressAddActivity) and picked
		addAddress("王五", 112, 1);
		AddressListActivity addresses = next(confirm, AddressListActivity.class);
		ViewGroup addressList = addresses.findViewById(R.id.car_listview);
		waitUntil(() -> addressList.getChildCount() == 1);
		addressList.getChildAt(0).findViewById(R.id.rlt_addr).performClick();
		back(confirm, addresses);
		assertEquals("王五", text(confirm, R.id.send_name));
		confirm.findViewById(R.id.car_pay).performClick();
		waitUntil(() -> dialogShowing(R.id.bt_single));
		assertEquals("您的订单已经提交成功!", answerDialog(R.id.bt_single));
		// Command 308 lists exactly the one order just made.
		assertEquals(1, body(308, null).getAsJsonArray("orders").size());
		assertEquals("", serverCart());
	}
}
