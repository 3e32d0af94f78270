/*
 * Exercises the home screen's drugs tab and the screens it leads to: category lists, banners,
 * product detail and the cart buttons, activity pages, and the decoction and photo order entries.
 * Expected values come from the same server the app uses: ask and server send commands through
 * AppTestBase.command, and the tests compare the replies with what the views show. Started
 * activities are not run on their own. next reads the intent an activity last started, open builds
 * that activity from it, and reply wraps any step that shows a loading dialog and waits until the
 * dialog has closed. These static helpers are shared with CatalogListTest.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.LoginActivity;
import xyz.belnenix.to.medicine.activity.drugs.DrugsDescActivity;
import xyz.belnenix.to.medicine.activity.drugs.DrugsDetailActivity;
import xyz.belnenix.to.medicine.activity.drugs.DrugsListActivity;
import xyz.belnenix.to.medicine.activity.drugs.HuoDongListActivity;
import xyz.belnenix.to.medicine.activity.drugs.HuoDongWebView;
import xyz.belnenix.to.medicine.activity.drugs.JianYao_PaiZhaoActivity;
import xyz.belnenix.to.medicine.activity.drugs.JianYao_PaiZhao_ConfirmOrderActivity;
import xyz.belnenix.to.medicine.activity.yibao.YibaoActivity;
import xyz.belnenix.to.medicine.bean.request.DrugListBody;
import xyz.belnenix.to.medicine.bean.response.AdsItemBean;
import xyz.belnenix.to.medicine.bean.response.DrugsItemBean;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.fragment.HuoDongListFragment;

/** The catalog: the drugs tab, product detail and cart, activities, decoction and photo orders (lists and search: CatalogListTest). */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends AppTestBase {

	@Test
	public void drugsTabShowsTheBannersAndCategoriesAndOpensThem() throws Exception {
		HomeActivity home = start();
		ListView rows = home.findViewById(R.id.drugs_listview);
		List<String> cats = new ArrayList<>();
		// Each row holds one or two categories, and the second cell is read only when drugs_ll2 is
		// visible. Five categories, for example, give three rows with the last one's second cell
		// hidden. Only laid-out child rows are read.
		for (int row = 0; row < rows.getChildCount(); row++) {
			cats.add(text(rows.getChildAt(row), R.id.drug_cat_tv_1));
			if (rows.getChildAt(row).findViewById(R.id.drugs_ll2).getVisibility() == View.VISIBLE) {
				cats.add(text(rows.getChildAt(row), R.id.drug_cat_tv_2));
			}
		}
		JsonArray goodCats = ask(206).getAsJsonArray("good_cats");
		// The names must appear in the server's order, so row r shows categories 2r and 2r+1.
		assertEquals(values(goodCats, "name"), cats);
		// The first row's second cell stands for good_cats index 1, which is why the extras are
		// compared with entry 1 and cats.get(1).
		rows.getChildAt(0).findViewById(R.id.drugs_ll2).performClick();
		Intent list = next(home, DrugsListActivity.class);
		assertEquals(s(goodCats.get(1), "cat_id"), list.getStringExtra("typeid"));
		assertEquals(cats.get(1), list.getStringExtra("catname"));

		// a banner opens the activity page (no product), the activity list (several) or the product (one)
		JsonArray advs = ask(207).getAsJsonArray("advs");
		ViewPager pager = home.findViewById(R.id.drugs_page);
		assertEquals(advs.size(), pager.getAdapter().getCount());
		Set<Class<?>> opened = new HashSet<>();
		for (int i = 0; i < advs.size(); i++) {
			// product_count picks the target: 0 opens the activity web page, more than 1 the
			// activity list, exactly 1 the product detail. A product opens with its product_id;
			// the other two pass adv_id as activity_id, so a banner with count 3 starts
			// HuoDongListActivity with activity_id set to its adv_id.
			int count = advs.get(i).getAsJsonObject().get("product_count").getAsInt();
			Class<?> type = count == 0 ? HuoDongWebView.class : count > 1 ? HuoDongListActivity.class : DrugsDetailActivity.class;
			banner(pager, i).performClick();
			Intent intent = next(home, type);
			assertEquals(s(advs.get(i), count == 1 ? "product_id" : "adv_id"), intent.getStringExtra(count == 1 ? "product_id" : "activity_id"));
			opened.add(type);
		}
		// All three targets must have been hit, which proves the server's banners cover every
		// case.
		assertEquals(3, opened.size());

		// the banners turn by themselves: not while the tab is left, and again once it is back
		home.findViewById(R.id.rdb_support).performClick();
		int last = pager.getCurrentItem();
		// Three idles of 3 s each, 9 s of main-looper time in all, during which the page must not
		// move.
		for (int turn = 0; turn < 3; turn++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(last, pager.getCurrentItem());
		}
		home.findViewById(R.id.rdb_drugs).performClick();
		// The pager is looked up again rather than reusing the earlier reference, and its adapter
		// must fill before time is advanced.
		ViewPager again = home.findViewById(R.id.drugs_page);
		waitUntil(() -> again.getAdapter().getCount() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five more seconds with the tab shown must move the pager past its first page.
		assertTrue(again.getCurrentItem() > 0);
	}

	@Test
	public void todaysOffersListTheSpecialsAndTheHealthPlanAsksForLoginFirst() throws Exception {
		HomeActivity home = start();
		home.findViewById(R.id.drugs_c1).performClick();
		// The list screen requests its items as it is created, so it is built inside reply.
		DrugsListActivity special = reply(() -> open(home, DrugsListActivity.class));
		assertEquals("今日特价", text(special.getWindow().getDecorView(), R.id.txv_title));
		// The specials list is command 202's reply for DrugListBody's default fields.
		assertEquals(server(202), shown(drugs(special)));

		home.findViewById(R.id.yibao).performClick();
		// Without a login the health plan button shows the login gate instead of starting a
		// screen.
		confirmLogin(home);
		loginNewUser();
		home.findViewById(R.id.yibao).performClick();
		// After logging in, the same click goes straight to YibaoActivity.
		next(home, YibaoActivity.class);
	}

	@Test
	public void drugDetailShowsTheProductRelatedDrugsAndInstructions() throws Exception {
		DrugsListActivity screen = category(start());
		ListView list = drugs(screen);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The detail is started for a result with request code 1111. The cart test below feeds its
		// result back to the list through this.
		assertEquals(1111, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
		DrugsDetailActivity detail = reply(() -> open(screen, DrugsDetailActivity.class));
		// The detail is checked against command 204's reply for the product that was clicked.
		JsonObject p = ask(204, "product_id", ((DrugsItemBean) list.getItemAtPosition(1)).product_id);
		assertEquals(s(p, "name"), text(detail, R.id.drug_name));
		// The two price views' texts, joined, must read "￥" + discount + "￥" + price; 8.50 and
		// 10.00, for example, give "￥8.50￥10.00".
		assertEquals("￥" + s(p, "discount_price") + "￥" + s(p, "price"), text(detail, R.id.drugs_price) + text(detail, R.id.drugs_oldprice));
		assertEquals(s(p, "brand_name") + s(p, "sn") + s(p, "specifications"),
				text(detail, R.id.drug_comp) + text(detail, R.id.drug_pihao) + text(detail, R.id.drug_guige));
		ListView related = detail.findViewById(R.id.drugs_listview);
		List<String> sameType = server(201, "type_id", s(p, "type_id"));
		// The related list loads after the product does. It is expected to be the category list
		// for the product's type_id, so the test waits until the counts agree.
		waitUntil(() -> related.getCount() == sameType.size());
		assertEquals(sameType, shown(related));
		related.performItemClick(related.getChildAt(0), 0, 0);
		// A related item opens another detail for that item's product_id.
		assertEquals(((DrugsItemBean) related.getItemAtPosition(0)).product_id,
				next(detail, DrugsDetailActivity.class).getStringExtra("product_id"));

		detail.findViewById(R.id.drug_desc_ll).performClick();
		DrugsDescActivity desc = open(detail, DrugsDescActivity.class);
		// Parallel arrays: keys[i] is the reply field shown in ids[i], so both must keep the same
		// length and order.
		String[] keys = { "name", "component", "durg_character", "indication", "specifications", "amount_usage" };
		int[] ids = { R.id.medicine_name, R.id.medicine_composition, R.id.medicine_attribute, R.id.medicine_for,
				R.id.medicine_format, R.id.medicine_amount };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(s(p, keys[i]), text(desc, ids[i]));
		}
	}

	@Test
	public void addToCartCountsOnTheBadgesAndInTheCartThenGoesToTheCartTab() throws Exception {
		// Logged in first, so adding to the cart is not gated.
		loginNewUser();
		HomeActivity home = start();
		JsonArray advs = ask(207).getAsJsonArray("advs");
		int one = 0;
		// Finds the first banner whose product_count is exactly 1, the only kind that opens a
		// product detail.
		while (advs.get(one).getAsJsonObject().get("product_count").getAsInt() != 1) {
			one++;
		}
		banner(home.findViewById(R.id.drugs_page), one).performClick();
		DrugsDetailActivity detail = reply(() -> open(home, DrugsDetailActivity.class));
		for (String total : new String[] { "1", "2" }) {
			detail.findViewById(R.id.addcar).performClick();
			// After each click, both the detail's badge and the home screen's badge must show the
			// running total, "1" and then "2". The wait covers both, since neither updates
			// synchronously.
			waitUntil(() -> total.equals(text(detail, R.id.car_num)) && total.equals(text(home, R.id.car_num)));
		}
		assertEquals("成功加入购物车！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.car_num).getVisibility());
		JsonArray cart = command(303, token(), null).getAsJsonObject("body").getAsJsonArray("products");
		assertEquals(1, cart.size());
		assertEquals(s(advs.get(one), "product_id"), s(cart.get(0), "product_id"));
		// A single cart row with num "2" shows that the second add raised the count instead of
		// adding a second row.
		assertEquals("2", s(cart.get(0), "num"));

		detail.findViewById(R.id.rdb_shop_car).performClick();
		// The cart button finishes the detail and opens HomeActivity with the cart tab selected
		// and its fragment shown.
		assertTrue(detail.isFinishing());
		HomeActivity cartTab = open(detail, HomeActivity.class);
		assertTrue(cartTab.findViewById(R.id.rdb_shop_car).isSelected());
		assertTrue(cartTab.getSupportFragmentManager().findFragmentByTag("nav_shop_car").isVisible());
		waitUntil(() -> "2".equals(text(cartTab, R.id.car_num)));
	}

	@Test
	public void cartButtonsAskForLoginFirstAndGoOnAfterIt() throws Exception {
		// Built directly with typeid "1" and no login, so the detail's cart buttons are gated.
		DrugsListActivity screen = reply(() -> Robolectric.buildActivity(DrugsListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DrugsListActivity.class).putExtra("typeid", "1")).setup().get());
		ListView list = drugs(screen);
		list.performItemClick(list.getChildAt(1), 1, 1);
		DrugsDetailActivity detail = reply(() -> open(screen, DrugsDetailActivity.class));
		ShadowActivity shadow = shadowOf(detail);

		detail.findViewById(R.id.addcar).performClick();
		// A cancelled login result must leave the cart untouched, so no toast appears.
		shadow.receiveResult(confirmLogin(detail), Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.addcar).performClick();
		Intent login = confirmLogin(detail);
		loginNewUser();
		// A successful login result resumes the pending add without another click.
		shadow.receiveResult(login, Activity.RESULT_OK, null);
		waitUntil(() -> "成功加入购物车！".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray cart = command(303, token(), null).getAsJsonObject("body").getAsJsonArray("products");
		assertEquals(((DrugsItemBean) list.getItemAtPosition(1)).product_id, s(cart.get(0), "product_id"));

		// the cart button, after logging in, opens the cart tab and closes the detail and, by its result, the list
		UserKeeper.removeUserInfo(detail);
		detail.findViewById(R.id.rdb_shop_car).performClick();
		login = confirmLogin(detail);
		loginNewUser();
		shadow.receiveResult(login, Activity.RESULT_OK, null);
		// The started HomeActivity carries from_order=true.
		assertTrue(next(detail, HomeActivity.class).getBooleanExtra("from_order", false));
		assertTrue(detail.isFinishing());
		// Passing the detail's result code back to the list makes the list finish too, which
		// closes both screens on the way to the cart.
		shadowOf(screen).receiveResult(detail.getIntent(), shadow.getResultCode(), null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUnknownProductShowsAndAddsNothing() throws Exception {
		loginNewUser();
		DrugsDetailActivity detail = reply(() -> Robolectric.buildActivity(DrugsDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DrugsDetailActivity.class).putExtra("product_id", "999999")).setup().get());
		// For an id the server does not know, the detail shows an empty name.
		assertEquals("", text(detail, R.id.drug_name));
		detail.findViewById(R.id.addcar).performClick();
		detail.findViewById(R.id.drug_desc_ll).performClick();
		// Runs posted main-thread work first, so a late start or toast would be seen by the checks
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
		// The cart stays empty even though the add button was pressed.
		assertEquals(0, command(303, token(), null).getAsJsonObject("body").getAsJsonArray("products").size());
	}

	@Test
	public void activityBannersShowTheActivitysDrugsOrItsPage() throws Exception {
		HomeActivity home = start();
		JsonArray advs = ask(207).getAsJsonArray("advs");
		for (int i = 0; i < advs.size(); i++) {
			int count = advs.get(i).getAsJsonObject().get("product_count").getAsInt();
			// Banners with exactly one product open a detail, which the banner test already
			// covers.
			if (count == 1) {
				continue;
			}
			// command 208 returns the activity behind the banner, with its description, images and
			// products.
			JsonObject activity = ask(208, "adv_id", s(advs.get(i), "adv_id"));
			banner(home.findViewById(R.id.drugs_page), i).performClick();
			Class<? extends Activity> type = count == 0 ? HuoDongWebView.class : HuoDongListActivity.class;
			Activity screen = reply(() -> open(home, type));
			assertEquals("活动详情", text(screen, R.id.txv_title));
			if (count == 0) {
				assertEquals(s(activity, "adv_desc"),
						shadowOf((WebView) screen.findViewById(R.id.webview_detail)).getLastLoadDataWithBaseURL().data);
				continue;
			}
			// adv_img is a comma-separated list, and the pager shows one page per entry;
			// "a.jpg,b.jpg" gives 2.
			assertEquals(s(activity, "adv_img").split(",").length, ((ViewPager) screen.findViewById(R.id.drugs_page)).getAdapter().getCount());
			ListView list = screen.findViewById(R.id.huodong_listview);
			assertEquals(values(activity.getAsJsonArray("products"), "name"), shown(list));
			list.performItemClick(list.getChildAt(1), 1, 1);
			assertEquals(s(activity.getAsJsonArray("products").get(1), "product_id"),
					next(screen, DrugsDetailActivity.class).getStringExtra("product_id"));
			// the activity's fragment, given the banner's ad, lists the same drugs
			Bundle args = new Bundle();
			// The fragment takes the banner's AdsItemBean as a Serializable under "bean",
			// deserialized here from the same JSON the app receives.
			args.putSerializable("bean", new Gson().fromJson(advs.get(i), AdsItemBean.class));
			Fragment fragment = Fragment.instantiate(home, HuoDongListFragment.class.getName(), args);
			// Added into the home screen's frame; its product request runs on commit, so the
			// commit is wrapped in reply.
			reply(() -> home.getSupportFragmentManager().beginTransaction().add(R.id.index_framelayout, fragment).commit());
			assertEquals(values(activity.getAsJsonArray("products"), "name"), shown(fragment.getView().findViewById(R.id.huodong_listview)));
		}
	}

	@Test
	public void decoctionAndPhotoOrdersShowTheirModeAndNeedLoginBeforeTheOrderScreen() throws Exception {
		HomeActivity home = start();
		home.findViewById(R.id.drugs_c2).performClick();
		JianYao_PaiZhaoActivity decoction = open(home, JianYao_PaiZhaoActivity.class);
		assertEquals("代煎中药", text(decoction, R.id.txv_title));
		assertEquals(decoction.getString(R.string.txt_jianyao), text(decoction, R.id.jianyao_tips));
		decoction.findViewById(R.id.jianyao_img).performClick();
		// The decoction order is gated by login, and a RESULT_OK from login continues to the order
		// form.
		Intent login = confirmLogin(decoction);
		loginNewUser();
		shadowOf(decoction).receiveResult(login, Activity.RESULT_OK, null);
		// The form is told it comes from decoction through fromejianyao=true.
		assertTrue(next(decoction, JianYao_PaiZhao_ConfirmOrderActivity.class).getBooleanExtra("fromejianyao", false));

		home.findViewById(R.id.drugs_c3).performClick();
		JianYao_PaiZhaoActivity photo = open(home, JianYao_PaiZhaoActivity.class);
		assertEquals("拍照下单", text(photo, R.id.txv_title));
		assertEquals(photo.getString(R.string.txt_paizhao), text(photo, R.id.jianyao_tips));
		photo.findViewById(R.id.jianyao_img).performClick();
		// Logged in by the step above, so no gate appears. The default true for the missing extra
		// makes the check fail unless the app passes false explicitly.
		assertFalse(next(photo, JianYao_PaiZhao_ConfirmOrderActivity.class).getBooleanExtra("fromejianyao", true));
	}

	// ---------------------------------------------------------------- helpers

	/** The app's start: the home screen's drugs tab once its banners and categories have come. */
	static HomeActivity start() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView cats = home.findViewById(R.id.drugs_listview);
		ViewPager pager = home.findViewById(R.id.drugs_page);
		// Both categories and banners must have arrived before any test touches the tab.
		waitUntil(() -> cats.getChildCount() > 0 && pager.getAdapter().getCount() > 0);
		return home;
	}

	/** The first category's drug list, opened from the drugs tab. */
	static DrugsListActivity category(HomeActivity home) {
		((ListView) home.findViewById(R.id.drugs_listview)).getChildAt(0).findViewById(R.id.drugs_ll1).performClick();
		// The list screen sends its request while being created, so it is built inside reply.
		return reply(() -> open(home, DrugsListActivity.class));
	}

	/** The intent the app started last, checked to be for the given screen. */
	private static Intent next(Activity from, Class<?> type) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
		// the next start. A second call for the same start gets null and fails on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the screen the app started last, as the host does. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, next(from, type)).setup().get();
	}

	/** Runs a step that sends a request with a loading dialog and waits until the reply has come. */
	static <T> T reply(Supplier<T> step) {
		int shown = ShadowDialog.getShownDialogs().size();
		T result = step.get();
		// Waits until at least one new dialog has been shown and the latest one is closed. The
		// step must therefore show a dialog, or the wait cannot be met.
		waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
		return result;
	}

	/** The login dialog of a gate: its confirm starts LoginActivity for result 900; returns that intent. */
	private static Intent confirmLogin(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AppDialog && dialog.isShowing());
		assertEquals("需要登录哟！", text(dialog.getWindow().getDecorView(), xyz.belnenix.libs.R.id.txvShowText));
		dialog.findViewById(xyz.belnenix.libs.R.id.bt_confirm).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// A support FragmentActivity stores a fragment's index in the request code's upper 16
		// bits, so masking keeps the 900 whether the gate ran in an activity or a fragment.
		assertEquals(900, login.requestCode & 0xffff);
		return login.intent;
	}

	/** The banner the pager shows after moving to page i. */
	private static View banner(ViewPager pager, int i) {
		// No smooth scroll, and the idle lets the pager lay out the new page before its children
		// are searched.
		pager.setCurrentItem(i, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			// The page in view is the child whose left edge equals the scroll offset; with
			// 1080-pixel pages, page 2 sits at scrollX 2160.
			if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(c);
			}
		}
		throw new AssertionError("banner " + i + " not shown");
	}

	static ListView drugs(Activity screen) {
		// Tests need the inner ListView, since the pull-to-refresh wrapper is not itself an
		// adapter view.
		return ((PullToRefreshListView) screen.findViewById(R.id.drugs_listview)).getRefreshableView();
	}

	static List<Object> items(AdapterView<?> list) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Null entries are skipped, such as those header or footer rows can return, so lists
			// with a pull-to-refresh header compare with the server's names.
			if (list.getItemAtPosition(i) != null) {
				items.add(list.getItemAtPosition(i));
			}
		}
		return items;
	}

	/** Names of the drugs a list shows. */
	static List<String> shown(AdapterView<?> list) {
		return names(items(list));
	}

	static List<String> names(List<Object> drugs) {
		List<String> names = new ArrayList<>();
		// Each item must be a DrugsItemBean, or the cast throws.
		drugs.forEach(item -> names.add(((DrugsItemBean) item).name));
		return names;
	}

	/** Names of the drugs the server lists for a DrugListBody with these fields changed (key, value, ...). */
	static List<String> server(int cmd, String... fields) throws Exception {
		// Starts from DrugListBody's default fields as Gson writes them and overrides them in
		// key/value pairs, all as strings. An odd number of arguments makes fields[i + 1] throw.
		JsonObject body = new Gson().toJsonTree(new DrugListBody()).getAsJsonObject();
		for (int i = 0; i < fields.length; i += 2) {
			body.addProperty(fields[i], fields[i + 1]);
		}
		// Sent without a token, so the expected list is what any visitor gets.
		return values(command(cmd, null, body).getAsJsonObject("body").getAsJsonArray("products"), "name");
	}

	/** The reply body of a command sent without login, with a body of these fields (key, value, ...). */
	static JsonObject ask(int cmd, String... fields) throws Exception {
		// Unlike server, the body holds only the given pairs and no DrugListBody defaults.
		JsonObject body = new JsonObject();
		for (int i = 0; i < fields.length; i += 2) {
			body.addProperty(fields[i], fields[i + 1]);
		}
		return command(cmd, null, body).getAsJsonObject("body");
	}

	private static List<String> values(JsonArray array, String key) {
		List<String> out = new ArrayList<>();
		array.forEach(e -> out.add(s(e, key)));
		return out;
	}

	static String s(JsonElement object, String key) {
		// The key must exist in the object, or get returns null and getAsString throws.
		return object.getAsJsonObject().get(key).getAsString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// The view must be a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
