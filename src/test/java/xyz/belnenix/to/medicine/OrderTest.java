/*
 * Covers photo and decoction orders, the order list and detail with cancel, the coupon list and
 * WeChat pay, under Robolectric against the server the app uses. State is set up directly through
 * server commands sent with the logged-in token, such as addresses, cart items and orders, and is
 * read back the same way after the screens have acted. The screens are driven by clicks from the
 * splash screen onward. next here builds the started activity at once, and back returns a finished
 * callee's result to its caller as the system would.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.sourceforge.simcpux.GetPrepayIdTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.MyCouponsActivity;
import xyz.belnenix.to.medicine.activity.MyOrderDetailActivity;
import xyz.belnenix.to.medicine.activity.MyOrderListActivity;
import xyz.belnenix.to.medicine.activity.SplashActivity;
import xyz.belnenix.to.medicine.activity.car.AddressListActivity;
import xyz.belnenix.to.medicine.activity.drugs.JianYao_PaiZhaoActivity;
import xyz.belnenix.to.medicine.activity.drugs.JianYao_PaiZhao_ConfirmOrderActivity;
import xyz.belnenix.to.medicine.cache.DataKeeper;
import xyz.belnenix.to.medicine.cache.ServerConfigKeeper;
import xyz.belnenix.to.medicine.wxapi.WXPayEntryActivity;

/**
 * Issue 11: photo and decoction orders, the order list and detail with cancel, my coupons and WeChat pay;
 * the cart and the order confirmation are in CartTest, which uses the helpers here.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestBase {

	// ------------------------------------------------------------ helpers

	static JsonObject body(int cmd, JsonObject request) throws Exception {
		// Every call carries the logged-in token and returns the reply's body object.
		return command(cmd, token(), request).getAsJsonObject("body");
	}

	static void addToCart(String productId, int num) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("product_id", productId);
		// itemtype "0" with a count adds one product row to the logged-in user's cart through
		// command 300.
		b.addProperty("itemtype", "0");
		b.addProperty("num", num);
		body(300, b);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** the shown dialog's text, then clicks its button */
	static String answerDialog(int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The text is read before the click, because the button dismisses the dialog.
		String shown = text(d.getWindow().getDecorView(), R.id.txvShowText);
		d.findViewById(button).performClick();
		return shown;
	}

	static void addAddress(String name, int regionId, int def) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("name", name);
		b.addProperty("mobile", "13900001111");
		// addr is the name plus a fixed suffix, which the order detail later shows after the
		// province and region names.
		b.addProperty("addr", name + "家");
		b.addProperty("def_addr", def);
		// Province 1 and city 11 are fixed; only the region and the default flag vary between
		// calls.
		b.addProperty("province_id", 1);
		b.addProperty("city_id", 11);
		b.addProperty("region_id", regionId);
		b.addProperty("drugshop_id", 1);
		body(310, b);
	}

	static JsonObject order(int orderId) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("order_id", orderId);
		return body(309, b);
	}

	/** the app's start: the splash loads the server's config, then its button leads to the given screen */
	static <T extends Activity> T fromSplash(int button, Class<T> screen) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash button is clicked only once the server's config has been stored.
		waitUntil(() -> ServerConfigKeeper.getConfig(splash) != null);
		splash.findViewById(button).performClick();
		return next(splash, screen);
	}

	/** builds the screen the given one started last */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Unlike CatalogTest.next, this builds and sets up the started activity at once.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** hands the finished callee's result back to its caller */
	static void back(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		// Passes the callee's own intent as the request, so the caller's onActivityResult sees the
		// result code and data the callee set.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** a goods order of one of each product to the first address, as ConfirmOrderActivity places it; returns its id */
	private static int placeOrder(String payType, int... productIds) throws Exception {
		JsonObject b = new JsonObject();
		// Uses the first address from command 313, so addAddress must have run before.
		b.addProperty("addr_id", body(313, null).getAsJsonArray("addrs").get(0).getAsJsonObject().get("addr_id").getAsInt());
		b.addProperty("pay_type", payType);
		JsonArray products = new JsonArray();
		for (int id : productIds) {
			JsonObject p = new JsonObject();
			p.addProperty("product_id", id);
			p.addProperty("num", 1);
			products.add(p);
		}
		b.add("products", products);
		// One unit of each product id is ordered through command 307, the same kind of order the
		// order screen places.
		return body(307, b).get("order_id").getAsInt();
	}

	/** the me tab's order list, once it shows the given number of orders */
	private static MyOrderListActivity orderList(int orders) {
		HomeActivity home = fromSplash(R.id.btn_1, HomeActivity.class);
		home.findViewById(R.id.rdb_me).performClick();
		home.getSupportFragmentManager().findFragmentByTag("nav_me").getView().findViewById(R.id.txv_my_order).performClick();
		MyOrderListActivity screen = next(home, MyOrderListActivity.class);
		// The list holds a header row, so n orders give n + 1 children.
		waitUntil(() -> rows(screen).getChildCount() == orders + 1);
		return screen;
	}

	/** a pull-to-refresh list's rows; row 0 is its header */
	private static ListView rows(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	static boolean dialogShowing(int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null-safe, and the button check tells apart dialogs whose buttons differ, such as
		// single-button notices.
		return d != null && d.isShowing() && d.findViewById(button) != null;
	}

	private static File picture() throws Exception {
		File png = File.createTempFile("photo", ".png");
		png.deleteOnExit();
		// A blank 60×40 PNG in a temp file, deleted when the JVM exits.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		return png;
	}

	/** the add tile, GetPicDialog's album or camera button, and the picture handed back as the host does */
	private static void addPhoto(Activity form, int source) throws Exception {
		AdapterView<?> grid = form.findViewById(R.id.gridview);
		int tiles = grid.getAdapter().getCount();
		waitUntil(() -> grid.getChildCount() == tiles);
		// The last tile is the add tile; it exists as a child only after layout, hence the wait
		// above.
		grid.getChildAt(tiles - 1).findViewById(R.id.pic_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		Intent asked = shadowOf(form).getNextStartedActivity();
		Intent result = new Intent();
		if (source == R.id.btn_take) {
			assertEquals("android.media.action.IMAGE_CAPTURE", asked.getAction());
			// The camera intent carries its output location, and the test writes the picture there
			// before returning RESULT_OK.
			Files.copy(picture().toPath(), cameraOutput(asked).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			// The album result carries a content URI; Gallery.path is set to the real file's path
			// first.
			Gallery.path = picture().getPath();
			result.setData(Uri.parse("content://media/external/images/media/7"));
		}
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, result);
	}

	// ------------------------------------------------------------ photo and decoction orders

	@Test
	public void decoctionOrderUploadsItsPhotosWithTheOrder() throws Exception {
		loginNewUser();
		addAddress("张三", 3, 1);
		JianYao_PaiZhaoActivity intro = fromSplash(R.id.btn_3, JianYao_PaiZhaoActivity.class);
		intro.findViewById(R.id.jianyao_img).performClick();
		JianYao_PaiZhao_ConfirmOrderActivity form = next(intro, JianYao_PaiZhao_ConfirmOrderActivity.class);
		waitUntil(() -> "张三".equals(text(form, R.id.send_name)));
		// The decoction form shows the amount field.
		assertEquals(View.VISIBLE, form.findViewById(R.id.jianyao_amount).getVisibility());
		addPhoto(form, R.id.btn_album);
		addPhoto(form, R.id.btn_take);
		addPhoto(form, R.id.btn_take);
		// One album photo and two camera photos: 3 taken of the maximum of 8, 5 left.
		assertEquals("最多可拍8张，已拍3张，还可拍5张", text(form, R.id.paizhao_des));
		ViewGroup grid = form.findViewById(R.id.gridview);
		// Three photo tiles plus the add tile.
		waitUntil(() -> grid.getChildCount() == 4);
		grid.getChildAt(0).findViewById(R.id.pic_delete).performClick();
		// Deleting a tile updates the counter to 2 taken and 6 left.
		assertEquals("最多可拍8张，已拍2张，还可拍6张", text(form, R.id.paizhao_des));

		((EditText) form.findViewById(R.id.set_tips)).setText("饭后服用");
		((EditText) form.findViewById(R.id.set_jianyao_amount)).setText("3");
		form.findViewById(R.id.arrow_5).performClick();
		form.findViewById(R.id.submit_order).performClick();
		// Submitting runs a request, so the wait is for the success dialog's single button.
		waitUntil(() -> dialogShowing(R.id.bt_single));
		assertEquals("您的订单已经提交成功\n客服人员会电话联系您确认订单", answerDialog(R.id.bt_single));
		MyOrderDetailActivity detail = next(form, MyOrderDetailActivity.class);
		// Confirming opens the order detail and closes the form.
		assertTrue(form.isFinishing());

		// The newest order comes first in command 308's list.
		int id = body(308, null).getAsJsonArray("orders").get(0).getAsJsonObject().get("order_id").getAsInt();
		JsonObject o = order(id);
		assertEquals(2, o.get("order_type").getAsInt());
		assertEquals("饭后服用", o.get("remark").getAsString());
		assertEquals("3", o.get("jy_num").getAsString());
		assertEquals("tenpayMedPlugin", o.get("pay_type").getAsString());
		// Two pictures, not three, because one was deleted before submitting.
		assertEquals(2, o.getAsJsonArray("pics").size());
		for (JsonElement pic : o.getAsJsonArray("pics")) {
			// Each stored picture URL must serve a non-empty file, which shows the photos were
			// uploaded and not only listed.
			try (InputStream in = new URL(pic.getAsString()).openStream()) {
				assertTrue(in.readAllBytes().length > 0);
			}
		}
		waitUntil(() -> detail.findViewById(R.id.txv_show_price_tishi).getVisibility() == View.VISIBLE);
		assertEquals(detail.getString(R.string.txt_jianyao_tishi), text(detail, R.id.txv_show_price_tishi));
	}

	@Test
	public void photoOrderNeedsAPhotoAndAnAddressAndTakesEightAtMost() throws Exception {
		loginNewUser();
		JianYao_PaiZhaoActivity intro = fromSplash(R.id.btn_2, JianYao_PaiZhaoActivity.class);
		intro.findViewById(R.id.jianyao_img).performClick();
		JianYao_PaiZhao_ConfirmOrderActivity form = next(intro, JianYao_PaiZhao_ConfirmOrderActivity.class);
		// With no address, the name field shows the set-address prompt.
		waitUntil(() -> "去设置收货地址".equals(text(form, R.id.send_name)));
		form.findViewById(R.id.submit_order).performClick();
		// The photo check comes first: without a picture, submit only toasts.
		assertEquals("请至少拍1张照片", ShadowToast.getTextOfLatestToast());
		addPhoto(form, R.id.btn_take);
		form.findViewById(R.id.submit_order).performClick();
		assertEquals("请先设置收货地址！", answerDialog(R.id.bt_single));
		// With a photo but no address, the dialog's button opens the address list.
		assertEquals(AddressListActivity.class.getName(), nextActivity(form));
		// Seven more camera photos bring the total to the maximum of 8.
		for (int i = 2; i <= 8; i++) {
			addPhoto(form, R.id.btn_take);
		}
		assertEquals("最多可拍8张，已拍8张，还可拍0张", text(form, R.id.paizhao_des));
		ViewGroup grid = form.findViewById(R.id.gridview);
		// Eight photo tiles plus the add tile at index 8.
		waitUntil(() -> grid.getChildCount() == 9);
		grid.getChildAt(8).findViewById(R.id.pic_img).performClick();
		// At the maximum, the add tile toasts instead of opening the picker.
		assertEquals("最多只能拍摄8张照片。", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------ orders, coupons, WeChat pay

	@Test
	public void orderListOpensTheDetailWhichCancelsAnUnpaidOrder() throws Exception {
		loginNewUser();
		addAddress("张三", 3, 1);
		// Two identical offline orders, so the rows can only be told apart by their order ids.
		int older = placeOrder("offline", 1001);
		int newer = placeOrder("offline", 1001);
		MyOrderListActivity orders = orderList(2);
		ListView list = rows(orders);
		assertEquals("未付款", text(list.getChildAt(1), R.id.txv_status));
		assertEquals("￥17.50", text(list.getChildAt(1), R.id.txv_pay));
		// Row 1, the first row after the header, is the newer order, as the detail's order number
		// checked below shows.
		list.getChildAt(1).performClick();
		MyOrderDetailActivity detail = next(orders, MyOrderDetailActivity.class);
		String sn = order(newer).get("sn").getAsString();
		waitUntil(() -> sn.equals(text(detail, R.id.txv_order_num)));
		assertEquals("张三", text(detail, R.id.txv_customer_name));
		assertEquals("北京市朝阳区张三家", text(detail, R.id.txv_customer_address));
		// An offline order shows no pay button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_zhifu_order).getVisibility());
		detail.findViewById(R.id.btn_cancle_order).performClick();
		waitUntil(detail::isFinishing);
		// After the cancel the server reports status 4.
		assertEquals(4, order(newer).get("status").getAsInt());
		back(orders, detail);
		// The result handed back makes the list reload, and row 1 then shows the cancelled status.
		waitUntil(() -> "已取消".equals(text(list.getChildAt(1), R.id.txv_status)));

		// cancelled elsewhere while its detail is open: the server refuses and the screen stays
		list.getChildAt(2).performClick();
		MyOrderDetailActivity stale = next(orders, MyOrderDetailActivity.class);
		waitUntil(() -> text(stale, R.id.txv_order_num).length() > 0);
		JsonObject cancel = new JsonObject();
		cancel.addProperty("order_id", older);
		// Command 317 cancels the older order directly, so the detail already open still shows it
		// as cancellable.
		body(317, cancel);
		stale.findViewById(R.id.btn_cancle_order).performClick();
		waitUntil(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
		// A refused cancel only toasts the server's message; the detail stays open.
		assertFalse(stale.isFinishing());
	}

	@Test
	public void myCouponsListsTheCouponsAndClearsTheNewCouponBadge() throws Exception {
		loginNewUser();
		// The saved new-coupon flag is what puts the badges on the me tab and on the coupon entry.
		DataKeeper.saveNew(RuntimeEnvironment.getApplication(), true);
		HomeActivity home = fromSplash(R.id.btn_1, HomeActivity.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.me_num).getVisibility());
		home.findViewById(R.id.rdb_me).performClick();
		View me = home.getSupportFragmentManager().findFragmentByTag("nav_me").getView();
		assertEquals(View.VISIBLE, me.findViewById(R.id.coupon_new).getVisibility());
		me.findViewById(R.id.txv_coupon).performClick();
		MyCouponsActivity coupons = next(home, MyCouponsActivity.class);
		ListView list = rows(coupons);
		// A header plus the two coupons listed.
		waitUntil(() -> list.getChildCount() == 3);
		assertTrue(text(list.getChildAt(1), R.id.txv_coupon_name).startsWith("新人满减券10"));
		assertTrue(text(list.getChildAt(2), R.id.txv_coupon_name).startsWith("新人现金券5"));
		assertEquals(View.GONE, home.findViewById(R.id.me_num).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.coupon_new).getVisibility());
		// Opening the coupon list clears both badges and the stored flag.
		assertFalse(DataKeeper.getNew(home));
	}

	@Test
	public void wechatPayFromAnUnpaidOrdersDetail() throws Exception {
		loginNewUser();
		addAddress("张三", 3, 1);
		// 8.50 + 4.90 + delivery 5: ￥18.40
		int id = placeOrder("tenpayMedPlugin", 2001, 3001);
		MyOrderListActivity orders = orderList(1);
		rows(orders).getChildAt(1).performClick();
		MyOrderDetailActivity detail = next(orders, MyOrderDetailActivity.class);
		waitUntil(() -> detail.findViewById(R.id.btn_zhifu_order).getVisibility() == View.VISIBLE);

		// WeChat answers unpaid
		detail.findViewById(R.id.btn_zhifu_order).performClick();
		// The fee goes to WeChat in cents: ￥18.40 × 100 = 1840.
		assertEquals("1840", GetPrepayIdTask.lastArgs().getTotal_fee());
		WXPayEntryActivity unpaid = next(detail, WXPayEntryActivity.class);
		assertEquals("微信支付失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(unpaid.isFinishing());
		// The failed attempt leaves pay_status at 0.
		assertEquals(0, order(id).get("pay_status").getAsInt());

		// After this, the next pay attempt ends as paid.
		GetPrepayIdTask.payNextForTest();
		detail.findViewById(R.id.btn_zhifu_order).performClick();
		WXPayEntryActivity paid = next(detail, WXPayEntryActivity.class);
		waitUntil(paid::isFinishing);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, order(id).get("pay_status").getAsInt());
		// A successful payment sets both pay_status and status to 1.
		assertEquals(1, order(id).get("status").getAsInt());
		MyOrderDetailActivity shown = next(paid, MyOrderDetailActivity.class);
		waitUntil(() -> text(shown, R.id.txv_order_num).length() > 0);
		// The pay screen opens a fresh detail, and for the paid order the notice area is hidden.
		assertEquals(View.GONE, shown.findViewById(R.id.rlt_tishi).getVisibility());
	}
}
