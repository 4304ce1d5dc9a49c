package com.mirotra.client;

import android.graphics.Bitmap;
import android.view.View;

import com.mirotra.client.ui.AppTest;
import com.mirotra.client.ui.MainTabActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the backend stand-in, then the manifest's launcher activity through the
 * manifest's application; prints the screen's texts and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		MainTabActivity activity = launch();
		View screen = activity.getWindow().getDecorView();
		waitUntil(() -> texts(screen).contains("播放:"));
		long shown = System.currentTimeMillis() + 2000; // the pictures come on their own threads
		waitUntil(() -> System.currentTimeMillis() > shown);
		System.out.println("Screen: " + texts(screen));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
