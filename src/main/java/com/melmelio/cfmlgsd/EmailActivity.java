/*
 * Lets the user email a picture file: the saved language setting picks an English layout (0) or
 * the other layout (any other value), and the recipient comes from the launching intent's "sendto"
 * extra. The attach button opens a file picker limited to ".bmp" files, and its callback writes
 * the chosen path into the attachment field. The send button builds an ACTION_SEND intent from the
 * four text fields and hands it to a chooser. Back or Home goes to Register and closes this
 * screen.
 */
package com.melmelio.cfmlgsd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class EmailActivity extends Activity {
	
	/**
	 * Filled in onCreate from the display metrics; here they are only logged.
	 */
	int screen_width =0;
	int screen_height =0;
	public EditText receiver ,subject,content,prefix;
	String currentNo="10000";
	/**
	 * Set by ReadNetConfig: 0 picks the "email" layout, any other value picks "emailcn".
	 */
	int currentlanguage =0;
	int currentresolution = 0;
	String currentip = "192.168.1.1";
	int currenvideo =0;
	int currentvideoformat=0;
	int currentworkmode = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		DisplayMetrics metric = new DisplayMetrics();
    	this.getWindowManager().getDefaultDisplay().getMetrics(metric);
    	screen_width = metric.heightPixels;
    	screen_height  = metric.widthPixels;    	
        Log.e("iMVR","screen_width1:"+screen_width);
        Log.e("iMVR","screen_height1:"+screen_height);  
        // Must run before setContentView, because it loads currentlanguage, which decides the
        // layout.
        ReadNetConfig();
        if(currentlanguage ==0)
        {
        	setContentView(R.layout.email);
        }
        else
        {
        	setContentView(R.layout.emailcn);
        }
        final Button emailfilebtn = (Button) this.findViewById(R.id.emailfilebtn);
        final Button sendtobtn = (Button) this.findViewById(R.id.sendtobtn);
		receiver = (EditText) findViewById(R.id.sendto);
		subject = (EditText) findViewById(R.id.emailsubject);
		content = (EditText) findViewById(R.id.emailbody);
		prefix = (EditText) findViewById(R.id.emailfile);
		Intent intent = getIntent();	
		// The launching intent must carry extras with a "sendto" string, since getString is called
		// on this bundle directly.
		Bundle bundle = intent.getExtras();
		String sendto =bundle.getString("sendto");
		receiver.setText(sendto);
		subject.setText("hello");
		content.setText("bmp file");
		emailfilebtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
		 		// Requests dialog 0; the Activity builds it through onCreateDialog on first use.
		 		showDialog(openfileDialogId );						
			}					
		});
		sendtobtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent email=new Intent(android.content.Intent.ACTION_SEND); 
				email.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{receiver.getText().toString()});
				email.putExtra(android.content.Intent.EXTRA_TEXT,content.getText().toString());
				email.putExtra(android.content.Intent.EXTRA_SUBJECT,subject.getText().toString()); 
				// path of the attached image file
				Uri uri = Uri.parse("file://"+prefix.getText().toString());
				email.putExtra(Intent.EXTRA_STREAM, uri);
				email.setType("image/*"); 
			    email.setType("message/rfc822");
			    // Lets the user pick which installed app sends the message.
			    startActivity(Intent.createChooser(email, "Choose Email Client"));
			}					
		});		
	}
    /**
     * The only dialog id onCreateDialog handles.
     */
    private static int openfileDialogId = 0;
    @Override
    protected Dialog onCreateDialog(int id) {   
    	if (id==openfileDialogId){
    		// Maps directory markers and file extensions to picker icons, with "" as the fallback;
    		// every entry uses the same drawable.
    		Map<String, Integer> images = new HashMap<String, Integer>();
    		// icon for the root directory
    		images.put("/", R.drawable.icon);
    		// icon for the parent directory
    		images.put("..", R.drawable.icon);
    		images.put(".", R.drawable.icon);
    		images.put("bmp", R.drawable.icon);
    		// default icon for other files
    		images.put("", R.drawable.icon);
    		
    		// The picker shows ".bmp" files; its callback copies the bundle's "path" value into
    		// the attachment field, which the send button reads.
    		return OpenFileDialog.createDialog(id, this, "File", new CallbackBundle() {
    			@Override
    			public void callback(Bundle bundle) 
    			{
    				String filepath = bundle.getString("path");
    				prefix.setText(filepath);
    			}
    		}, 
    		".bmp;",
    		images);
    	}
    	// Any other id gets no dialog.
    	return null;
    }    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
	 	// Both keys open Register and finish this screen; returning true consumes the key event.
	 	if(keyCode ==KeyEvent.KEYCODE_BACK||keyCode ==KeyEvent.KEYCODE_HOME)
		{
			Intent intent = new Intent();
			intent.setClass(EmailActivity.this, Register.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Loads every setting from the "MLGwifi0" store, with defaults when unset; only
	 * currentlanguage is used in this screen.
	 */
	private boolean ReadNetConfig()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("MLGwifi0", Context.MODE_PRIVATE);
		currentip = sharedPreferences.getString("netip","192.168.1.1");
		currenvideo = sharedPreferences.getInt("videotype",0);
		currentvideoformat = sharedPreferences.getInt("formattype",1);
		currentlanguage = sharedPreferences.getInt("languagetype", 0);
		currentresolution  = sharedPreferences.getInt("resolution",0);
		currentworkmode  = sharedPreferences.getInt("workmode",0);
		return true;
	}
}
