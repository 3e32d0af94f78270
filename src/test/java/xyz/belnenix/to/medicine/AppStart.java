/*
 * Launches the manifest's launcher activity with its own launch intent, lets the main looper run
 * for three seconds, and reports what is on screen. The visible texts are gathered by a walk of
 * the view tree, and a dialog's texts are added only if one is still showing. The screenshot is
 * the decor view drawn into a bitmap at its laid-out size.
 */
package xyz.belnenix.to.medicine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as the host does it: the stub server runs, the manifest's launcher activity is
 * launched, the splash's requests finish, then the screen's activity, texts and a screenshot
 * (target/start.png) are printed. Not part of the normal test run: `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded by name from the launch intent's component, and setup() takes it
		// through create, start and resume.
		Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		long end = System.currentTimeMillis() + 3000;
		// The condition only checks the clock, so the looper is idled every 20 ms for the full
		// three seconds and the 15 s timeout of waitUntil is never reached.
		waitUntil(() -> System.currentTimeMillis() > end);
		System.out.println("Showing: " + activity.getClass().getName());
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("Texts: " + texts);
		// The latest dialog may already be dismissed, hence the isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = new ArrayList<>();
			collect(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("Dialog: " + dialogTexts);
		}
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
		// still gets a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory; the target folder must exist
		// or the stream fails to open.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Depth-first in layout order; an invisible or gone parent cuts off its whole subtree, even
	 * children that are VISIBLE themselves, and empty texts are skipped.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
