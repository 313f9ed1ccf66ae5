package com.ixvevel.itimes.itimespolls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README), not part of the default test run: starts the polls API replacement,
 * points the app at it, launches MainActivity as the launcher does, then prints the activity in
 * front with the texts it shows and draws that screen to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity front = launch();
		View screen = front.getWindow().getDecorView();
		System.out.println("In front: " + front.getClass().getSimpleName());
		System.out.println("Shows: " + texts(screen));
		// Measuring and laying out at exactly 480x800, the bitmap's size, makes the drawing fill
		// the bitmap whatever size the window had.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must already exist
		// there; an older file is overwritten.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to target/start.png");
	}
}
