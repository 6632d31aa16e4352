/*
 * Robolectric tests of the Net settings screen. It shows the stored settings, which are the
 * defaults here. Format, resolution and language are stored in "MLGwifi0" as soon as their buttons
 * are pressed, while the address is stored only by button1. Choosing a language starts the login
 * screen in that language.
 */
package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;

public class NetTest extends AppTestBase {

	static Net config() {
		FacedetectActivity login = login();
		toolbar(login, 1);
		return next(login, Net.class);
	}

	static int checked(Net net, int group) {
		return ((RadioGroup) net.findViewById(group)).getCheckedRadioButtonId();
	}

	@Test
	public void showsStoredSettingsAndStoresTheAddress() {
		Net net = config();
		EditText address = net.findViewById(R.id.edittext2);
		assertEquals("192.168.1.1", address.getText().toString());
		// These are the buttons checked with nothing stored.
		assertEquals(R.id.PAL, checked(net, R.id.myRadioGroupVideo));
		assertEquals(R.id.English, checked(net, R.id.myRadioGroupLanguage));
		assertEquals(R.id.D1, checked(net, R.id.myRadioGroupResolution));

		address.setText("127.0.0.1");
		net.findViewById(R.id.button1).performClick();
		assertEquals("127.0.0.1", prefs("MLGwifi0").getString("netip", null));
		started(net, FacedetectActivity.class);
	}

	@Test
	public void formatAndResolutionAreStoredAtOnce() {
		Net net = config();
		((RadioButton) net.findViewById(R.id.NTSC)).performClick();
		assertEquals(0, prefs("MLGwifi0").getInt("formattype", -1));
		assertEquals(0, prefs("MLGwifi0").getInt("resolution", -1));
		((RadioButton) net.findViewById(R.id.VGA)).performClick();
		assertEquals(1, prefs("MLGwifi0").getInt("resolution", -1));
		assertEquals(0, prefs("MLGwifi0").getInt("formattype", -1));
		assertEquals(0, prefs("MLGwifi0").getInt("languagetype", -1));
		// The address stays at its default because button1 was never pressed.
		assertEquals("192.168.1.1", prefs("MLGwifi0").getString("netip", null));
	}

	@Test
	public void languageReturnsToLoginInThatLanguage() {
		Net net = config();
		((RadioButton) net.findViewById(R.id.French)).performClick();
		assertEquals(4, prefs("MLGwifi0").getInt("languagetype", -1));
		FacedetectActivity login = next(net, FacedetectActivity.class);
		assertEquals("Enregistrement", LoginTest.label(login, 0));

		Net again = config();
		assertEquals(R.id.French, checked(again, R.id.myRadioGroupLanguage));
		back(again);
		started(again, FacedetectActivity.class);
	}
}
