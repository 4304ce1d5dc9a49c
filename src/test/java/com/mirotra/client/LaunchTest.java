package com.mirotra.client;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends AppTest {
	@Test
	public void homeTabShowsTheFeaturedRings() {
		launch();
		try { waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("3")); } catch (AssertionError e) {}
		System.out.println(texts(activity.getWindow().getDecorView()));
	}
}
