/*
 * Tests for the Register screen, reached from FacedetectActivity through toolbar entry 0. One test
 * checks that the typed user number is saved to the mlgid preferences, becomes the CHANNEL extra
 * of the Video screen and gets a folder under storage. The other checks that the email button
 * hands the typed address to EmailActivity and finishes Register.
 */
package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;

public class RegisterTest extends AppTestBase {

	static Register register() {
		FacedetectActivity login = login();
		toolbar(login, 0);
		return next(login, Register.class);
	}

	@Test
	public void okStoresTheUserNumberThatEnterUses() {
		Register register = register();
		EditText number = register.findViewById(R.id.userno);
		// The number field starts at 10000, which VideoTest relies on for its user folder.
		assertEquals("10000", number.getText().toString());
		number.setText("12345");
		register.findViewById(R.id.okbtn).performClick();
		assertEquals("12345", prefs("mlgid").getString("No", null));

		// OK leads back to FacedetectActivity, whose toolbar entry 4 starts Video; both the extra
		// and the folder must use the new number, not the default.
		FacedetectActivity login = next(register, FacedetectActivity.class);
		toolbar(login, 4);
		Intent video = started(login, Video.class);
		assertEquals("12345", video.getStringExtra("CHANNEL"));
		assertTrue(new File(storage, "12345").isDirectory());
	}

	@Test
	public void emailOpensTheEmailScreenWithTheAddress() {
		Register register = register();
		((EditText) register.findViewById(R.id.useremail)).setText("doctor@example.com");
		register.findViewById(R.id.emailbtn).performClick();
		EmailActivity email = next(register, EmailActivity.class);
		assertEquals("doctor@example.com", email.receiver.getText().toString());
		assertTrue(register.isFinishing());
	}
}
