/*
 * A settings screen for a network address and three choices: video format, language and
 * resolution. On create it picks a layout from the larger screen side, loads six values from the
 * private preferences file MLGwifi0 into fields, and shows them in the text field and radio
 * groups. The widgets are filled before any listener is attached, so the initial checks neither
 * save nor leave the screen. After that, each radio change writes all six fields back through
 * SaveNet. A language change or a press on the button also starts FacedetectActivity and finishes
 * this screen.
 */
package com.melmelio.cfmlgsd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

public class Net extends Activity implements View.OnClickListener {
	private Button mButton1;
	private RadioGroup RadioGroupVideo;
	private RadioGroup RadioGroupLanguage;
	private RadioGroup RadioGroupResolution;
	/**
	 * Address shown and saved. ReadNet overwrites it with the stored value, and only the button
	 * handler copies the text field back into it.
	 */
	String currentip="192.168.1.1";
	private EditText mEdit2;
	/**
	 * Read and written back unchanged; no code in this class assigns it otherwise, so SaveNet
	 * preserves whatever was stored.
	 */
	private int currenvideo=0;
	private int currentvideoformat=0;
	private int currentlanguage=0;
	private int currentresolution=0;
	private int currentworkmode=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics  dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int  width = dm.widthPixels;
	 	int height = dm.heightPixels;
	 	// Height becomes the larger side, so orientation does not matter. For example, 1920x1080
	 	// gives 1920, which is over 1024 and selects the large layout. 1024x768 gives 1024, which
	 	// is not over 1024 and selects the small one.
	 	if (width >= height) height = width;
	 	if (height>1024){
	 		setContentView(R.layout.net1920x1080); 		
	 	}else{
	 		setContentView(R.layout.net1024x768);	
	 	}
	 	mButton1 = (Button) findViewById(R.id.button1);
	 	RadioGroupVideo = (RadioGroup) findViewById(R.id.myRadioGroupVideo);
	 	RadioGroupLanguage = (RadioGroup) findViewById(R.id.myRadioGroupLanguage);
	 	RadioGroupResolution = (RadioGroup) findViewById(R.id.myRadioGroupResolution);
	 	mEdit2 = (EditText) findViewById(R.id.edittext2);
	 	mEdit2.setInputType(InputType.TYPE_CLASS_TEXT);
	 	// Must run before the widgets are filled, or they would show the field initialisers
	 	// instead of the stored values.
	 	ReadNet();
	 	mEdit2.setText(currentip);  	
	 	// A stored value outside 0..1 leaves the group with nothing checked. With no stored value,
	 	// ReadNet defaults this to 1, so PAL is checked.
	 	if (currentvideoformat==0){
	 		RadioGroupVideo.check(R.id.NTSC); 		
	 	} else if (currentvideoformat==1){
	 		RadioGroupVideo.check(R.id.PAL); 		
	 	}
	 	
	 	if (currentlanguage==0){
	 		RadioGroupLanguage.check(R.id.English); 		
	 	} else if (currentlanguage==1){
	 		RadioGroupLanguage.check(R.id.Chinese); 		
	 	}else if (currentlanguage==2){
	 		RadioGroupLanguage.check(R.id.Japanese); 		
	 	}else if (currentlanguage==3){
	 		RadioGroupLanguage.check(R.id.Korean); 		
	 	}else if (currentlanguage==4){
	 		RadioGroupLanguage.check(R.id.French); 		
	 	}
	 	
	 	if (currentresolution==0){
	 		RadioGroupResolution.check(R.id.D1); 		
	 	} else if (currentresolution==1){
	 		RadioGroupResolution.check(R.id.VGA); 		
	 	}	 	
	 	
	 	RadioGroupResolution.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	 		   public void onCheckedChanged(RadioGroup group, int checkedId) {
	 		    // Only one id can match, since the ids differ. An unmatched id, such as the -1
	 		    // reported after a cleared check, keeps the old value, but the method still saves.
	 		    if (R.id.D1 == checkedId) {
	 		    	currentresolution = 0;
	 		    } if (R.id.VGA == checkedId) {
	 		    	currentresolution = 1;
	 		    }
	 		    
	 		    SaveNet();
	 		    return ;
	 		     }    
	 		    });	 	
	 	RadioGroupVideo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	 		   public void onCheckedChanged(RadioGroup group, int checkedId) {
	 		    if (R.id.NTSC == checkedId) {
	 		    	currentvideoformat = 0;
	 		    } if (R.id.PAL == checkedId) {
	 		    	currentvideoformat = 1;
	 		    }
	 		    
	 		    SaveNet();
	 		    return ;
	 		     }    
	 		    });
	 	
	 	// Unlike the other two groups, changing the language saves and then immediately leaves for
	 	// FacedetectActivity.
	 	RadioGroupLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	 		   public void onCheckedChanged(RadioGroup group, int checkedId) {
	 		    if (R.id.English == checkedId) {
	 		    	currentlanguage = 0;
	 		    } if (R.id.Chinese == checkedId) {
	 		    	currentlanguage = 1;
	 		    }
	 		    if (R.id.Japanese == checkedId) {
	 		    	currentlanguage = 2;
	 		    }
	 		    if (R.id.Korean == checkedId) {
	 		    	currentlanguage = 3;
	 		    }
	 		    if (R.id.French == checkedId) {
	 		    	currentlanguage = 4;
	 		    }
	 		    
	 		    SaveNet();
	 		    Intent intent = new Intent();
				intent.setClass(Net.this, FacedetectActivity.class);
				startActivity(intent);
				Net.this.finish();
	 		    return ;
	 		     }    
	 		    });	 	
	 	mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed address is taken only here. A language change saves the address held
				// in the field currentip, not the edited text, so unconfirmed edits are lost.
				currentip=mEdit2.getText().toString();			 
			  	SaveNet();
			  	Intent intent = new Intent();
				intent.setClass(Net.this, FacedetectActivity.class);
				startActivity(intent);
				Net.this.finish();
		  	           return ;
			} 
	 	});	
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home go to FacedetectActivity without calling SaveNet. The event is still
		// passed to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent();
			intent.setClass(Net.this, FacedetectActivity.class);
			startActivity(intent);
			Net.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes all six keys in one editor and commits synchronously. The commit result is not
	 * checked, and true is returned in every case.
	 */
	private boolean SaveNet(){ 
		 SharedPreferences sharedPreferences = getSharedPreferences("MLGwifi0", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = sharedPreferences.edit();
		 editor.putString("netip", currentip);	
		 editor.putInt("videotype", currenvideo);	
		 editor.putInt("formattype", currentvideoformat);
		 editor.putInt("languagetype", currentlanguage);
		 editor.putInt("resolution", currentresolution);
		 editor.putInt("workmode", currentworkmode);
		 editor.commit();			 			
		return true;
	}


	private boolean ReadNet(){ 
		 SharedPreferences sharedPreferences = getSharedPreferences("MLGwifi0", Context.MODE_PRIVATE);
		 currentip=sharedPreferences.getString("netip", "192.168.1.1");
		 currenvideo=sharedPreferences.getInt("videotype", 0);
		 currentvideoformat=sharedPreferences.getInt("formattype", 1);
		 currentlanguage=sharedPreferences.getInt("languagetype", 0); 
		 currentresolution=sharedPreferences.getInt("resolution", 0);
		 currentworkmode=sharedPreferences.getInt("workmode", 0);	 			
		return true;
	}
	/**
	 * Required by View.OnClickListener. This class never registers itself as a listener; the
	 * button uses the anonymous listener above.
	 */
	@Override
	public void onClick(View v) {
		
	}


}
