/*
 * Landscape entry screen that reads the user number from the "mlgid" store and the network and
 * display settings from "MLGwifi0". It then labels a five-item toolbar and three work-mode radio
 * buttons in one of five languages. Changing the radio choice saves at once through SaveNet, which
 * rewrites every setting from the fields, so the fields must first hold values loaded by
 * ReadNetConfig. Toolbar positions 0 to 4 open Register, Net, Play in play mode, Play in delete
 * mode and Video; each launch finishes this activity. Back or Home sends the device home and ends
 * the process.
 */
package com.melmelio.cfmlgsd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FacedetectActivity extends Activity implements OnClickListener{
		
	/**
	 * Filled from the display metrics and passed on as the "width" and "high" extras to Video and
	 * Play.
	 */
	int screen_width =0;
	int screen_height =0;
	private CheckBox  cbtooth , cbskin, cbscalp;
	private RadioGroup RadioworkGroup;
	/**
	 * User number, "10000" unless the "mlgid" store holds another; it names the user's folder and
	 * the "CHANNEL" and "userid" extras.
	 */
	String currentNo="10000";
	int currentlanguage =0;
	int currentresolution = 0;
	String currentip = "192.168.1.1";
	int currenvideo =0;
	int currentvideoformat=0;
	int currentworkmode = 0;
	private RadioButton    radioBtn1, radioBtn2, radioBtn3;
	 private GridView toolbarGrid;  
	 String menu_toolbar_name_array[];  
	    /**
	     * Icon i is paired with label i in getMenuAdapter, so both arrays need the same order and
	     * at least as many icons as labels.
	     */
	    int[] menu_toolbar_image_array = { 
	    		R.drawable.tab11_nor,R.drawable.tab12_nor,R.drawable.tab13_nor,
	            R.drawable.tab14_nor,R.drawable.tab15_nor};
		
	    /**
	     * These values are grid positions, so they must match the order of menu_toolbar_name_array
	     * (0 Register, 1 Config, 2 Player, 3 Delete, 4 Enter).
	     */
	    private final int TOOLBAR_ITEM_ADD = 0;  
	    private final int TOOLBAR_ITEM_CONFIG = 1;  
	    private final int TOOLBAR_ITEM_ENTER = 4;  
	    private final int TOOLBAR_ITEM_PLAY = 2;  
	    private final int TOOLBAR_ITEM_DELETE = 3;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		DisplayMetrics metric = new DisplayMetrics();
    	this.getWindowManager().getDefaultDisplay().getMetrics(metric);
    	screen_width = metric.widthPixels;     // 屏幕宽度（像素） 
    	screen_height  = metric.heightPixels;   // 屏幕高度（像素）
        setContentView(R.layout.login);
        // Runtime permission prompts apply only from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
        	verifyStoragePermissions(FacedetectActivity.this);
        }
        radioBtn1 = (RadioButton) findViewById(R.id.tooth);
        radioBtn2 = (RadioButton) findViewById(R.id.scalp);
        radioBtn3 = (RadioButton) findViewById(R.id.skin);
        // Both reads come before the labels and radio selection, which depend on currentlanguage
        // and currentworkmode.
        ReadNoConfig();
        ReadNetConfig();
        menu_toolbar_name_array = new String[5];
        // 0 gives English, 1 Chinese, 2 Japanese and 3 Korean; any other value falls through to
        // French.
        if(currentlanguage ==0)
	    {
        	  menu_toolbar_name_array[0] = "Register";  
              menu_toolbar_name_array[1] = "Config";  
              menu_toolbar_name_array[2] = "Player";  
              menu_toolbar_name_array[3] = "Delete"; 
              menu_toolbar_name_array[4] = "Enter";  
              radioBtn1.setText("Dental");
	          radioBtn2.setText("Scalp");
	          radioBtn3.setText("Skin");
	    }
        else if (currentlanguage ==1)
	    {
        	menu_toolbar_name_array[0] = "注册";  
        	menu_toolbar_name_array[1] = "配置";  
        	menu_toolbar_name_array[2] = "播放";  
        	menu_toolbar_name_array[3] = "删除"; 
        	menu_toolbar_name_array[4] = "登录";  
	        radioBtn1.setText("牙科");
	        radioBtn2.setText("头皮");
	        radioBtn3.setText("皮肤");
	    }
	    else if(currentlanguage ==2)
	    {
	    	menu_toolbar_name_array[0] = "アカウント設定";  
        	menu_toolbar_name_array[1] = "設定";  
        	menu_toolbar_name_array[2] = "再生";  
        	menu_toolbar_name_array[3] = "削除"; 
        	menu_toolbar_name_array[4] = "ログイン";  
	        radioBtn1.setText("歯科");
	        radioBtn3.setText("皮膚");
	        radioBtn2.setText("頭皮");
	    }
	    else if(currentlanguage ==3)
	    {
	    	 menu_toolbar_name_array[0] = "등록";  
          	 menu_toolbar_name_array[1] = "설정";  
          	 menu_toolbar_name_array[2] = "재생";  
          	 menu_toolbar_name_array[3] = "삭제"; 
          	 menu_toolbar_name_array[4] = "로그인 ";  
		     radioBtn1.setText("치과");
		     radioBtn2.setText("두피");
		     radioBtn3.setText("피부.");
	    }
	    else
	    {
	    	menu_toolbar_name_array[0] = "Enregistrement";//注册
        	menu_toolbar_name_array[1] = "Configurer";//配置
        	menu_toolbar_name_array[2] = "Video";  
        	menu_toolbar_name_array[3] = "Fichier";//删除
        	menu_toolbar_name_array[4] = "Entrer";//登录
	        radioBtn1.setText("Dent");
	        radioBtn2.setText("Cuir chevelu");
	        radioBtn3.setText("Peau");
	    }        
        RadioworkGroup=(RadioGroup)findViewById(R.id.myworkmodeGroup);
        // 0 selects tooth, 1 scalp, and any other value skin.
        if(currentworkmode ==0)
        {
        	RadioworkGroup.check(R.id.tooth);      	
        }
        else if(currentworkmode ==1)
        {
        	RadioworkGroup.check(R.id.scalp);
        }
        else
        {
        	RadioworkGroup.check(R.id.skin);   
        }
        
        // The listener is attached after the initial check() calls, so restoring the saved choice
        // does not trigger a save.
        RadioworkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
        {            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) 
            {
            	// A checked id matching none of the three leaves currentworkmode unchanged, but
            	// SaveNet still runs.
            	if(R.id.tooth == checkedId)
                {
                	currentworkmode=0;
                }
            	if(R.id.scalp == checkedId)
                {
                	currentworkmode=1;
                }
            	if(R.id.skin == checkedId)
                {
                	currentworkmode=2;
                }
            	// Writes all six settings, not just the work mode, from the current fields.
            	SaveNet();
            }
        });
        toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);  
        toolbarGrid.setSelector(R.drawable.toolbar_menu_item);
        toolbarGrid.setBackgroundResource(R.drawable.menu_bg2);   
        // Five columns put all five items in one row.
        toolbarGrid.setNumColumns(5);  
        toolbarGrid.setGravity(Gravity.CENTER);              
        toolbarGrid.setVerticalSpacing(10);  
        toolbarGrid.setHorizontalSpacing(10);  
        toolbarGrid.setAdapter(getMenuAdapter(menu_toolbar_name_array, menu_toolbar_image_array));                
        toolbarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {  
              
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {  
            	int  SDK_INT = android.os.Build.VERSION.SDK_INT; 
                switch (position) {  
                case TOOLBAR_ITEM_ADD: 
                	// Asks for storage permission before leaving the screen; the request is
                	// asynchronous, so the launch below goes ahead without waiting for the answer.
                	if(SDK_INT >= 23)
                	{
                		verifyStoragePermissions(FacedetectActivity.this);	
                	}
                	 Intent intent = new Intent();
                     intent.setClass(FacedetectActivity.this, Register.class);
                     startActivity(intent);
                     finish();                    
                    break;  
                case TOOLBAR_ITEM_ENTER:         
                	if(SDK_INT >= 23)
                	{
                		verifyStoragePermissions(FacedetectActivity.this);	
                	}
                	// Writes currentNo back to "mlgid", so the store holds a value from now on
                	// even if it was only the default.
                	SaveNoConfig();
                	// With external storage at "/storage/emulated/0" and number "10000", this
                	// gives "/storage/emulated/0/10000".
                	String tmppath =getSDPath() + "/" + currentNo.trim();  
                	File path = new File(tmppath);
                	Log.e("iMVR","tmppath:"+tmppath);
                	// mkdirs also creates missing parent folders; its result is not checked.
                	if (!path.exists())
                	{  
                        path.mkdirs();  
                	}
                	 //进入视图
                	 ReadNetConfig();
            		 // Reloads settings, then passes Video the mode 1, the saved IP, the fixed
            		 // port "40003", the channel count from videotype, the user number and the
            		 // screen size.
            		 Intent intentplay2 = new Intent();
            		 intentplay2.setClass(FacedetectActivity.this, Video.class);
            		 Bundle bundleplay2 = new Bundle();
            		 bundleplay2.putInt("type",1);	 
            		 bundleplay2.putString("IP", currentip);
            		 bundleplay2.putString("PORT", "40003");
            		 bundleplay2.putInt("CHANNELS", currenvideo);
            		 bundleplay2.putString("CHANNEL", currentNo);
            		 bundleplay2.putInt("width", screen_width);
            		 bundleplay2.putInt("high", screen_height);
            		 intentplay2.putExtras(bundleplay2);
            		 startActivity(intentplay2);
            		 finish();
                	break;  
                case TOOLBAR_ITEM_DELETE: 
	                	// Reloads settings so that the "Video" extra reflects the latest saved
	                	// videotype.
	                	ReadNetConfig();
	           		 	Intent intentplay3 = new Intent();
	           		 	intentplay3.setClass(FacedetectActivity.this, Play.class);
	        		 	Bundle bundleplay3 = new Bundle();
	        		 	bundleplay3.putInt("Video", currenvideo);
	           		 	bundleplay3.putInt("width", screen_width);
	           		 	bundleplay3.putInt("high", screen_height);
	           		 	bundleplay3.putString("userid",currentNo);
	           		 	// dellabel tells Play which mode to use: 1 (delete) here, at position 3 "Delete",
	           		 	// 0 (play) below, at position 2 "Player"; the extras are otherwise identical.
	           		 	bundleplay3.putInt("dellabel",1);
	           		 	intentplay3.putExtras(bundleplay3);
	           		 	startActivity(intentplay3);
	           		 	finish();
                     break;  
                case TOOLBAR_ITEM_PLAY: 
                	if(SDK_INT >= 23)
                	{
                		verifyStoragePermissions(FacedetectActivity.this);	
                	}
                	ReadNetConfig();
    		 		Intent intentplay = new Intent();
    		 		intentplay.setClass(FacedetectActivity.this, Play.class);
    		 		Bundle bundleplay = new Bundle();
    		 		bundleplay.putInt("Video", currenvideo);
    		 		bundleplay.putInt("width", screen_width);
    		 		bundleplay.putInt("high", screen_height);
    		 		bundleplay.putString("userid",currentNo);
    		 		bundleplay.putInt("dellabel",0);
    		 		intentplay.putExtras(bundleplay);
    		 		startActivity(intentplay);
    		 		finish();
                    break;
                // Opens the network settings screen; no settings are passed along.
                case TOOLBAR_ITEM_CONFIG: 
                	if(SDK_INT >= 23)
                	{
                		verifyStoragePermissions(FacedetectActivity.this);	
                	}
                	Intent intentconfig = new Intent();
                	intentconfig.setClass(FacedetectActivity.this, Net.class);
            		 startActivity(intentconfig);
            		 finish();
                    break;
                default:  
                    break;  
                }  
            }  
        });                      
	}
	/**
	 * Checks only the write permission; when it is missing, it requests both read and write
	 * together with request code 1, and any exception is printed and dropped.
	 */
	public static void verifyStoragePermissions(Activity activity) {

        try {
        	//检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
            	// 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	private static final int REQUEST_EXTERNAL_STORAGE = 1;  
    private static String[] PERMISSIONS_STORAGE = {  
            "android.permission.READ_EXTERNAL_STORAGE",  
            "android.permission.WRITE_EXTERNAL_STORAGE" };
	/**
	 * Builds one map per label, with "itemImage" and "itemText" bound to item_image and item_text
	 * in the item_menu layout.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,int[] imageResourceArray) 
	{  
	        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();  
	        for (int i = 0; i < menuNameArray.length; i++)
	        {  
	            HashMap<String, Object> map = new HashMap<String, Object>();  
	            map.put("itemImage", imageResourceArray[i]);  
	            map.put("itemText", menuNameArray[i]);  
	            data.add(map);  
	        }  
	        SimpleAdapter simperAdapter = new SimpleAdapter(this, data,R.layout.item_menu, new String[] { "itemImage", "itemText" },new int[] { R.id.item_image, R.id.item_text });  
	        return simperAdapter;  
	}
	/**
	 * "Yes" recursively deletes the folder named after currentNo and reports the outcome through
	 * deleteFile's return value; "No" only closes the dialog.
	 */
	private void ShowDelUserHintDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FacedetectActivity.this);
		builder.setIcon(R.drawable.icon); 
		builder.setTitle(""); 
		builder.setMessage("Delete User?"); 
		builder.setPositiveButton("Yes", 
				new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sdpath = getSDPath() + "/" + currentNo.trim();  
				File file = new File(sdpath);
				boolean deletesuccess =deleteFile(file);
				if (deletesuccess){
					Toast toast = Toast.makeText(getApplicationContext(), "delete user successful", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), "no user", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		builder.setNegativeButton("No", 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		builder.create().show();
	}
	/**
	 * "Yes" brings up the home screen and then ends the process with System.exit; "No" only closes
	 * the dialog.
	 */
	private void ShowHintDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FacedetectActivity.this);
		builder.setIcon(R.drawable.icon); 
		builder.setTitle(""); 
		builder.setMessage("Exit system?"); 
		builder.setPositiveButton("Yes", 
				new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				System.exit(0);
			}
		});
		builder.setNegativeButton("No", 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
	 	// For these keys the home intent is sent and the process exits, so the call below is
	 	// reached only for other keys.
	 	if(keyCode ==KeyEvent.KEYCODE_BACK||keyCode ==KeyEvent.KEYCODE_HOME)
		{

			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Deletes a file, or a directory together with its contents, depth first.
	 */
	public boolean deleteFile(File file)
	{
		if (file.exists())
		{ 
			if (file.isFile())
			{ 
				file.delete(); 
			}   
			else if (file.isDirectory())
			{ 
				// Children are removed first, since File.delete cannot remove a directory that
				// still has entries.
				File files[] = file.listFiles(); 
				for (int i = 0; i < files.length; i++)
				{ 
					this.deleteFile(files[i]); 
				} 
			} 
			file.delete(); 
		} 
		else	
		{ 
			// Only a path that does not exist yields false; when it exists, true is returned
			// whatever the individual delete calls report.
			return false; 
		} 	
		return true;
	}
	/**
	 * When external storage is not mounted its usual path is returned all the same; writes there fail.
	 */
	public String getSDPath(){ 
        File sdDir = null; 
        boolean sdCardExist = Environment.getExternalStorageState()   
                            .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
        if   (sdCardExist)   
        {                               
          sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
       }   
        return sdDir == null ? Environment.getExternalStorageDirectory().toString() : sdDir.toString(); 
    } 
	@Override
	public void onClick(View v) {
	}
	/**
	 * commit writes synchronously, so the value is stored before the next activity starts.
	 */
	private boolean SaveNoConfig()
	{
			SharedPreferences sharedPreferences = getSharedPreferences("mlgid",
					Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString("No", currentNo);
			editor.commit();
		return true;
	}
	/**
	 * Restores currentNo from "mlgid", falling back to "10000".
	 */
	private boolean ReadNoConfig()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("mlgid", Context.MODE_PRIVATE);
		currentNo = sharedPreferences.getString("No","10000");
		return true;
	}
	/**
	 * Persists every network and display field under the keys ReadNetConfig reads, overwriting the
	 * previous values.
	 */
	private boolean SaveNet()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("MLGwifi0",
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("netip", currentip);
		editor.putInt("videotype", currenvideo);   
		editor.putInt("formattype", currentvideoformat);
		editor.putInt("languagetype",currentlanguage);
		editor.putInt("resolution" , currentresolution);
		editor.putInt("workmode" , currentworkmode);
		editor.commit();	
		return true;
	}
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
