package xyz.belnenix.to.medicine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import xyz.belnenix.libs.security.MD5;
import xyz.belnenix.stub.server.StubServer;
import xyz.belnenix.to.medicine.bean.response.UserInfo;
import xyz.belnenix.to.medicine.cache.UserKeeper;

/**
 * Shared by the job tests: starts the stub server, waits for loopj's replies by idling the main
 * looper, and makes users on the server the way the app's register screen does.
 */
public abstract class AppTestBase {

	/**
	 * Seeded from the clock so that separate runs start at different numbers; newMobile wraps the
	 * counter at 10000.
	 */
	private static int nextMobile = (int) (System.nanoTime() % 10000);

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUpMediaStore() {
		// Registered again before each test, under MediaStore's authority, so the app's media
		// calls reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/**
	 * The host's media store: a picked image's _data is the picture's path, and a file that the
	 * camera is asked to write gets a media Uri (MediaStore.scanFile), as a phone gives an app
	 * that targets below 30.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Static and never reset: every query answers with this one path until a test sets
		 * another.
		 */
		static String path;
		/**
		 * Never cleared; its size gives the next id, so Uris stay distinct across tests.
		 */
		static final Map<Uri, File> scanned = new HashMap<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Ids start at 1000 and grow by one per call. The third scanned file, for example,
			// gets .../media/1002. arg is the file's path.
			Uri uri = Uri.parse("content://media/external/images/media/" + (1000 + scanned.size()));
			scanned.put(uri, new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every Uri and selection gets the same row. Its single value needs a projection of
			// exactly one column, or addRow throws.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The file that the camera writes its picture to, when asked with this intent. */
	public static File cameraOutput(Intent camera) {
		// Null when the intent's output Uri was not made by Gallery.call.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		return Gallery.scanned.get(out);
	}

	/**
	 * Runs the replies and images still on their way when a test ends, until the main looper has
	 * had nothing new for a while, so that none lands in the next test while Robolectric sets it up.
	 */
	@After
	public void settle() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// quiet is reset to 0 whenever work was found, so the loop ends only after five 50 ms
		// passes in a row with an idle looper (six if none was ever busy). The sleep leaves time
		// for loopj's threads to post.
		for (int quiet = 0; quiet < 6; quiet++) {
			if (!main.isIdle()) {
				main.idle();
				quiet = 0;
			}
			Thread.sleep(50);
		}
	}

	/** Idles the main looper until the condition holds (loopj posts its replies there). */
	public static void waitUntil(BooleanSupplier condition) {
		// The condition is checked after each idle, so even one already true runs the queued work
		// once first.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked so that waitUntil declares no checked exception.
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity the given one started last, or null. */
	public static String nextActivity(Activity activity) {
		// Peek leaves the intent queued for a later getNextStartedActivity. An implicit intent
		// with no component also gives null.
		android.content.Intent intent = shadowOf(activity).peekNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	public static String newMobile() {
		// Seven fixed digits plus four, for example counter 42 gives "13800000042".
		return "1380000" + String.format("%04d", nextMobile++ % 10000);
	}

	/**
	 * Registers a new user on the server (105, then 101 with the code) and stores it as the app's
	 * logged-in user, as RegisterActivity does; returns the mobile. The password is "123456".
	 */
	public static String loginNewUser() throws Exception {
		String mobile = newMobile();
		JsonObject code = new JsonObject();
		code.addProperty("mobile", mobile);
		command(105, null, code);
		// This relies on the code for the mobile having been put in this system property by the
		// 105 call; parseInt throws if it is absent.
		int validate = Integer.parseInt(System.getProperty(StubServer.SMS + mobile));
		JsonObject register = new JsonObject();
		register.addProperty("mobile", mobile);
		register.addProperty("validate_code", validate);
		// Sent as the MD5 of the plain password, not the plain text.
		register.addProperty("password", MD5.getMD5Str("123456"));
		register.addProperty("invite_code", "");
		register.addProperty("ch_id", "");
		JsonObject user = command(101, null, register).getAsJsonObject("body");
		UserKeeper.saveUserInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(user, UserInfo.class));
		return mobile;
	}

	/** The logged-in user's token, for direct calls to the server. */
	public static String token() {
		return UserKeeper.getUserInfo(RuntimeEnvironment.getApplication()).token_id;
	}

	/** Posts one command to the stub server as the app does and returns the reply. */
	public static JsonObject command(int command, String token, Object body) throws Exception {
		JsonObject head = new JsonObject();
		head.addProperty("channel", 2);
		head.addProperty("command", command);
		head.addProperty("version", "1");
		head.addProperty("token_id", token == null ? "" : token);
		JsonObject request = new JsonObject();
		request.add("head", head);
		// With a null body the request has no "body" key at all.
		if (body != null) {
			request.add("body", new Gson().toJsonTree(body));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.HOST + "/app.server/command").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// A single form field, jsondata, holds the URL-encoded JSON; writing output makes the
			// request a POST.
			out.write(("jsondata=" + URLEncoder.encode(request.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an HTTP error status, so a failed command fails the test.
		try (InputStream in = c.getInputStream()) {
			return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
		}
	}
}
