/*
 * Robolectric tests of the login screen (FacedetectActivity). The toolbar has five items with
 * labels in the stored language, and the work-mode radio group stores "workmode" as soon as a
 * button is pressed. A new instance shows both stored choices. Each toolbar item is expected to
 * start its own screen with the extras shown.
 */
package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	/**
	 * Toolbar labels are read from each adapter map's "itemText".
	 */
	static String label(FacedetectActivity login, int position) {
		GridView grid = login.findViewById(R.id.GridView_toolbar);
		return (String) ((Map<?, ?>) grid.getAdapter().getItem(position)).get("itemText");
	}

	@Test
	public void showsToolbarInStoredLanguageAndKeepsWorkMode() {
		FacedetectActivity login = login();
		GridView grid = login.findViewById(R.id.GridView_toolbar);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("Register", label(login, 0));
		assertEquals("Enter", label(login, 4));
		assertEquals("Dental", ((TextView) login.findViewById(R.id.tooth)).getText().toString());
		// With nothing stored, the dental button is the checked one.
		assertEquals(R.id.tooth, ((RadioGroup) login.findViewById(R.id.myworkmodeGroup)).getCheckedRadioButtonId());

		((RadioButton) login.findViewById(R.id.scalp)).performClick();
		assertEquals(1, prefs("MLGwifi0").getInt("workmode", 0));
		prefs("MLGwifi0").edit().putInt("languagetype", 1).commit();

		// A fresh instance reads workmode 1 and language 1.
		FacedetectActivity again = login();
		assertEquals(R.id.scalp, ((RadioGroup) again.findViewById(R.id.myworkmodeGroup)).getCheckedRadioButtonId());
		assertEquals("注册", label(again, 0));
		assertEquals("登录", label(again, 4));
		assertEquals("头皮", ((TextView) again.findViewById(R.id.scalp)).getText().toString());
	}

	@Test
	public void toolbarItemsStartTheirScreens() {
		FacedetectActivity login = login();
		toolbar(login, 0);
		started(login, Register.class);
		toolbar(login, 1);
		started(login, Net.class);
		toolbar(login, 2);
		// Player and Delete open the same Play screen; only dellabel differs (0 or 1).
		assertEquals(0, started(login, Play.class).getIntExtra("dellabel", -1));
		toolbar(login, 3);
		assertEquals(1, started(login, Play.class).getIntExtra("dellabel", -1));
		toolbar(login, 4);
		Intent video = started(login, Video.class);
		// With no netip stored, the default address, port 40003 and channel 10000 are expected,
		// and the user folder is created.
		assertEquals(1, video.getIntExtra("type", -1));
		assertEquals("192.168.1.1", video.getStringExtra("IP"));
		assertEquals("40003", video.getStringExtra("PORT"));
		assertEquals("10000", video.getStringExtra("CHANNEL"));
		assertTrue(new File(storage, "10000").isDirectory());
	}
}
