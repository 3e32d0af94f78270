/*
 * Robolectric tests of the start screens: the splash's background loading and update offer, the
 * update download's failure path, and the guide's start button. Expected values come from the
 * server's own replies to the same command codes, so the checks follow whatever the test server
 * sends. Background work is awaited with waitUntil on observable state before any assertion.
 */
package xyz.belnenix.to.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.SplashActivity;
import xyz.belnenix.to.medicine.activity.SplashActivity2;
import xyz.belnenix.to.medicine.bean.response.ServerConfiBody;
import xyz.belnenix.to.medicine.cache.DrugsStoreKeeper;
import xyz.belnenix.to.medicine.cache.ServerConfigKeeper;
import xyz.belnenix.to.medicine.update.UpdateApk;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void splashStoresTheConfigAndStoresAndOffersTheNewerVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash saves the config, saves the stores and shows the update AppDialog in the
		// background, so the test waits for all three before asserting.
		waitUntil(() -> ServerConfigKeeper.getConfig(app) != null && DrugsStoreKeeper.getStores(app) != null
				&& ShadowDialog.getLatestDialog() instanceof AppDialog);

		// The same 800 and 315 replies are read here to get the values the splash should have
		// saved.
		JsonObject config = command(800, null, null).getAsJsonObject("body");
		ServerConfiBody saved = ServerConfigKeeper.getConfig(app);
		assertEquals(config.get("service_tel").getAsString(), saved.service_tel);
		assertEquals(config.get("urgent_tel").getAsString(), saved.urgent_tel);
		int stores = command(315, null, null).getAsJsonObject("body").getAsJsonArray("drugshops").size();
		assertEquals(stores, DrugsStoreKeeper.getStores(app).size());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String msg = command(111, null, null).getAsJsonObject("body").get("msg").getAsString();
		assertEquals(msg, ((TextView) dialog.findViewById(xyz.belnenix.libs.R.id.txvShowText)).getText().toString());
	}

	@Test
	public void noUpdateDialogWhenTheAppIsAsNewAsTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int newest = Integer.parseInt(command(111, null, null).getAsJsonObject("body").get("version_code").getAsString());
		// The installed versionCode is set to the server's version_code before the splash is
		// built, so its version check finds nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = newest;
		Robolectric.buildActivity(SplashActivity.class).setup();
		// the version check's loading dialog closes when its reply has come
		waitUntil(() -> ServerConfigKeeper.getConfig(app) != null && DrugsStoreKeeper.getStores(app) != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		// Every dialog shown during the test is checked, not only the latest, so an update
		// AppDialog that opened and closed again would still fail.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof AppDialog);
		}
	}

	@Test
	public void aFailedUpdateDownloadClosesItsDialogAndCallsBack() {
		UpdateApk update = UpdateApk.getInstance(Robolectric.buildActivity(SplashActivity2.class).setup().get());
		// A one-element array lets the lambda record the call, since lambdas can capture only
		// effectively final locals.
		boolean[] called = { false };
		update.setOnCallBack(() -> called[0] = true);
		// no version info set: the download thread fails at once
		update.downLoadApk();
		waitUntil(() -> called[0]);
		// The dialog that downLoadApk showed must be closed by the time the callback has run.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void guideLeadsToHome() {
		SplashActivity2 guide = Robolectric.buildActivity(SplashActivity2.class).setup().get();
		guide.findViewById(R.id.bt_guide_start).performClick();
		assertEquals(HomeActivity.class.getName(), nextActivity(guide));
		// Starting HomeActivity must also finish the guide.
		assertTrue(guide.isFinishing());
	}
}
