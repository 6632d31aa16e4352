/*
 * Shows the stored user number from the "mlgid" preferences, with "10000" when none is stored. OK
 * stores the edited number and returns to FacedetectActivity. The e-mail button starts
 * EmailActivity with the typed address as "sendto". Back or Home also returns to
 * FacedetectActivity, and each of these paths finishes this screen.
 */
package com.melmelio.cfmlgsd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

/**
 * Sets the user number ("No" in "mlgid") that names the picture folder, or opens the e-mail
 * screen for the address typed.
 */
public class Register extends Activity {

	private EditText userno, useremail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		userno = (EditText) findViewById(R.id.userno);
		useremail = (EditText) findViewById(R.id.useremail);
		userno.setText(getSharedPreferences("mlgid", Context.MODE_PRIVATE).getString("No", "10000"));
		Button okbtn = (Button) findViewById(R.id.okbtn);
		Button emailbtn = (Button) findViewById(R.id.emailbtn);
		okbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// commit writes the number before the login screen is started.
				getSharedPreferences("mlgid", Context.MODE_PRIVATE).edit()
						.putString("No", userno.getText().toString()).commit();
				Intent intent = new Intent();
				intent.setClass(Register.this, FacedetectActivity.class);
				startActivity(intent);
				// finish keeps Register off the back stack.
				finish();
			}
		});
		emailbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Register.this, EmailActivity.class);
				// The raw text is passed on, which is empty if nothing was typed.
				intent.putExtra("sendto", useremail.getText().toString());
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home return to the login screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent();
			intent.setClass(Register.this, FacedetectActivity.class);
			startActivity(intent);
			finish();
			// true consumes the key, so the default Back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
