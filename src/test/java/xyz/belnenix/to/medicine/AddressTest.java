/*
 * Drives the address screens under Robolectric against StubServer: the address list with its
 * default box and delete button, adding and editing through the province, city and district
 * pickers, the two delivery-scope maps and the support tab's call buttons. Each screen is built
 * from the intent its parent last started. Results of finished screens are handed back by hand
 * through handBack, since Robolectric does not deliver them itself. Rows are drawn through the
 * adapter's getView, so checks read what the adapter would show at that moment. Server state is
 * checked by sending commands directly with the stored token.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.belnenix.to.medicine.activity.AreaSelecteActivity;
import xyz.belnenix.to.medicine.activity.CitySelectActivity;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.LoginActivity;
import xyz.belnenix.to.medicine.activity.MyAddressAddActivity;
import xyz.belnenix.to.medicine.activity.MyAddressManageActivity;
import xyz.belnenix.to.medicine.activity.ProvinceSelectActivity;
import xyz.belnenix.to.medicine.activity.ScopeOfDeliveryActivity;
import xyz.belnenix.to.medicine.activity.ScopeOfDeliveryBDActivity;
import xyz.belnenix.to.medicine.activity.SetEmergencyActivity;
import xyz.belnenix.to.medicine.activity.SplashActivity;
import xyz.belnenix.to.medicine.cache.DrugsStoreKeeper;
import xyz.belnenix.to.medicine.cache.ServerConfigKeeper;
import xyz.belnenix.to.medicine.cache.UserKeeper;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestBase {

	/** Splash (config and stores loaded), then the given button, as the user starts the app. */
	private static HomeActivity home(int button) {
		SplashActivity splash = splash();
		splash.findViewById(button).performClick();
		// The button pressed decides which Home tab opens; btn_4 selects the support tab.
		return open(splash, HomeActivity.class);
	}

	private static SplashActivity splash() {
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits only for the cached config and store list; any dialog the splash shows is ignored.
		waitUntil(() -> ServerConfigKeeper.getConfig(app) != null && DrugsStoreKeeper.getStores(app) != null);
		return splash;
	}

	/** Starts the activity the given one started last, with its intent, as the system does. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test at once if the parent started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void handBack(Activity host, Activity child) {
		// The child must have finished, or there is no result to deliver.
		assertTrue(child.isFinishing());
		// receiveResult matches the child's start intent to the parent's pending request, then
		// delivers the child's result code and data.
		shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Me tab, address management, list loaded with the given number of rows. */
	private static MyAddressManageActivity manage(int rows) {
		HomeActivity home = home(R.id.btn_1);
		home.findViewById(R.id.rdb_me).performClick();
		home.findViewById(R.id.txv_address_manage).performClick();
		MyAddressManageActivity manage = open(home, MyAddressManageActivity.class);
		// The wait ends only at exactly rows entries, so a list still empty before its reply is
		// not taken as loaded; with rows 0 it ends at once.
		waitUntil(() -> list(manage).getAdapter().getCount() == rows);
		return manage;
	}

	private static ListView list(Activity a) {
		ListView list = a.findViewById(R.id.list_view);
		// The pickers use area_listview and the other screens list_view; list_view is tried first.
		return list != null ? list : a.findViewById(R.id.area_listview);
	}

	private static View row(Activity a, int i) {
		// A new row view on each call, with no view to reuse, so it reflects the adapter's current
		// data.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	/** Opens a picker from its row on the add screen, taps the named entry and hands it back. */
	private static void pick(MyAddressAddActivity add, int rowId, Class<? extends Activity> type, String name) {
		add.findViewById(rowId).performClick();
		Activity picker = open(add, type);
		waitUntil(() -> list(picker).getAdapter().getCount() > 0);
		// Every row whose name matches is clicked; if none matches, no click happens and handBack
		// fails because the picker has not finished.
		for (int i = 0; i < list(picker).getAdapter().getCount(); i++) {
			View row = row(picker, i);
			if (name.equals(text(row, R.id.txv_area))) {
				row.performClick();
			}
		}
		handBack(add, picker);
	}

	private static String text(Activity a, int id) {
		// Searching from the decor view finds text anywhere in the window.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity manage, int row) {
		return ((CheckBox) row(manage, row).findViewById(R.id.cbx_defalt)).isChecked();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(xyz.belnenix.libs.R.id.txvShowText)).getText().toString();
	}

	private static void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static JsonArray addrs() throws Exception {
		return command(313, token(), null).getAsJsonObject("body").getAsJsonArray("addrs");
	}

	private static JsonArray shops() throws Exception {
		// The store list needs no token.
		return command(315, null, null).getAsJsonObject("body").getAsJsonArray("drugshops");
	}

	private static LatLng at(JsonElement shop) {
		// The key is read as longtitude, as the server sends it.
		return new LatLng(shop.getAsJsonObject().get("latitude").getAsDouble(),
				shop.getAsJsonObject().get("longtitude").getAsDouble());
	}

	private static JsonObject addAddress(String name, int province, int city, int region, int shop) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("name", name);
		b.addProperty("mobile", "13912345678");
		b.addProperty("addr", name + "路1号");
		// def_addr 0 asks for no default; the ids are sent without checking them against the
		// pickers' lists.
		b.addProperty("def_addr", 0);
		b.addProperty("province_id", province);
		b.addProperty("city_id", city);
		b.addProperty("region_id", region);
		b.addProperty("drugshop_id", shop);
		return command(310, token(), b);
	}

	@Test
	public void manageListMakesDefaultAndDeletes() throws Exception {
		loginNewUser();
		// Two addresses share province and city ids but differ in region and store.
		addAddress("张三", 1, 11, 3, 1);
		addAddress("李四", 1, 11, 111, 2);
		MyAddressManageActivity manage = manage(2);
		View first = row(manage, 0);
		assertEquals("张三 13912345678 张三路1号", text(first, R.id.txv_customer_name) + " "
				+ text(first, R.id.txv_customer_phone) + " " + text(first, R.id.txv_customer_address));
		// The first address is shown as the default although both were sent with def_addr 0.
		assertTrue(checked(manage, 0));
		assertFalse(checked(manage, 1));

		// Ticking row 1's box makes it the default; once the list reloads, row 0 is unticked.
		row(manage, 1).findViewById(R.id.cbx_defalt).performClick();
		waitUntil(() -> checked(manage, 1));
		assertFalse(checked(manage, 0));
		// The server agrees: the second address now has def_addr 1.
		assertEquals(1, addrs().get(1).getAsJsonObject().get("def_addr").getAsInt());

		// deleting the default leaves the other one as the default
		row(manage, 1).findViewById(R.id.btn_delete).performClick();
		// Deleting row 1 leaves one row, which must be shown as the default.
		waitUntil(() -> list(manage).getAdapter().getCount() == 1);
		assertTrue(checked(manage, 0));
		assertEquals("张三", addrs().get(0).getAsJsonObject().get("name").getAsString());
		assertEquals(1, addrs().size());
	}

	@Test
	public void newAddressThroughThePickersIsTheDefault() throws Exception {
		loginNewUser();
		MyAddressManageActivity manage = manage(0);
		// no address yet: the list's empty view is on the screen
		assertEquals("您还没有收货地址", ((TextView) list(manage).getEmptyView()).getText().toString());
		assertTrue(list(manage).getEmptyView().isShown());
		manage.findViewById(R.id.btn_creat_address).performClick();
		MyAddressAddActivity add = open(manage, MyAddressAddActivity.class);
		assertEquals("新建地址", text(add, R.id.txv_title));
		type(add, R.id.edt_name, "王五");
		type(add, R.id.edt_phone, "15812345678");
		// The pickers are used in order, since each needs the choice before it.
		pick(add, R.id.rlt_provinces, ProvinceSelectActivity.class, "广东省");
		pick(add, R.id.rlt_city, CitySelectActivity.class, "深圳市");
		pick(add, R.id.rlt_area, AreaSelecteActivity.class, "南山区");
		assertEquals("广东省 深圳市 南山区",
				text(add, R.id.txv_provinces) + " " + text(add, R.id.txv_city) + " " + text(add, R.id.txv_area));
		type(add, R.id.edt_address, "科技园1号");
		add.findViewById(R.id.btn_save).performClick();
		// Save first shows a confirmation dialog with this text.
		assertEquals("请确定地址的正确性！！！", dialogText());
		clickDialog(xyz.belnenix.libs.R.id.bt_confirm);
		waitUntil(add::isFinishing);
		// Handing the result back makes the list reload.
		handBack(manage, add);
		waitUntil(() -> list(manage).getAdapter().getCount() == 1);
		// the first address is the default though the box was left unchecked
		assertTrue(checked(manage, 0));
		JsonObject saved = addrs().get(0).getAsJsonObject();
		// The ids are the ones the pickers returned for these three names; the city and district
		// names are saved next to them.
		assertEquals("王五 15812345678 科技园1号 3 32 321 深圳市 南山区", saved.get("name").getAsString() + " "
				+ saved.get("mobile").getAsString() + " " + saved.get("addr").getAsString() + " "
				+ saved.get("province_id") + " " + saved.get("city_id") + " " + saved.get("region_id") + " "
				+ saved.get("c_name").getAsString() + " " + saved.get("r_name").getAsString());
	}

	@Test
	public void editPicksTheCityAndAreaAgainAndKeepsTheStore() throws Exception {
		loginNewUser();
		// Ids 3, 31 and 311 must come back on the edit screen as the names shown below.
		addAddress("赵六", 3, 31, 311, 2);
		MyAddressManageActivity manage = manage(1);
		row(manage, 0).findViewById(R.id.btn_edit).performClick();
		MyAddressAddActivity edit = open(manage, MyAddressAddActivity.class);
		assertEquals("编辑地址", text(edit, R.id.txv_title));
		assertEquals("赵六 广东省 广州市 天河区", text(edit, R.id.edt_name) + " " + text(edit, R.id.txv_provinces) + " "
				+ text(edit, R.id.txv_city) + " " + text(edit, R.id.txv_area));
		type(edit, R.id.edt_name, "赵六六");
		// Choosing another city clears the district.
		pick(edit, R.id.rlt_city, CitySelectActivity.class, "深圳市");
		// the old district belongs to the old city: it must be picked again
		assertEquals("", text(edit, R.id.txv_area));
		edit.findViewById(R.id.btn_save).performClick();
		// Saving without a district is refused with a toast.
		assertEquals("请选择所在地", ShadowToast.getTextOfLatestToast());
		pick(edit, R.id.rlt_area, AreaSelecteActivity.class, "福田区");
		edit.findViewById(R.id.btn_save).performClick();
		clickDialog(xyz.belnenix.libs.R.id.bt_confirm);
		waitUntil(edit::isFinishing);
		handBack(manage, edit);
		waitUntil(() -> "赵六六".equals(text(row(manage, 0), R.id.txv_customer_name)));
		JsonObject saved = addrs().get(0).getAsJsonObject();
		// City and region change, while drugshop_id stays 2, the store from the original add.
		assertEquals("3 32 322 2", saved.get("province_id") + " " + saved.get("city_id") + " " + saved.get("region_id")
				+ " " + saved.get("drugshop_id"));
		// The edit replaced the address instead of adding a second one.
		assertEquals(1, addrs().size());
	}

	@Test
	public void addChecksTheFieldsAndThePickerOrder() throws Exception {
		loginNewUser();
		MyAddressManageActivity manage = manage(0);
		manage.findViewById(R.id.btn_creat_address).performClick();
		MyAddressAddActivity add = open(manage, MyAddressAddActivity.class);
		// Without a province the city and district rows only show a toast.
		add.findViewById(R.id.rlt_city).performClick();
		assertEquals("请先选择省/直辖市", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.rlt_area).performClick();
		assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
		// No picker was started by either tap.
		assertNull(nextActivity(add));

		// Each step fills one more field and saves; the toast names the first field still wrong.
		// Steps 0 and 1 type the name, steps 2 and 3 the phone: an empty name, a name with no
		// phone, a number the format check rejects, then a valid number with no place picked.
		String[][] steps = { { "", "请输入收货人姓名" }, { "孙七", "请输入联系人电话号码" }, { "14712345678", "请输入正确的手机号" },
				{ "13712345678", "请选择所在地" } };
		for (int i = 0; i < steps.length; i++) {
			type(add, i < 2 ? R.id.edt_name : R.id.edt_phone, steps[i][0]);
			add.findViewById(R.id.btn_save).performClick();
			assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
		}
		pick(add, R.id.rlt_provinces, ProvinceSelectActivity.class, "北京市");
		pick(add, R.id.rlt_city, CitySelectActivity.class, "北京市");
		pick(add, R.id.rlt_area, AreaSelecteActivity.class, "海淀区");
		add.findViewById(R.id.btn_save).performClick();
		// The expected toast ends in a space, and the comparison includes it.
		assertEquals("请输入详细地址 ", ShadowToast.getTextOfLatestToast());

		// another province drops the city and district picked under the old one
		pick(add, R.id.rlt_provinces, ProvinceSelectActivity.class, "上海市");
		// Both texts are empty, so their concatenation is empty.
		assertEquals("", text(add, R.id.txv_city) + text(add, R.id.txv_area));
		add.findViewById(R.id.rlt_area).performClick();
		// With the city gone, the district row asks for a city again.
		assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());

		// cancelling the confirmation closes the screen without saving
		pick(add, R.id.rlt_city, CitySelectActivity.class, "上海市");
		pick(add, R.id.rlt_area, AreaSelecteActivity.class, "徐汇区");
		type(add, R.id.edt_address, "漕溪路1号");
		add.findViewById(R.id.btn_save).performClick();
		clickDialog(xyz.belnenix.libs.R.id.bt_cancle);
		assertTrue(add.isFinishing());
		// Cancelling the confirmation finishes with RESULT_CANCELED and the server holds no
		// address.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		assertEquals(0, addrs().size());
	}

	@Test
	public void deliveryScopeListsTheStoresByDistanceAndDrawsTheTappedOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// a GPS (WGS-84) fix at the first store, whose point is given in the AMap datum (GCJ-02)
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.907387);
		here.setLongitude(116.464861);
		// Robolectric hands this location to the system's location listeners and last-known
		// queries.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		loginNewUser();
		MyAddressManageActivity manage = manage(0);
		manage.findViewById(R.id.go_scope).performClick();
		ScopeOfDeliveryBDActivity scope = open(manage, ScopeOfDeliveryBDActivity.class);
		JsonArray shops = shops();
		assertEquals(shops.size(), list(scope).getAdapter().getCount());
		for (int i = 0; i < shops.size(); i++) {
			// Expected distances are measured from the first store, where the device was located.
			// Over 1000 m they are shown in km to two places, otherwise in whole metres: 1234.5 m
			// gives round(123.45) = 123, then 1.23km, and 850.7 m gives 850m.
			float dis = AMapUtils.calculateLineDistance(at(shops.get(0)), at(shops.get(i)));
			assertEquals(shops.get(i).getAsJsonObject().get("name").getAsString(), text(row(scope, i), R.id.txv_name));
			assertEquals(dis > 1000 ? Math.round(dis / 1000f * 100f) / 100f + "km" : (int) dis + "m",
					text(row(scope, i), R.id.txv_distance));
		}
		// the first store stands where the device was located
		assertEquals("0m", text(row(scope, 0), R.id.txv_distance));

		BaiduMap map = ((MapView) scope.findViewById(R.id.bmapView)).getMap();
		// For the first two rows, each tap must leave exactly two overlays, a circle of the
		// store's range and a marker at its centre, with the camera on that point.
		for (int i = 0; i < 2; i++) {
			row(scope, i).performClick();
			assertEquals(2, map.getOverlays().size());
			CircleOptions circle = (CircleOptions) map.getOverlays().get(0).getOptions();
			MarkerOptions marker = (MarkerOptions) map.getOverlays().get(1).getOptions();
			assertEquals(shops.get(i).getAsJsonObject().get("range").getAsInt(), circle.getRadius());
			// The circle's centre is only near the stored point (within 0.01 degree), while the
			// marker and camera must match the centre exactly.
			assertEquals(at(shops.get(i)).latitude, circle.getCenter().latitude, 0.01);
			assertEquals(circle.getCenter(), marker.getPosition());
			assertEquals(circle.getCenter(), map.getMapStatus().target);
		}
	}

	@Test
	public void amapScopeMarksTheTappedStore() throws Exception {
		// Only the splash is run, to cache the store list; no login is needed.
		splash();
		ActivityController<ScopeOfDeliveryActivity> screen = Robolectric.buildActivity(ScopeOfDeliveryActivity.class).setup();
		ScopeOfDeliveryActivity scope = screen.get();
		JsonArray shops = shops();
		assertEquals(shops.size(), list(scope).getAdapter().getCount());
		AMap map = ((com.amap.api.maps2d.MapView) scope.findViewById(R.id.map_view)).getMap();
		for (int i = 0; i < 2; i++) {
			row(scope, i).performClick();
			LatLng at = at(shops.get(i));
			// One marker after each tap, so the previous store's marker has been removed.
			assertEquals(1, map.getMapScreenMarkers().size());
			assertEquals(at, map.getMapScreenMarkers().get(0).getPosition());
			assertEquals(at.latitude, map.getCameraPosition().target.latitude, 1e-5);
			assertEquals(at.longitude, map.getCameraPosition().target.longitude, 1e-5);
		}
		// leaving the screen stops the map's threads, which would post into later tests
		screen.destroy();
	}

	@Test
	public void supportTabDialsTheServiceAndEmergencyNumbers() throws Exception {
		HomeActivity home = home(R.id.btn_4);
		assertTrue(home.findViewById(R.id.rdb_support).isSelected());
		// The expected numbers are read from the server's config reply.
		JsonObject config = command(800, null, null).getAsJsonObject("body");
		home.findViewById(R.id.btn_phone).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + config.get("service_tel").getAsString(), call.getDataString());

		home.findViewById(R.id.rdb_emergency).performClick();
		// The emergency tab hides the service call button and shows its own instructions.
		assertEquals(View.GONE, home.findViewById(R.id.btn_phone).getVisibility());
		assertEquals(home.getString(R.string.txv_emergency_txt), text(home, R.id.txv_instructions));
		home.findViewById(R.id.btn_phone_emergency).performClick();
		call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + config.get("urgent_tel").getAsString(), call.getDataString());
	}

	@Test
	public void emergencyAddressIsSetAfterLogin() throws Exception {
		String mobile = loginNewUser();
		// The account exists but is logged out, so setting the address first asks for a login.
		UserKeeper.removeUserInfo(RuntimeEnvironment.getApplication());
		HomeActivity home = home(R.id.btn_4);
		home.findViewById(R.id.set_emergency_address).performClick();
		assertEquals("需要登录哟！", dialogText());
		clickDialog(xyz.belnenix.libs.R.id.bt_confirm);
		LoginActivity login = open(home, LoginActivity.class);
		type(login, R.id.edt_mobile, mobile);
		type(login, R.id.edt_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// No result is handed back to Home, so the second tap relies on the login stored by the
		// login screen.
		waitUntil(login::isFinishing);

		home.findViewById(R.id.set_emergency_address).performClick();
		SetEmergencyActivity set = open(home, SetEmergencyActivity.class);
		set.findViewById(R.id.btn_save).performClick();
		// An empty address is refused before any request.
		assertEquals("请输入要设置的地址!", ShadowToast.getTextOfLatestToast());
		((TextView) set.findViewById(R.id.txv_my_info)).setText("北京市朝阳区建国路1号");
		set.findViewById(R.id.btn_save).performClick();
		// Saving finishes the screen once the server has replied.
		waitUntil(set::isFinishing);
		assertEquals("北京市朝阳区建国路1号",
				command(107, token(), null).getAsJsonObject("body").get("urgent_address").getAsString());
	}
}
