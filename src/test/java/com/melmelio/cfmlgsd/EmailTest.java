package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EmailTest extends AppTestBase {

	static EmailActivity email() {
		Register register = RegisterTest.register();
		((EditText) register.findViewById(R.id.useremail)).setText("doctor@example.com");
		register.findViewById(R.id.emailbtn).performClick();
		return next(register, EmailActivity.class);
	}

	/**
	 * This reads the "name" key that OpenFileDialog stores in each row map.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
		}
		return names;
	}

	/**
	 * The view is passed as null because only the position is used to pick the row; a name that is
	 * not listed gives position -1.
	 */
	static void tap(ListView list, String name) {
		int position = names(list).indexOf(name);
		list.performItemClick(null, position, position);
	}

	@Test
	public void picksABmpAndSendsIt() throws Exception {
		// There is a .bmp and a .jpg at the storage root, and a .bmp inside the user folder.
		new File(storage, "a.bmp").createNewFile();
		new File(storage, "b.jpg").createNewFile();
		File folder = new File(storage, "10000");
		folder.mkdirs();
		File bmp = new File(folder, "skin.bmp");
		bmp.createNewFile();

		EmailActivity email = email();
		assertEquals("doctor@example.com", email.receiver.getText().toString());
		assertEquals("hello", email.subject.getText().toString());
		assertEquals("bmp file", email.content.getText().toString());

		email.findViewById(R.id.emailfilebtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content is the browsing ListView, as its only child.
		ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		List<String> names = names(list);
		// ".." is listed because the storage folder has a parent.
		assertTrue(names.containsAll(List.of("/", "..", "10000", "a.bmp")));
		assertFalse(names.contains("b.jpg"));
		// Tapping the folder relists it, so "skin.bmp" is then found by name.
		tap(list, "10000");
		tap(list, "skin.bmp");
		assertFalse(dialog.isShowing());
		assertEquals(bmp.getPath(), email.prefix.getText().toString());

		email.findViewById(R.id.sendtobtn).performClick();
		Intent chooser = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertEquals("doctor@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("bmp file", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file://" + bmp.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void otherLanguagesOpenEmailcnAndBackReturnsToRegister() {
		// Language 1 gives the Chinese layout.
		prefs("MLGwifi0").edit().putInt("languagetype", 1).commit();
		EmailActivity email = email();
		assertEquals("发送", ((Button) email.findViewById(R.id.sendtobtn)).getText().toString());
		back(email);
		started(email, Register.class);
	}
}
