package com.obvavia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the stand-in API server comes up, MainActivity is launched in Robolectric and
 * the words on its screen are printed. Run with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestSupport {

	@Test
	public void start() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		System.out.println("API stand-in on 127.0.0.1:" + server.port() + "; " + main.getClass().getSimpleName() + " shows:");
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
