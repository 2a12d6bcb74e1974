/*
 * Starts RoutingServer, EventServer and PositioningServer and hands over the locator binder before
 * setup() creates, starts and resumes the activity. The decor view is then measured, laid out and
 * drawn at exactly 480 by 800 pixels into a bitmap of the same size. NATIVE graphics mode lets
 * that drawing produce real pixels.
 */
package com.brivadex.uc2013;

import static caldario.TestDevice.serveLocatorService;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivadex.uc2013.stubs.EventServer;
import com.brivadex.uc2013.stubs.RoutingServer;
import com.zalvolio.stubs.PositioningServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): runs the stand-in servers, creates the main activity as Android
 * would, saves a picture of the screen as target/screen.png and prints the visible views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		RoutingServer.start();
		EventServer.start();
		PositioningServer.start();
		// Android binds the positioning service by itself; Robolectric needs to be handed its binder.
		serveLocatorService(RuntimeEnvironment.getApplication());
		ActivityController<ESRIUC2013Activity> controller = Robolectric.buildActivity(ESRIUC2013Activity.class).setup();
		View root = controller.get().getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
		print(root, "");
	}

	/**
	 * Walks the tree depth first. A view that is not VISIBLE is skipped along with all its
	 * children, and each level is indented two more spaces. Buttons print their text too, since
	 * Button extends TextView.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}

	/**
	 * Ids without a resource entry make getResourceEntryName throw Resources.NotFoundException,
	 * and they print as hex instead.
	 */
	private static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return Integer.toHexString(view.getId());
		}
	}
}
