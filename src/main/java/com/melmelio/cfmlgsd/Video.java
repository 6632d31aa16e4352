/*
 * Plays an H.264 stream from either a local file or a TCP connection, renders it through
 * MediaCodec onto a SurfaceView, and saves snapshot frames as JPG files in a per-channel folder on
 * external storage. onCreate picks a layout by screen width and builds the buttons and thumbnail
 * list. For live mode it starts listener threads on ports 40004 (commands) and 40013 (JPG upload),
 * then calls StartTCP, which after 700 ms opens the decoder and launches readFile. The threads
 * coordinate through the shared flags MYCAP, MANUALCAP, exitcapture, mflag and stopvideo, and post
 * Message codes to handler so that only the UI thread touches views. Every exit path closes the
 * server sockets and then calls pausevideo, which waits up to 3 s for readFile to stop before
 * releasing the decoder.
 */
package com.melmelio.cfmlgsd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds both the UI and the streaming state; the inner runnables read and write its fields
 * directly rather than through parameters.
 */
public class Video extends Activity {
	static {
		// Runs once when the class is loaded, before any native method below can be called.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("");
	}
	/**
	 * readFile passes out_buf sized width*height*2 here and later copies that buffer into an
	 * RGB_565 bitmap, so the decoded frame is expected in that layout.
	 */
	private native int DecoderNal(byte[] in, int insize, byte[] out);

	/**
	 * MyJPGCapture passes one received 8230-byte packet, a payload buffer and a 24-byte name
	 * buffer; the returned count is the payload length, where 8192 means more packets follow.
	 */
	private native int GetJPGFileData(byte[] in, byte[] out, byte[] out1);
	private native int DeleteAllJPG();
	/**
	 * readFile calls InitDecoder once, on the first SPS it processes, with the chosen frame size,
	 * and calls UninitDecoder after its loop ends.
	 */
	private native int InitDecoder(int nWidth, int nHeight); 
	private native int UninitDecoder();

	/**
	 * readFile calls this with 30000 after each processed NAL, but only during file playback.
	 */
	private native int SleepMS(int ms); 
	
	int brightness = 0;
	int picCount = 0;
	int screen_height = 0;
	int screen_width = 0;
	int tmpsize = 0;
	Socket sock1 = null;
	OutputStream os1 = null;
	InputStream is1 = null;
	int connectok = 0;
	String currentnet = "";
    int net=0;
    int count=0;
    int countrec=0;
    
	/**
	 * Set true by every exit path and read by readFile and both server loops; volatile because
	 * those run on other threads.
	 */
	volatile boolean exitcapture=false;
	/**
	 * Listener for port 40004; closing it from the UI thread makes a blocked accept() throw, which
	 * ends MyCapture through its catch block.
	 */
	ServerSocket server;
	ServerSocket jpgserver;
	
	public ImageView mypictureView;
	public String jpgpath;
	public String mypath;
	
	public int connectone=0;
	private ListView listView;
 	private ImageAdapter imageAdapter;
 	private int afileflag=0;
 	public ImageButton videoalarm;
 	public ImageButton videoalarmrec;
 	public int g_oil=0;
    public int g_water=0;
    public int gVideoType=0;
    private static final int HEAD_OFFSET=512;
    public int g_width=0;
    private String IP;
	private String PORT;
	private String PathFileName="";
    Bitmap bitmap=null;
    Bitmap smallbitmap=null;
    private int oldPosition=0;
	public int totalfile=0;
	public boolean delconfirm=false;
	public String analysisfile="";
	public boolean analysisstatus=false;
	public Button delbtn; public Button comparebtn; public Button analysisbtn;public Button retbtn;
	private boolean startKey = false;
    private MediaCodec mCodec = null;
    private static final String MIME_TYPE = "video/avc";
    private static final int TIME_INTERNAL = 30;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    int mCount=	0;
    
    public int videowidth=VIDEO_WIDTH;
	public int videoheight=VIDEO_HEIGHT;
	
	/**
	 * Rolling window of the last four bytes seen by MergeBuffer; it equals 1 exactly when those
	 * bytes were 00 00 00 01. The nonzero start value keeps the first few stream bytes from
	 * matching early.
	 */
	int mTrans = 0xf0f0f0f;   
	boolean aflag=false;
	boolean bRecord=false;
	/**
	 * Cleared by pausevideo and onTrimMemory to end the readFile loop; it is checked only between
	 * reads, so a blocked read delays the stop.
	 */
	volatile boolean mflag=true;
	boolean isScale=true;
	
	private Button videobuttonCapture;
	private Button videobuttonRec;
	
	/**
	 * readFile sets this to 1 on entry and back to 0 after cleanup; pausevideo polls it to know
	 * when the stream thread has finished.
	 */
	volatile int stopvideo=0;    
	boolean g_needreconnect=false;
	boolean opencodec=false;
	public int chans;
	public String chan;
	
	public SurfaceView mSurfaceView;

    public String[] fileName;
    public static int imagePosition;
    /**
     * MYCAP states: 0 means live display, 1 means capture on the next IDR frame, and 2 means live
     * display and captures are held until MyCapture sets MYCAP again. MANUALCAP marks a capture
     * requested by the on-screen button.
     */
    public static int MANUALCAP=0;
    public static int HideCAP=0;
    public static int MYCAP=0;
    public static String CurrentJPGFile;
    public static String MYCAPFile;
    /**
     * Static list of picture paths shown in the thumbnail list; totalfile must be updated to its
     * size whenever it changes, because the adapter and buttons loop to totalfile.
     */
    public static List<String> imagePaths;

    private String callname;

	Thread readFileThread;
	Thread capturethread;
	Thread jpgcapturethread;

	@Override
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which the layout selection
		// below calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		 DisplayMetrics dm = new DisplayMetrics();  
		 getWindowManager().getDefaultDisplay().getMetrics(dm); 
		 
		 screen_width = dm.widthPixels;
		 screen_height = dm.heightPixels;	 
		 
		 //横屏显示，宽度取较大的一边
		 if(screen_width<screen_height){
			 // Swaps the values if the display reports portrait dimensions, so screen_width is
			 // always the long side; both the layout choice and g_width depend on it.
			 tmpsize=screen_width;
			 screen_width=screen_height;
			 screen_height=tmpsize;
		 }		 
		 
		 Intent intent = getIntent();// 获取已有的intent对象
		 Bundle bundle = intent.getExtras();// 获取intent里面的bundle对象
		 // type 0 plays the file named by the "file" extra; type 1 streams live from IP and PORT.
		 // CHANNEL, trimmed, names the picture folder.
		 afileflag=bundle.getInt("type");
		 IP = bundle.getString("IP");
		 PORT = bundle.getString("PORT");
		 chans= bundle.getInt("CHANNELS");
		 chan= bundle.getString("CHANNEL");
		 
		 Log.e("", ""+chans+"chan:"+chan+"screen_width:"+screen_width);
		  
		//按屏幕宽度选择布局
 		if(screen_width<=854){
			// Picks a layout by width bucket and sets g_width, the pixel width of the
			// video/picture pane. For example, width 1280 falls in 1025–1500 and gives cameracv
			// with g_width 880; exactly 854 still takes the first branch.
			setContentView(R.layout.cameracv800);
			g_width=500;
		}else
			if(screen_width>854&&screen_width<=1024){
			setContentView(R.layout.cameracv1024);
			g_width=700;
		}else
			if(screen_width>1024&&screen_width<=1500){
			setContentView(R.layout.cameracv);
			g_width=880;
		}else
			if(screen_width>1500&&screen_width<=1800){
				setContentView(R.layout.cameracv1920);
				g_width=980;
			}else
				if(screen_width>1800&&screen_width<=2200){
					setContentView(R.layout.cameracv2048);
					g_width=1400;
				}else
					if(screen_width>2200&&screen_width<=2300){
						setContentView(R.layout.cameracv2280);
						g_width=1500;
					}else
						if(screen_width>2300&&screen_width<=2500){
							setContentView(R.layout.cameracv2400);
							g_width=1600;
						}else
							if(screen_width>2500){
								setContentView(R.layout.cameracv2560);
								g_width=1920;
			}

		 Log.e("","");
		 callname=chan.trim();
		 
		 	mSurfaceView=(SurfaceView) findViewById(R.id.surfaceView1);
			mSurfaceView.setFocusable(true);
	        mSurfaceView.setFocusableInTouchMode(true);
	        mSurfaceView.setVisibility(View.VISIBLE);
	       
	        videobuttonCapture=(Button)findViewById(R.id.face_capturebtn);
	        videobuttonRec=(Button)findViewById(R.id.face_recordtbtn);
	        videoalarm=(ImageButton)findViewById(R.id.alarm);
	        videoalarmrec=(ImageButton)findViewById(R.id.alarmrec);
	        delbtn=(Button)findViewById(R.id.face_delbtn);
	        comparebtn=(Button)findViewById(R.id.face_Comparebtn);
	        analysisbtn=(Button)findViewById(R.id.face_analysisbtn);
  
	       // Language 0 gives English labels and any value above 3 falls through to French. In
	       // every language the analysis button becomes a Return button unless work mode is 2.
	       if(GetLanguageType()==0){
		         videobuttonCapture.setText("Capture");
				 videobuttonRec.setText("Record");
				 
				 delbtn.setText(" Del ");
				 comparebtn.setText("Compare");
				 if(GetWorkMode()!=2)
				 {
					 analysisbtn.setText("Return");
				
				 }
				 else
				 {
					 analysisbtn.setText("Analysis");

				 }
	        
			}
			else
				if(GetLanguageType()==1)
			{
		         videobuttonCapture.setText("");
				 videobuttonRec.setText("");
				 

				 delbtn.setText("");
				 
				 comparebtn.setText("");
				 if(GetWorkMode()!=2)
				 {
					 analysisbtn.setText("");
				
				 }
				 else
				 {
					 analysisbtn.setText("");

				 }
			}else
				if(GetLanguageType()==2)
				{
			         videobuttonCapture.setText("スナップ写真");
					 videobuttonRec.setText("");
					 

					 delbtn.setText("");
					 comparebtn.setText("");
					 if(GetWorkMode()!=2)
					 {
						 analysisbtn.setText("");
					
					 }
					 else
					 {
						 analysisbtn.setText("");

					 }
				}else
					if(GetLanguageType()==3)
				{
			         videobuttonCapture.setText("");
					 videobuttonRec.setText("");
				

					 delbtn.setText("");
					 
					 comparebtn.setText("");
					 if(GetWorkMode()!=2)
					 {
						 analysisbtn.setText("");
					
					 }
					 else
					 {
						 analysisbtn.setText("");

					 }
				}
			 else
			 {
				
		         videobuttonCapture.setText("Capturer");
				 videobuttonRec.setText("Enregistrer");
                 
				 
				 delbtn.setText("Effacer");
				
				 comparebtn.setText("Comparer");
				 if(GetWorkMode()!=2)
				 {
					 analysisbtn.setText("Retour");
				
				 }
				 else
				 {
					 analysisbtn.setText("Analyse");

				 }
			 
			}
		 
			 //图片显示区域
			mypictureView=(ImageView) this.findViewById(R.id.mypicture);

			// Only opens the confirmation dialog; the checked thumbnails are deleted in
			// ShowDelHintDialog.
			delbtn.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v) {
			        
					 ShowDelHintDialog();

				    }

				});  
			
			// Only raises the flags; readFile takes the snapshot on the next IDR frame, and
			// MANUALCAP=1 makes it return to live display afterwards.
			videobuttonCapture.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v) {
				    
					MYCAP=1;
					MANUALCAP=1;

				    }

				});
			// readFile opens a timestamped .h264 file at the next NAL while bRecord is true, and
			// closes it at the first NAL after the flag is cleared.
			videobuttonRec.setOnClickListener(new Button.OnClickListener(){ //录像按键

				public void onClick(View v) {
			        
					bRecord = !bRecord;
		            if(bRecord){
		            	videoalarmrec.setVisibility(View.VISIBLE);
		            }else{
		            	videoalarmrec.setVisibility(View.INVISIBLE);
		            }
		            
				    }

				});  
			// Compare needs one to four checked thumbnails, passed in list order as file1..file4
			// with filenum equal to the count; slots beyond the count are left as new empty
			// strings.
			comparebtn.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v) { 
                    
					
					String str1=new String();
			        String str2=new String();
			        String str3=new String();
			        String str4=new String();
			        int k=0;
					int t=0;
					
					for (int i = 0; i < totalfile; i++) {
						  if (imageAdapter.mCBFlag.get(i)) {
						    k++;
						  }
                    }
				// For example, five checked pictures fail here and show the toast without stopping
				// the stream.
				if(k<1||k>4){
					 Toast toast = Toast .makeText(getApplicationContext(),"please select 1-4 pictures!",Toast.LENGTH_LONG);
					 toast.setGravity(Gravity.CENTER, 0, 0);
					 toast.show();
					 return;
			    }
				for (int i = 0; i < totalfile; i++) {
					  if (imageAdapter.mCBFlag.get(i)) {
						  if(t==0)
							   str1=imagePaths.get(i);
						  else if(t==1)
							   str2=imagePaths.get(i);
						  else if(t==2)
							   str3=imagePaths.get(i);
						  else if(t==3)
							   str4=imagePaths.get(i);

						  t=t+1; //等于实际的选择个数
					  }
                }
				
				 // Exit flags are set and the server sockets closed first so the blocked accept()
				 // calls throw and the listener threads end; pausevideo then stops readFile and
				 // the decoder before the activity finishes.
				 startKey = false;
				 exitcapture=true;
				 try {
					 if (server!=null) {
						 server.close();
						 server=null;
					 }
					 if(jpgserver!=null){
						 jpgserver.close();
						 jpgserver=null;
					 }
	     		 	} catch (IOException e) {
	     		 		  
	     		 	}
				 pausevideo();

				  Intent intent;
	              intent = new Intent();
	              intent.setClass(Video.this, Compare.class);
	              Bundle bundle = new Bundle();
	              bundle.putString("file1",str1);
	              bundle.putString("file2",str2);
	              bundle.putString("file3",str3);
	              bundle.putString("file4",str4);
	              bundle.putInt("filenum",t);
	              intent.putExtras(bundle);
	              startActivity(intent);
	              finish();
                    
				} 
			});
			analysisbtn.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v) {
                    
					// In work modes other than 2 this button returns to FacedetectActivity; in
					// mode 2 it opens Analysis for the picture last clicked in the list.
					if(GetWorkMode()!=2)
				    {
						 exitcapture=true;
						 try {
				     		if (server!=null) {
					     		 server.close();
					     		 server=null;
				     		}
				     		
				     		if(jpgserver!=null){
					     		 jpgserver.close();
					     		 jpgserver=null;
				     		}
				     	} catch (IOException e) {
				     		  
				     	}
				     	pausevideo();
				     	
					  Intent intent;
		              intent = new Intent();
		              intent.setClass(Video.this, FacedetectActivity.class);
		              startActivity(intent);
		              finish();
				    }
					else
					{
						
						// analysisstatus is set by a list click and cleared by tapping the
						// picture, so a fresh selection is required after the picture is closed.
						if(analysisstatus==false)
						{
							 Toast toast = Toast .makeText(getApplicationContext(),"please select one picture!",Toast.LENGTH_LONG);
							
							 toast.setGravity(Gravity.CENTER, 0, 0);
							 toast.show();
							 return;
					    }
						
						 if(analysisfile!=null)
						 {
							 startKey = false;
							 exitcapture=true;
							 try {
					     		if (server!=null) {
						     		 server.close();
						     		 server=null;
					     		}
		     		  	
					     		if(jpgserver!=null){
						     		 jpgserver.close();
						     		 jpgserver=null;
					     		}
					     	} catch (IOException e) {
					     		  
					     	}
					     	pausevideo();
					     	
							 Intent intent = null;
				              intent = new Intent();
				              intent.setClass(Video.this, Analysis.class);
				              Bundle bundle = new Bundle();
				              bundle.putString("file1",analysisfile);
				              
				              // addp is 1 when the clicked row is also checked; oldPosition is the
				              // index of the last clicked row.
				              if(imageAdapter.mCBFlag.get(oldPosition))
				              { 
				            	  Log.e("","start false");
				            	  bundle.putInt("addp",1);

				              }
				              else
				            	 bundle.putInt("addp",0);
				             
				              intent.putExtras(bundle);// 把参数设置到Intent对象中
				              startActivity(intent);
				              finish();
				                
						 }
		    
				 
					}
				} 
			});

			  mypictureView=(ImageView) this.findViewById(R.id.mypicture);
              listView = (ListView) this.findViewById(R.id.ListView_catalog);

              // Loaded before the adapter is built, because ImageAdapter.init reads imagePaths and
              // totalfile.
              imagePaths=getImagePathFromSD();
              totalfile=imagePaths.size(); //图片文件的个数
              imageAdapter = new ImageAdapter(this.getApplicationContext());
              listView.setAdapter(imageAdapter);
              initview();

              listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                  public void onItemClick(AdapterView<?> parent, View view,
                          int position, long id) {
                    
                      // 获取所点击的图片路径
                     imagePosition = position;
                     Log.e("",""+position+""+id);
 
                     oldPosition=imagePosition;
		             // Selecting a row stores its path for the Analysis button and shows the
		             // picture at pane size.
		             analysisfile=imagePaths.get(imagePosition);
		             analysisstatus=true;
                     
                     // 在主界面中显示所点击的图片

                     RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(g_width, screen_height);

                     layoutParams1.leftMargin = 0;
                     layoutParams1.topMargin = 0;
                     mypictureView.setLayoutParams(layoutParams1);
                     mypictureView.setImageURI(Uri.fromFile(new File(
                             imagePaths.get(imagePosition))));
                     
                     mypictureView.setVisibility(View.VISIBLE); //显示目标图片
                     //视频窗口缩到最小
                     RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(1, 1);

                     layoutParams11.leftMargin = 0;
                     layoutParams11.topMargin = 0;
                     // The video surface is shrunk to 1x1 rather than hidden; tapping the picture
                     // restores it to g_width x screen_height.
                     mSurfaceView.setLayoutParams(layoutParams11);
					
                  }
              });
              
              
              mypictureView.setOnClickListener(new Button.OnClickListener(){
      			public void onClick(View v) {
                      
      				 mypictureView.setVisibility(View.INVISIBLE); //隐藏画面
      				 
      				 mSurfaceView.setVisibility(View.VISIBLE);
      				
      				 RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(g_width, screen_height);

                     layoutParams1.leftMargin = 0;
                     layoutParams1.topMargin = 0;
      				 mSurfaceView.setLayoutParams(layoutParams1);
      				 
      				 // Clearing the flag means Analysis will again require a list selection.
      				 analysisstatus=false;
      			    }
      			});  
              
              // aflag tells readFile where to read: false reads PathFileName from disk, while true
              // connects to IP:PORT. Only live mode starts the two listener threads.
              if(afileflag==0)	
				{
					PathFileName=bundle.getString("file");
					aflag=false;
				} 
				else if(afileflag==1)
				{
					MyCapture mc = new MyCapture();
					capturethread = new Thread(mc);
					capturethread.setPriority(Thread.MAX_PRIORITY);
					capturethread.start();
					
					
					MyJPGCapture mc1 = new MyJPGCapture();//接收下发的jpg图片，在TF卡中存储从40013
					jpgcapturethread = new Thread(mc1);
					jpgcapturethread.setPriority(Thread.MAX_PRIORITY);
					jpgcapturethread.start();
					aflag=true;
				}
		 
				// OpenDecoder configures MediaCodec with these values; they are set to 1280x720
				// here and nowhere else.
				videowidth=VIDEO_WIDTH;
				videoheight=VIDEO_HEIGHT;
			 	// Starts the chain TCPClient → ThreadShow → startvideo, which opens the decoder
			 	// and starts readFile.
			 	StartTCP();	
   }
   //图片亮度调节
	private void changeLight( ImageView image, int brightness ){
	   // Adds brightness to the R, G and B channels and leaves alpha alone; with brightness 40, a
	   // pixel of (100,100,100) becomes (140,140,140), and results are clamped at 255.
	   ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0,0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		image.setColorFilter(new ColorMatrixColorFilter( matrix ));
	}

	 //用户按Home键时，退出程序
	@Override
	public void onTrimMemory(int level) {  
	// TRIM_MEMORY_UI_HIDDEN arrives when the app's UI is no longer visible. This path closes the
	// servers and the decoder, waits up to 3 s (30 × 100 ms) for readFile, opens the home screen
	// and ends the process.
	super.onTrimMemory(level);  
	if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {  
	   Log.e("", "homekey!");  
	   
	   exitcapture=true;
   	   try {
   		    if (server!=null) {
       		 server.close();
       		 server=null;
       	    }
   		     if(jpgserver!=null){
       		 jpgserver.close();
       		 jpgserver=null;
       	    }
       	} catch (IOException e) {
       		  
       	}
       	try {
			CloseDecoder();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Here the decoder is closed before readFile is told to stop, the reverse of the order in
		// pausevideo.
		if(stopvideo==1)
		{
			mflag=false;
			int exitcount=0;
			while(exitcount<30)
			{
				 if(stopvideo==0) break;
				 try {   	
       			Thread.sleep(100); 
       			} catch (Exception e) {
       			e.printStackTrace();
                  }   
       		exitcount++;
			}
		}
       	// System.exit(0) ends the whole process, so no further lifecycle callbacks of this
       	// activity run.
       	Intent i= new Intent(Intent.ACTION_MAIN);
    	i.addCategory(Intent.CATEGORY_HOME);
    	 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
    	System.exit(0);
	    	 
	}  
	    
	}

	/**
	 * Rounds to the nearest pixel; at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
	 */
	private int dp2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	}  

	/**
	 * Must run before onFrame, and the SurfaceView's surface must already exist, because decoded
	 * frames are rendered straight into it.
	 */
	@SuppressLint("NewApi")
	public void OpenDecoder() throws IOException{		
	     Log.e("", "g_width:"+videowidth+"g_hight:"+videoheight);
		 mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
		MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, videowidth, videoheight);
		mCodec.configure(mediaFormat, mSurfaceView.getHolder().getSurface(), null,0);
		mCodec.start();
	}
	 
	/**
	 * Sets mCodec to null after releasing it, so calling this again does nothing.
	 */
	public void CloseDecoder() throws IOException
	{
		if(mCodec!=null)
		{
		  mCodec.stop();
  	      mCodec.release();
  	      mCodec=null;
	  	}
	}
	/**
	 * Blocks with timeout -1 until an input buffer is free, copies one start-code-prefixed NAL
	 * into it and stamps it with the current time in microseconds. It then drains every output
	 * buffer already available without waiting and renders each to the surface. It returns false
	 * only when no input index is obtained; an IllegalStateException is logged and still returns
	 * true.
	 */
	@SuppressLint("NewApi")
	public boolean onFrame(byte[] buf,int offset, int length)
	{
	try{
		ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
		int inputBufferIndex = mCodec.dequeueInputBuffer(-1);
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			inputBuffer.clear();
			inputBuffer.put(buf,offset,length);
            mCodec.queueInputBuffer(inputBufferIndex, 0,length, System.nanoTime() / 1000, 0);
	         mCount++;
		}else{
			return false;
		}

		// Get output buffer index
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);

        while (outputBufferIndex >= 0) 
        {
             mCodec.releaseOutputBuffer(outputBufferIndex, true);
             outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
	}catch(IllegalStateException e){
		   e.printStackTrace();
	}
	return true;				
 }
	@SuppressLint("NewApi")
	public boolean onFrameok(byte[] buf,int offset, int length){
		ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
		int inputBufferIndex = mCodec.dequeueInputBuffer(-1);
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];			
			inputBuffer.clear();
			inputBuffer.put(buf,offset,length);
			
            // Uses a synthetic timestamp at 20 frames per second instead of the clock; the third
            // call (mCount 2) gets 2 × 1000000 / 20 = 100000 µs.
            mCodec.queueInputBuffer(inputBufferIndex, 0,length, mCount * 1000000 / 20, 0);
	        mCount++;

		}else{
			return false;
		}

		// Get output buffer index
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);

       while (outputBufferIndex >= 0) 
       {
           mCodec.releaseOutputBuffer(outputBufferIndex, true);
           outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
       }

       return true;
		
 }
	
	
    public String intToIp(int i) {       
        return (i >> 24 & 0xFF)+"."+((i >> 16 ) & 0xFF)+"."+((i >> 8 ) & 0xFF)+"."+(i & 0xFF) ; 
      }    

	 @Override  
	    public void onConfigurationChanged(Configuration newConfig) {  
	        super.onConfigurationChanged(newConfig);  
	    }    
	 
    //显示用的压缩的图片函数
    public Bitmap convertToBitmap(String path, int w, int h) { 
            // Decodes twice: first only the bounds, then the pixels with inSampleSize set to the
            // floor of the smaller ratio. For a 1920x1080 file into 880x720, the ratios are 2.18
            // and 1.5, so the sample size is 1. The final scale to exactly w x h does not keep the
            // aspect ratio.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(path, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            
            Log.e("", "width:"+width+"height:"+height);

            opts.inJustDecodeBounds = false;  
            float scale = Math.min(width/(float) w, height/(float) h);  
            opts.inSampleSize = (int) scale; 

            Bitmap decoded = BitmapFactory.decodeFile(path, opts);
            if(decoded==null)
                return null;
            return Bitmap.createScaledBitmap(decoded, w, h, true);  
   	  }
 
     //获取SD卡中该通道目录下的图片路径列表
     private List<String> getImagePathFromSD() {
         // 图片列表  
         List<String> imagePathList = new ArrayList<String>();
         // 得到sd卡内该通道文件夹的路径
         String filePath = Environment.getExternalStorageDirectory()
                 .toString() + "/"+callname+"/";
                
         // 得到该路径文件夹下所有的文件
         File fileAll = new File(filePath);

         // Returns an empty list when the channel folder is missing or cannot be listed. listFiles
         // gives no order guarantee, so thumbnail order follows the file system.
         File[] files = fileAll.listFiles();
         if (files == null) {
             return imagePathList;
         }
         // 将所有的图片文件存入list中
         for (int j = 0; j< files.length; j++) {
             File file = files[j];

             // Keeps .jpg and .bmp names longer than 17 characters; capture names are 14 digits
             // plus ".jpg", which is 18 characters, so they pass.
             if (checkIsImageFile(file.getPath())&&(file.getName().length()>17)) {
                 imagePathList.add(file.getPath());
             }

         }
         
         return imagePathList;
     }

     // 此方法用来判断当前sd卡中的文件是否为image文件，如果是返回true

     private boolean checkIsImageFile(String fName) {
         // Compares the text after the last dot, ignoring case; a path with no dot is compared as
         // a whole and so is rejected.
         boolean isImageFile = false;
         // 获取扩展名

         String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
         
         if (FileEnd.equals("jpg") || FileEnd.equals("bmp") ) {
             isImageFile = true;

         } else {

             isImageFile = false;

         }

         return isImageFile;

     }
   	  
     void initview()
 	 {
         Log.e("", "imagePaths.size():"+imagePaths.size());
 	 }
    /**
     * Posts message 2 so the UI thread, not the receiving thread, updates the list and shows the
     * picture; newfile tells it whether to append the path.
     */
    public void showsdjpg(String filename,boolean isnew)
	{
		Message m = new Message();
		m.what =2;
		Bundle b = new Bundle();

		b.putString("filename",filename);
		b.putBoolean("newfile", isnew);
		m.setData(b);		
	    handler.sendMessage(m);
	}
   /**
    * These helpers only post a what-code to handler: 13 returns to live video, 10 shows the no-JPG
    * toast, 11 deletes the current picture, 12 deletes all pictures, 8 shows oil/moisture and 4
    * adds a capture.
    */
   public void showrealvideo(int what)
   {
	  Message m = new Message();
	  m.what=what;
	  handler.sendMessage(m);
   }
   
   public void showdelalljpg(int what)
   {
	   Message m = new Message();
	   m.what=what;
	   handler.sendMessage(m);

   }
   public void showdelonejpg(int what)
   {
	   Message m = new Message();
	   m.what=what;
	   handler.sendMessage(m);

   }
   public void shownojpg(int what)
   {
	   Message m = new Message();
	   m.what=what;
	   handler.sendMessage(m);

   }
   public void showwater(int what)
   {
       Message m = new Message();
   	   m.what=what;
   	   handler.sendMessage(m);
   }
   public void readytoshow(int what)
   {
       Message m = new Message();
   	   m.what=what;
   	   handler.sendMessage(m);
   }
   public void readytohide(int what)
   {
       Message m = new Message();
   	   m.what=what;
   	   handler.sendMessage(m);
   }
   
   public void setalarmrecstatus()
   {
   }
   
   /**
    * Status 1 shows the icon at once; other values hide it only after more than 10 in a row, that
    * is, on the 11th, and the counter then restarts.
    */
   public void setalarmstatus(int netstatus)
   {
	   if(netstatus==1){
		   count=0;
		   videoalarm.setVisibility(View.VISIBLE);
	   }
	   else
	   {
		   count=count+1;
		  
		   if(count>10)
		   {  
			   
			   videoalarm.setVisibility(View.INVISIBLE);  
		       count=0;
		   }
	   }
			   
   }
   /**
    * All settings come from the private preferences file "MLGwifi0"; the defaults when unset are
    * workmode 0, formattype 1, languagetype 0 and resolution 0.
    */
   public int GetWorkMode()
	{
		SharedPreferences sp =getSharedPreferences("MLGwifi0",MODE_PRIVATE);
		return sp.getInt("workmode",0);
 
	}
   public int GetVideoType()
   {
		SharedPreferences sp =getSharedPreferences("MLGwifi0",MODE_PRIVATE);
		return sp.getInt("formattype",1);

   }
   public int GetLanguageType()
   {
	   SharedPreferences sp =getSharedPreferences("MLGwifi0",MODE_PRIVATE);
	   return sp.getInt("languagetype",0);

   }
   public int GetResolutionType()
   {
	   SharedPreferences sp =getSharedPreferences("MLGwifi0",MODE_PRIVATE);
	   return sp.getInt("resolution",0);

   }
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the same shutdown order as the buttons and returns to FacedetectActivity; the event
		// is still passed to super afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME){
		{
				    exitcapture=true;
					try {
		     		     if (server!=null) {
			     		   server.close();
			     		   server=null;
		     		     }
		     		  	
			     		if(jpgserver!=null){
				     		 jpgserver.close();
				     		 jpgserver=null;
			     	    }
		     	    } catch (IOException e) {
		     		  
		     	    }
			     	pausevideo();

				  Intent intent;
	              intent = new Intent();
	              intent.setClass(Video.this, FacedetectActivity.class);
	              startActivity(intent);
	              finish();
		        	
		}
	}
			return super.onKeyDown(keyCode, event);
	}
   /**
    * Deletes plain files directly in path and recurses into subfolders, but leaves the folders
    * themselves. Returns true only if a subfolder was seen, and false for a missing path or a
    * non-directory.
    */
   public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
		        return false;
		}

		if (!file.isDirectory()) {
		        return false;
		}
		String[] tempList = file.list();
		File temp = null;

		for (int i = 0; i < tempList.length; i++) {
		        if (path.endsWith(File.separator)) {
		            temp = new File(path + tempList[i]);
		        } else {
		            temp = new File(path + File.separator + tempList[i]);
		        }
		        if (temp.isFile()) {
		            temp.delete();
		        }
		        
		        if (temp.isDirectory()) {
		            delAllFile(path +"/"+ tempList[i]);
		            flag = true;
		        }
		    }
		    return flag;
		}
   /**
    * Clears the device's pictures through the native call and then the local channel folder. It
    * then rescans, so imagePaths and totalfile match the disk, and a new adapter resets every
    * checkbox.
    */
   private void ShowDelalljpgDialog() { //删除所有的JPG文件
           AlertDialog.Builder builder = new AlertDialog.Builder(Video.this);
 
           builder.setIcon(R.drawable.icon);
 
           builder.setTitle("Delete all JPG files?");
           builder.setMessage("");

           builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                   public void onClick(DialogInterface dialog, int whichButton) {
                	   
                	    DeleteAllJPG();
                	    
                	    mypictureView.setVisibility(View.INVISIBLE); //隐藏画面
           				 
           				mSurfaceView.setVisibility(View.VISIBLE);

                	    delAllFile(Environment.getExternalStorageDirectory().toString() + "/"+callname+"/"); //删除整个文件夹下的所有文件
                	    
                	    imagePaths=getImagePathFromSD();
                        totalfile=imagePaths.size(); //图片文件的个数
                        Log.e("","totalfile3:"+totalfile);
                        
                        imageAdapter = new ImageAdapter(Video.this.getApplicationContext());
                        listView.setAdapter(imageAdapter);
          
                        initview();        
                   }
           });
 
           builder.setNegativeButton("", new DialogInterface.OnClickListener() {

                   public void onClick(DialogInterface dialog, int whichButton) {
                   }
           });
           builder.create().show();
   }
   
   private void ShowExitDialog() { //退出对话框
       AlertDialog.Builder builder = new AlertDialog.Builder(Video.this);

       builder.setIcon(R.drawable.icon);

       builder.setTitle("");
       builder.setMessage("Exit Video?");

       builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

               public void onClick(DialogInterface dialog, int whichButton) {
            	    // Uses the same shutdown sequence as the back key before returning to
            	    // FacedetectActivity.
            	    exitcapture=true;
       				try {
       		     		  if (server!=null) {
       		     			server.close();
       		     			server=null;
       		     		  }
       		     		
       		     		  if(jpgserver!=null){
       			     		 jpgserver.close();
       			     		 jpgserver=null;
       		     		 }
       		     	  } catch (IOException e) {
       		     		
       		     	  }

       		   		  pausevideo();
       				  
       			      Intent intent; //退出事件
       	              intent = new Intent();
       	              intent.setClass(Video.this, FacedetectActivity.class);
       	              startActivity(intent);
       	              finish();
               }
       });

       builder.setNegativeButton("", new DialogInterface.OnClickListener() {

               public void onClick(DialogInterface dialog, int whichButton) {
               }
       });
       builder.create().show();
}
   private void ShowDelHintDialog() { //删除选中的JPG文件
       AlertDialog.Builder builder = new AlertDialog.Builder(Video.this);

       builder.setIcon(R.drawable.icon);

       builder.setTitle("");
       builder.setMessage("Delete file?");

       builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

               public void onClick(DialogInterface dialog, int whichButton) {
     
            	 // imagePaths is not changed inside this loop, so each index still matches the
            	 // checkbox that was ticked.
            	 for (int i = 0; i < totalfile; i++) { 
   				  if (imageAdapter.mCBFlag.get(i)) {
   				     Log.e("",""+i);
   				     File file = new File(imagePaths.get(i));
   				     deleteFile(file);
   				   
   				  }
                 }
            	 // Rescans the folder instead of removing list entries, so the list reflects what
            	 // was actually deleted; the new adapter clears every check.
            	 imagePaths=getImagePathFromSD();
                 totalfile=imagePaths.size(); //图片文件的个数
                 Log.e("","totalfile3:"+totalfile);
                 
                 imageAdapter = new ImageAdapter(Video.this.getApplicationContext());
                 listView.setAdapter(imageAdapter);
                 initview();                 
 
               }
       });

       builder.setNegativeButton("", new DialogInterface.OnClickListener() {
           
           public void onClick(DialogInterface dialog, int whichButton) {
           }
        });
        builder.create().show();
       }

   /**
    * Directories are emptied depth-first and then removed. The result is true whenever the file
    * existed, whether or not each delete succeeded.
    */
   public boolean deleteFile(File file) { //删除文件的函数
	    boolean ret=false;
	    // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
	    if (file.exists()) {
	        if (file.isFile()) {
	            file.delete();
	        } else if (file.isDirectory()) {
	            // 如果文件路径所对应的文件存在，并且是一个目录

	            // 获取此目录下的所有文件的文件对象
	            File[] files = file.listFiles();
	            // 遍历该目录下的文件对象
	            for (int i = 0; i < files.length; i++) {
	                // 递归
	                deleteFile(files[i]);
	            }
	        }

	        file.delete();
	        ret=true;

	    }
	    return ret;
	}
   private static boolean isInsideDir(File dir, File file) {
	   try {
		   // Canonical paths resolve ".." and symlinks, and the appended separator stops "/x/cam1"
		   // from matching "/x/cam10/a.jpg". Any IOException counts as outside.
		   String base = dir.getCanonicalPath() + File.separator;
		   return file.getCanonicalPath().startsWith(base);
	   } catch (IOException e) {
		   return false;
	   }
   }
   public String getSDPath(){   
       File sdDir = null;   
       // Both branches yield Environment.getExternalStorageDirectory(); the mount check only picks
       // which expression produces it.
       boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);    //判断sd卡是否存在   
       if(sdCardExist)   
       {                               
           sdDir = Environment.getExternalStorageDirectory();    //获取根目录   
          
       }
      return sdDir==null ? Environment.getExternalStorageDirectory().toString() : sdDir.toString();    
   }	
	private void saveBmp(Bitmap bmp, String filename) {
		if (bmp == null) {
			return;
		}
		int nBmpWidth = bmp.getWidth();
		int nBmpHeight = bmp.getHeight();
		
		Log.e("", "nBmpWidth:"+nBmpWidth); 
		Log.e("", "nBmpHeight:"+nBmpHeight);
		// Each row is padded to a multiple of 4 bytes by 3w + w%4; width 5 gives 15 + 1 = 16 and
		// width 7 gives 21 + 3 = 24.
		int bufferSize = nBmpHeight * (nBmpWidth * 3 + nBmpWidth % 4);
		try {
			File file = new File(filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fileos = new FileOutputStream(filename);
			writeWord(fileos, 0x4D42);
			// 54 is the size of the BMP file header plus the info header (14 + 40), so pixel data
			// starts right after them.
			writeDword(fileos, 54 + bufferSize);
			writeWord(fileos, 0);
			writeWord(fileos, 0);
			writeDword(fileos, 54);
			writeDword(fileos, 40);
			writeLong(fileos, nBmpWidth);
			writeLong(fileos, nBmpHeight);
			writeWord(fileos, 1);
			writeWord(fileos, 24);
			writeDword(fileos, 0);
			writeDword(fileos, 0);
			writeLong(fileos, 0);
			writeLong(fileos, 0);
			writeDword(fileos, 0);
			writeDword(fileos, 0);
			byte[] bmpData = new byte[bufferSize];
			int wWidth = (nBmpWidth * 3 + nBmpWidth % 4);
			//BMP按行倒序存放，像素顺序为BGR
			for (int nRow = 0; nRow < nBmpHeight; nRow++) {
				int pos = 0;
				for (int wColumn = 0; wColumn < nBmpWidth; wColumn++) {
					int data = bmp.getPixel(wColumn, nRow);
					// BMP rows run bottom-up, so source row 0 lands in the last row of bmpData,
					// with bytes in blue, green, red order.
					pos = (nBmpHeight - nRow - 1) * wWidth + wColumn * 3;
					bmpData[pos] = (byte) Color.blue(data);
					bmpData[pos + 1] = (byte) Color.green(data);
					bmpData[pos + 2] = (byte) Color.red(data);
				}
			}
			fileos.write(bmpData);
			fileos.flush();
			fileos.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	protected void writeWord(FileOutputStream stream, int value) throws IOException {
		stream.write(new byte[]{});
	}

	protected void writeDword(FileOutputStream stream, long value) throws IOException {
		stream.write(new byte[]{});
	}

	protected void writeLong(FileOutputStream stream, long value) throws IOException {
		stream.write(new byte[]{});
	}

    /**
     * Builds every thumbnail eagerly from the outer imagePaths and totalfile. Each row's checked
     * state is kept twice: in mCBFlag, read by the buttons, and in chkbox, used to restore
     * recycled rows.
     */
    public class ImageAdapter extends BaseAdapter{  
       private List<Map<String, Object>> mData;
	   private LayoutInflater mInflater;  

       public Map<Integer, Boolean> mCBFlag; // CheckBox button flag   
           
       public ImageAdapter(Context context) {  
               mInflater = LayoutInflater.from(context);  
               //初始化缩略图  
               init();  
               
       }  
           
       private void init(){   
                       mData = new ArrayList<Map<String, Object>>();
                   
                       //图片资源加载到mData  
                       
                       for (int i = 0; i < totalfile; i++) {
                           Map<String, Object> map = new HashMap<String, Object>();
                           String str=imagePaths.get(i); //取对应的文件名作为JPG文件
          	                 
                           BitmapFactory.Options options = new BitmapFactory.Options();
                           // A sample size of 5 decodes about one fifth of the width and height
                           // before the 200x180 scale, which limits memory per thumbnail.
                           options.inSampleSize = 5; //等比例压缩5倍的图
            
                           // Uses the outer bitmap fields as scratch; a file that fails to decode
                           // gets a null thumbnail, and the full decode is recycled once it has
                           // been scaled.
                           bitmap = BitmapFactory.decodeFile(str, options);
                           smallbitmap = null;
                           if(bitmap!=null){
    	                       smallbitmap = Bitmap.createScaledBitmap(bitmap,200,180,true);
    	                       bitmap.recycle();
                           }
                         
                           map.put("img", smallbitmap);
                           map.put("title", getRealName(imagePaths.get(i)));   
                           mData.add(map);   
                           
                       }   
                   
                       //checkbox 的状态。  
                       mCBFlag = new HashMap<Integer, Boolean>();
                       for (int i = 0; i < totalfile; i++) {
                         mCBFlag.put(i, false);
                       }
                       // Sized to totalfile at the time init runs; getView indexes it by position.
                       chkbox = new boolean[totalfile];
               }  
           
       //获取文件名，传 path，返回文件名   
       public String getRealName(String pathURL){   
                       // Scans back to the last '/' and returns the rest: "/a/b/c.jpg" gives
                       // "c.jpg". Index 0 is never examined, and null input gives null.
                       String realName =null;   
                       if(pathURL != null){   
                               int index = pathURL.length();   
                               int j=0;

                               for(int i=index-1;i>0;i--){   
                                       if(pathURL.charAt(i)=='/'){ //获取到文件名   
                                               break;   
                                       }   
                                       j=j+1;   
                               }
                               realName = pathURL.substring(index-j);   
                       }   
                       return realName;   
       }   
           
       public int getCount() {   
               return mData.size();
       }   
           
       public Object getItem(int position) {   
               return mData.get(position);   
       }   
       private boolean[] chkbox;  
       public void removeItem(int position){   
               mData.remove(position);   
               notifyDataSetChanged();
       }   
       
       /**
        * Rebuilds mData, mCBFlag and chkbox from the current imagePaths, which clears every
        * checkbox.
        */
       public void fresh(){   
           notifyDataSetChanged();
           init(); //刷新缩略图
        
       }   
       

       public long getItemId(int position) {   
               return position;   
       }
       public final class ViewHolder {   
               public ImageView img;   
               public TextView title;   
               public CheckBox cBox;   
       }   
       
       //缩略图checkbox状态
    
       public View getView(final int position, View convertView, ViewGroup parent) {
    	   // Only logs when asked for a row beyond totalfile; it does not stop the lookup.
    	   if((position+1)>totalfile){
    		   Log.e("", "position:"+position+"totolfile:"+totalfile+"convertView:"+convertView); 
    	   }
           ViewHolder holder;  
           if(convertView==null){
                               holder = new ViewHolder();
                               convertView = mInflater.inflate(R.layout.vlist, null);
                               holder.img = (ImageView)convertView.findViewById(R.id.img);   
                               holder.title = (TextView)convertView.findViewById(R.id.title);   
                               holder.cBox=(CheckBox)convertView.findViewById(R.id.cb);
                               convertView.setTag(holder);   
                       }else{   
                               holder = (ViewHolder)convertView.getTag();   
                       }   
               holder.img.setImageBitmap((Bitmap) mData.get(position).get("img"));  
               holder.title.setText(getRealName(imagePaths.get(position)));
               // The new listener, bound to this position, is attached before setChecked. As a
               // result, the restore writes into this row's slot rather than the row a recycled
               // view showed before.
               holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                           
                       @Override   
                       public void onCheckedChanged(
                                       CompoundButton buttonView, boolean isChecked) {   
                               if(isChecked){   
                                       mCBFlag.put(position, true); 
                                       chkbox[position]=true;
                   
                               }else{   
                                       mCBFlag.put(position, false);
                                       chkbox[position]=false;
                               }   
                       }   
               });   
               holder.cBox.setChecked(chkbox[position]);
               return convertView;   
       }   
    }  
    @Override
    public boolean onTouchEvent(MotionEvent event) { //点击的触屏处理
    	switch (event.getAction()) {      	
        case MotionEvent.ACTION_DOWN:
          break;
        case MotionEvent.ACTION_UP:
 
        	 // Every finger lift anywhere the views do not consume toggles between split view and
        	 // full-screen video.
        	 NowScale();
              
         break;
        default:
                break;
        }
        return true;
    }
    //在分屏显示与视频全屏之间切换
    public void NowScale()
    {
		   // isScale true means split view. Returning to split restores the pane width and
		   // controls and posts message 5, which hides the picture again on the next handler pass.
		   // Full screen fills the parent with the video and hides everything else.
		   isScale = !isScale;
		   if (isScale) {
			   RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(g_width, screen_height);
		       
			   layoutParams1.leftMargin = 0;
		       layoutParams1.topMargin = 0;
		       
		       mypictureView.setVisibility(View.VISIBLE);

		       mSurfaceView.setLayoutParams(layoutParams1);
		       
		       videobuttonCapture.setVisibility(View.VISIBLE);
		       videobuttonRec.setVisibility(View.VISIBLE);
		       delbtn.setVisibility(View.VISIBLE);
		       analysisbtn.setVisibility(View.VISIBLE);
		       comparebtn.setVisibility(View.VISIBLE);
		       listView.setVisibility(View.VISIBLE);
		       
		       Message m = new Message();
		   	   m.what = 5;		
		       handler.sendMessage(m);
			} else  {
				mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				
				videobuttonCapture.setVisibility(View.INVISIBLE);
				videobuttonRec.setVisibility(View.INVISIBLE);
				delbtn.setVisibility(View.INVISIBLE);
				analysisbtn.setVisibility(View.INVISIBLE);
				comparebtn.setVisibility(View.INVISIBLE);	
				listView.setVisibility(View.INVISIBLE); 
				mypictureView.setVisibility(View.INVISIBLE);
			}
	}

    public void StartTCP(){	
    		// Opens no connection itself; the thread it starts only launches ThreadShow.
    		TCPClient tc = new TCPClient();
		    new Thread(tc).start();	
    }

    public void startvideo(){
    	try {
    		// An IOException is only logged, and readFile is started even when the decoder failed
    		// to open.
    		OpenDecoder();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	readFileThread = new Thread(readFile);
    	readFileThread.start();
    }

	/**
	 * Created as a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread; each what-code is tested separately.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
       public void handleMessage(Message msg) { //消息响应事件      	
    	   super.handleMessage(msg);    	   
    	    if(msg.what==2)  //图片显示 
    	    {
    	        Log.e("","2");
    	        // Leaves full-screen mode first so the picture pane is visible.
    	        if(isScale == false){
    					NowScale();
    					Log.e("","-----scale------");
    		    }
    	        
    			 String jpgf=msg.getData().getString("filename");
    			 boolean isnew=msg.getData().getBoolean("newfile");
    			 // Only a file that did not exist before is appended; an overwritten file is just
    			 // redisplayed. fresh() rebuilds every thumbnail.
    			 if(isnew==true)
    			 {
    			     	  	imagePaths.add(jpgf);
    			     	    totalfile=imagePaths.size(); //图片文件的个数
    			     	    imageAdapter.fresh();//缩略图的刷新
    			     	   
    			     	    initview();
    			 }
    			 
    			 //设置图片的显示
    			 CurrentJPGFile=jpgf;
    			 Bitmap bitmap = convertToBitmap(jpgf,g_width, screen_height);
    	         mypictureView.setImageBitmap(bitmap);
    	         
    	         mypictureView.setVisibility(View.VISIBLE); //显示目标图片
                      
                 // Asks the media scanner to index the file so other apps can see it.
                 Intent scanfileIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    			 scanfileIntent.setData(Uri.fromFile(new File(jpgf)));
    			 getApplicationContext().sendBroadcast(scanfileIntent);
    			 
    	    }
    	    if(msg.what==4)  //抓拍图片加入列表 
    	    {
    	        Log.e("","4");
    	        if(isScale == false){
    					NowScale();
    					Log.e("","-----scale------");
    		    }
    			// MYCAPFile is set by readFile just before it posts 4; the path is appended
    			// without a duplicate check.
    			imagePaths.add(MYCAPFile);
    		    totalfile=imagePaths.size(); //图片文件的个数
    		    imageAdapter.fresh();//缩略图的刷新
    		    
    		    initview();
    		    
    		    Intent introll=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
       			introll.setData(Uri.fromFile(new File(MYCAPFile)));
       			getApplicationContext().sendBroadcast(introll);    			 
    	    }
	        if(msg.what==3)
    	    {
    	    	Log.e("","unlock");
    	    } 
	        if(msg.what==5){  //恢复显示视频
	   			 mypictureView.setVisibility(View.INVISIBLE); //隐藏画面
				 mSurfaceView.setVisibility(View.VISIBLE);
	        }
    	    if(msg.what==8){
    	    	    String str="Detect-->oil:"+g_oil+"  moisture:"+g_water;
    	    	    Toast toast =Toast.makeText(getApplicationContext(),str,Toast.LENGTH_LONG);
	 	            	
	 	            toast.setGravity(Gravity.CENTER, 0, 0);
	 	            toast.show();
        	}
    	    
    	    if(msg.what==10){
	    	    Toast toast =Toast.makeText(getApplicationContext(),"There is no JPG picture in the TF Card!",Toast.LENGTH_LONG);
 	            toast.setGravity(Gravity.CENTER, 0, 0);
 	            toast.show();
    	    }
    	    if(msg.what==11)
    	    {
    	    	    Toast toast =Toast.makeText(getApplicationContext(),"The current picture was deleted!",Toast.LENGTH_LONG);
	 	            toast.setGravity(Gravity.CENTER, 0, 0);
	 	            toast.show(); 
	        
	 				Log.e("", "Delete CurrentJPGFile:"+CurrentJPGFile);
	        	    // Deletes the picture last shown through message 2 and rescans the folder so
	        	    // the list matches the disk.
	        	    File file=new File(CurrentJPGFile);
	        	    deleteFile(file);
	        	    
	        	    imagePaths=getImagePathFromSD();
	                totalfile=imagePaths.size(); //图片文件的个数
	                Log.e("","totalfile3:"+totalfile);
	                
	                imageAdapter = new ImageAdapter(Video.this.getApplicationContext());
	                listView.setAdapter(imageAdapter);
	  
	                initview();
    	    }
    	    if(msg.what==12)
    	    {
    	    	    Toast toast =Toast.makeText(getApplicationContext(),"All the files are deleted in the TF Card!",Toast.LENGTH_LONG);
	 	            toast.setGravity(Gravity.CENTER, 0, 0);
	 	            toast.show();
        	
	                //删除全部的JPG文件
	                mypictureView.setVisibility(View.INVISIBLE); //隐藏画面
	   			    mSurfaceView.setVisibility(View.VISIBLE);
	   			 
	        		// Removes the pictures locally to match a device-side delete-all, then
	        		// rebuilds the list and adapter.
	        		delAllFile(Environment.getExternalStorageDirectory().toString() + "/"+callname+"/"); //删除整个文件夹下的所有文件
	        		imagePaths=getImagePathFromSD();
	                totalfile=imagePaths.size(); //图片文件的个数
	                Log.e("","totalfile3:"+totalfile);
	                
	                imageAdapter = new ImageAdapter(Video.this.getApplicationContext());
	                listView.setAdapter(imageAdapter);
	  
	                initview();        
    	    } 	
    	    if(msg.what==13)
    	    {  
    	    	Log.e("","msg.what==13:-->"+isScale);
            	mypictureView.setVisibility(View.INVISIBLE); //隐藏画面		   			 
            	mSurfaceView.setVisibility(View.VISIBLE);

    	    }
    	    
        }
    };

    class ThreadShow implements Runnable
    {
	   /**
	    * Waits 700 ms and then opens the decoder and starts readFile; any exception is only
	    * logged.
	    */
	   public void run()
	   {
        	try {
	        	Log.e("","startvideo");
	        	Thread.sleep(700); 	   
	        	
        	    startvideo();
        	} catch (Exception e) {
	        	e.printStackTrace();
        	}
	    }
     }
    Runnable readFile = new Runnable(){
		public void run() {
			
			// in_buf collects one NAL with its leading 00 00 00 01, up to 800000 bytes; tmp_buf
			// receives 16384-byte reads and first serves for the 12-byte stream request.
			final byte[] in_buf = new byte[800000];
			final byte[] tmp_buf = new byte[16384];
			GetVideoType();
			int resolution=GetResolutionType();
			
			// Set before connecting, so pausevideo waits even during the connect; a failed connect
			// resets it and returns without UninitDecoder.
			stopvideo=1;
			
			Socket localSocket=null;
			InputStream inSocket=null;
			OutputStream outSocket=null;
			FileInputStream localInputStream=null;
			try{
				if(aflag){
					localSocket = new Socket();
					try {
						// Waits at most 20 s for the connection; PORT must parse as an int.
						localSocket.connect(new InetSocketAddress(IP,Integer.parseInt(PORT)),20*1000);
					} catch (IOException e) {
						stopvideo=0;
						return;
					}
					inSocket = localSocket.getInputStream();
					outSocket = localSocket.getOutputStream();
					//码流请求：命令头加当前时间
					Calendar calendar = Calendar.getInstance();
					// The request is four fixed bytes, six bytes of local time with the year
					// offset by 2000 and the month from 1 to 12, then two fixed bytes.
					tmp_buf[0]=95;
					tmp_buf[1]=111;
					tmp_buf[2]=0;
					tmp_buf[3]=0;
					tmp_buf[4]=(byte)(calendar.get(Calendar.YEAR)-2000);
					tmp_buf[5]=(byte)(calendar.get(Calendar.MONTH)+1);
					tmp_buf[6]=(byte)calendar.get(Calendar.DAY_OF_MONTH);
					tmp_buf[7]=(byte)calendar.get(Calendar.HOUR_OF_DAY);
					tmp_buf[8]=(byte)calendar.get(Calendar.MINUTE);
					tmp_buf[9]=(byte)calendar.get(Calendar.SECOND);
					tmp_buf[10]=11;
					tmp_buf[11]=0;
					outSocket.write(tmp_buf,0,12);
				}else{
					localInputStream = new FileInputStream(PathFileName);
				}
			}catch(IOException e){
				// A failure to build the socket streams or open the file is only logged; the first
				// read then fails and ends the loop.
				Log.e("", "------------------write-----");
			}
			
			mflag=true;
			FileOutputStream outfile=null;
			byte[] out_buf=null;
			Bitmap createBitmap=null;
			ByteBuffer m1=null;
			// firstnal discards the bytes before the first start code; waitsps drops NALs until an
			// SPS; decoderinit marks that the native decoder and buffers exist; showframe enables
			// live rendering; decodenal keeps feeding the native decoder until the first IDR.
			int firstnal=1;
			int waitsps=1;
			int buf_len=0;
			int in_len=0;
			int decoderinit=0;
			int showframe=0;
			int decodenal=1;
			while(mflag && !exitcapture)
			{
				try {
					if(aflag == false){
						buf_len = localInputStream.read(tmp_buf,0,16384);
					}else{
						buf_len = inSocket.read(tmp_buf,0,16384);
					}
				} catch (Exception e) {
					Log.e("", ""+e.getMessage());
					buf_len=-1;
				}
				// -1 means end of file or a closed connection; read errors were mapped to -1
				// above.
				if(buf_len<0) break; //文件结束或连接关闭
				int pos=0;
				while(buf_len-pos>0)
				{
					// MergeBuffer stops right after a start code, so a chunk holding several NALs
					// is handled over several passes of this loop; pos tracks how much of tmp_buf
					// is used.
					int len=MergeBuffer(in_buf,in_len,tmp_buf,pos,buf_len-pos);
					pos=pos+len;
					in_len=in_len+len;
					//遇到下一个起始码，in_buf中前in_len-4字节为一个完整的NAL
					while(mTrans==1)
					{
						// On a match, in_buf holds the finished NAL followed by the new start
						// code, so its length is in_len-4. Setting mTrans to -1 means the next
						// match needs four fresh bytes and this inner loop runs once.
						mTrans=-1;
						// The first start code only begins the first NAL; the reset at the bottom
						// of this loop throws away anything read before it.
						if(firstnal==1){
							firstnal=0;
						}else{
							//等待SPS帧到达后再处理
							if(waitsps==1){
								// in_buf[4] is the NAL header byte; under H.264, a low five-bit
								// type of 7 is an SPS. Anything else is dropped, keeping only the
								// start code, and break skips to the next read.
								if((in_buf[4]&0x1f)!=7){
									in_buf[0]=0;
									in_buf[1]=0;
									in_buf[2]=0;
									in_buf[3]=1;
									in_len=4;
									break;
								}
								waitsps=0;
							}
							// Writes each NAL with its start code, so the file is a raw H.264
							// stream starting at the SPS. Its name is the year followed by a
							// two-digit month, day, hour, minute and second.
							if(bRecord){
								if(outfile==null){
									try {
										Calendar calendar = Calendar.getInstance();
										int ey=calendar.get(Calendar.YEAR);   
										int emon=calendar.get(Calendar.MONTH)+1;
										int eday=calendar.get(Calendar.DAY_OF_MONTH);
										int ehour=calendar.get(Calendar.HOUR_OF_DAY);
										int eminute=calendar.get(Calendar.MINUTE);
										int esecond=calendar.get(Calendar.SECOND);
										String emon_1=String.valueOf(emon);
										String eday_1=String.valueOf(eday);
										String ehour_1=String.valueOf(ehour);
										String eminute_1=String.valueOf(eminute);
										String esecond_1=String.valueOf(esecond);
										if(emon<10)
											emon_1="0"+String.valueOf(emon);
										if(eday<10)
											eday_1="0"+String.valueOf(eday);
										if(ehour<10)
											ehour_1="0"+String.valueOf(ehour);
										if(eminute<10)
											eminute_1="0"+String.valueOf(eminute);
										if(esecond<10)
											esecond_1="0"+String.valueOf(esecond);
										
										String PathFileName1=getSDPath()+"/"+ey+emon_1+eday_1+ehour_1+eminute_1+esecond_1+".h264";
										outfile = new FileOutputStream(PathFileName1);
									} catch (FileNotFoundException ex) {
										ex.printStackTrace();
									}
								}
								if(outfile!=null){
									try {
										outfile.write(in_buf,0,in_len-4);
										outfile.flush();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}else if(outfile!=null){
								try {
									outfile.close();
								} catch (IOException e) {
								}
								outfile=null;
							}
							if(MYCAP==0){
								// Byte 103 (0x67) is an SPS header with reference priority 3; only
								// that exact value starts the decoder and enables the display.
								if(in_buf[4]==103){ //SPS
									if(decoderinit==0){
										Log.e("",""+in_buf[0]+""+in_buf[1]+""+in_buf[2]+""+in_buf[3]+""+in_buf[4]);
										int width;
										int height;
										// Resolution 0 takes the width from the SPS: 1920 gives
										// 1920x1080 and any other width gives 1280x720. Any other
										// setting uses 704x576. out_buf holds 2 bytes per RGB_565
										// pixel, so 1280x720 gives 1843200 bytes.
										if(resolution==0){
											int[] spssize=H264SpsParser.getSizeFromSps(in_buf);
											Log.e("","data[0]:"+spssize[0]+"data[1]:"+spssize[1]);
											if(spssize[0]==1920){
												width=1920;
												height=1080;
											}else{
												width=VIDEO_WIDTH;
												height=VIDEO_HEIGHT;
											}
										}else{
											width=704;
											height=576;
										}
										out_buf=new byte[width*height*2];
										createBitmap=Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
										m1=ByteBuffer.wrap(out_buf);
										m1.position(0);
										for(int i=0;i<out_buf.length;i++){
											out_buf[i]=0;
										}
										InitDecoder(width,height);
										decoderinit=1;
									}
									// Display is switched on only by an SPS seen while MYCAP is 0;
									// a capture clears it, so live video resumes at the next SPS.
									showframe=1;
								}
							}else{
								showframe=0;
							}
							if(decoderinit!=0){
								// Feeds the native decoder every NAL up to and including the first
								// IDR (0x65, 101), then stops; after that it decodes only frames
								// for captures.
								if(decodenal!=0){
									DecoderNal(in_buf,in_len-4,out_buf);
									if(in_buf[4]==101){
										decodenal=0;
									}
								}
								// MediaCodec receives the NAL only when the live display is on and
								// no exit is pending.
								if(MYCAP==0 && showframe!=0 && !exitcapture){
									onFrame(in_buf,0,in_len-4);
								}
								//抓拍：在I帧上解码并保存JPG
								if(MYCAP==1 && in_buf[4]==101){
									// At resolution 0, a button capture returns to live display,
									// while a remote capture moves to MYCAP 2 and holds. Any other
									// resolution always returns to 0.
									if(resolution==0){
										if(MANUALCAP==1){
											MANUALCAP=0;
											MYCAP=0;
										}else{
											MYCAP=2;
										}
									}else{
										MANUALCAP=0;
										MYCAP=0;
									}
									DecoderNal(in_buf,in_len-4,out_buf);
									m1.position(0);
									// The position is reset so the copy reads out_buf from its
									// start.
									createBitmap.copyPixelsFromBuffer(m1);
									Calendar calendar = Calendar.getInstance();
									int ey=calendar.get(Calendar.YEAR);   
									int emon=calendar.get(Calendar.MONTH)+1;
									int eday=calendar.get(Calendar.DAY_OF_MONTH);
									int ehour=calendar.get(Calendar.HOUR_OF_DAY);
									int eminute=calendar.get(Calendar.MINUTE);
									int esecond=calendar.get(Calendar.SECOND);
									String emon_1=String.valueOf(emon);
									String eday_1=String.valueOf(eday);
									String ehour_1=String.valueOf(ehour);
									String eminute_1=String.valueOf(eminute);
									String esecond_1=String.valueOf(esecond);
									if(emon<10)
										emon_1="0"+String.valueOf(emon);
									if(eday<10)
										eday_1="0"+String.valueOf(eday);
									if(ehour<10)
										ehour_1="0"+String.valueOf(ehour);
									if(eminute<10)
										eminute_1="0"+String.valueOf(eminute);
									if(esecond<10)
										esecond_1="0"+String.valueOf(esecond);
									String jpgname=ey+emon_1+eday_1+ehour_1+eminute_1+esecond_1+".jpg";
									// Saved in the channel folder with the same timestamp pattern;
									// if that folder is missing, the save fails and is logged, but
									// message 4 is still posted.
									MYCAPFile=getSDPath()+"/"+chan.trim()+"/"+ey+emon_1+eday_1+ehour_1+eminute_1+esecond_1+".jpg";
									String jpgdir=getSDPath()+"/"+chan.trim()+"/";
									File file=new File(jpgdir,jpgname);
									try {
										saveBitmapToJPG(createBitmap,file,g_oil,g_water);
										// Detection values apply to one capture only and are
										// cleared once they have been written.
										g_oil=0;
										g_water=0;
									} catch (IOException e) {
										e.printStackTrace();
									}
									readytoshow(4);
								}
								// Paces file playback; live streams run as fast as data arrives.
								if(!aflag){
									SleepMS(30000);
								}
							}
						}
						// The start code just found becomes the start of the next NAL.
						in_buf[0]=0;
						in_buf[1]=0;
						in_buf[2]=0;
						in_buf[3]=1;
						in_len=4;
					}
				}
			}
			
			try {
				if(localInputStream!=null){
					localInputStream.close();
				}
				if(outfile!=null){
					outfile.close();
				}
				if(localSocket!=null){
					// Both directions are shut down before the streams and socket are closed.
					localSocket.shutdownInput();
					localSocket.shutdownOutput();
				}
				if(outSocket!=null){
					outSocket.close();
				}
				if(inSocket!=null){
					inSocket.close();
				}
				if(localSocket!=null){
					localSocket.close();
				}
			} catch (IOException e) {
				Log.e("", e.getMessage());
			}
			// stopvideo is cleared before UninitDecoder, so a waiting pausevideo can go on to
			// CloseDecoder at this point.
			stopvideo=0;
			UninitDecoder();
			Log.e("","=======================game over==========================");
		}
	    
	};

	/**
	 * Serves one command per connection on port 40004 with a single read of up to 22 bytes; only a
	 * read of exactly 10 bytes is acted on, and byte 8 selects the command.
	 */
	class MyCapture implements Runnable { //下位机照片抓拍命令端口
		byte[] SockBuf = new byte[10 + 4 + 8];

		public void run() {
			Log.e("", "Enter MyCapture");
			Socket accept = null;
			try {
				server = new ServerSocket(40004);
				while (exitcapture==false) {
					accept = server.accept();
					InputStream inutStream1 = accept.getInputStream();

					int bytesRead = inutStream1.read(SockBuf, 0, SockBuf.length);
					Log.e("", "--MyCapture bytesRead:"+bytesRead);					
					// Command 1 captures the next IDR with oil from byte 6 and moisture from byte
					// 7, both read as signed bytes; an oil value above 1 also shows the detection
					// toast.
					if (bytesRead == 10 && SockBuf[8]==1) { //抓拍命令
						g_oil=SockBuf[6];
						g_water=SockBuf[7];
						MYCAP = 1;	
						if(g_oil>1)
						   showwater(8);
					} else if(bytesRead == 10 && SockBuf[8]==0){//轮巡命令
						MYCAP = 0;	
						showrealvideo(13);
					} else if(bytesRead == 10 && SockBuf[8]==5){//主机查询TF卡
						shownojpg(10);
					} else if(bytesRead == 10 && SockBuf[8]==4){//自动删除一个
						showdelonejpg(11);
					} else if(bytesRead == 10 && SockBuf[8]==6){//自动删除所有
						showdelalljpg(12);
					}

					// The connection is closed after one read, so each command needs a new
					// connection.
					inutStream1.close();
					accept.close();
					
				}
				if(server!=null)
				{
					server.close();
					server=null;
				}
			} catch (IOException e) {
				Log.e("", "Exit MyCapture!");
			}
		}
	}

	/**
	 * Accepts one upload per connection on port 40013 as fixed 8230-byte packets. The first packet
	 * names the file, and a payload other than 8192 bytes marks the last packet. The file is then
	 * closed and posted with message 2.
	 */
	class MyJPGCapture implements Runnable {  //下载JPG模块
		byte[] TmpBuf = new byte[8192+38];
		byte[] FileBuf = new byte[8192+38];
		byte[] SockBuf = new byte[8192+2048];
		byte[] filename = new byte[24];
		FileOutputStream fileOS = null;
	     
		String name;
		boolean newfile=false;
		int bytesRead=0;
		int remain=0;
		int total=8192+38;
		int finished=0;
		int netover=0;
		int filelen=0;
		public void run() {

			Socket accept = null;
			try {
				jpgserver = new ServerSocket(40013);
				while (exitcapture==false) {
					accept = jpgserver.accept();
					filelen=0;
					Log.e("","============Enter MyJPGCapture=================");
					InputStream inutStream1 = accept.getInputStream();
					
					while (exitcapture==false) {
						remain=0;
						finished=0;
						total=8192+38;
						netover=0;
						
						//收满一个完整的包
						while (exitcapture==false) {
 					       // Asks for at most total-remain bytes so a read never crosses a packet
 					       // boundary; after a first read of 5000 bytes, the next asks for 3230.
 					       bytesRead = inutStream1.read(FileBuf, 0, total-remain);
 					       
 					       // End of stream drops the partial packet; a file already open is still
 					       // closed and shown below.
 					       if (bytesRead <= 0) {
 					    	   Log.e("","bytesRead<=0");
 					    	   netover=1;
 					    	   break;
						   }
						   System.arraycopy(FileBuf, 0, TmpBuf, remain, bytesRead);
                   
				           remain=remain+bytesRead;  //和total要一样
							   
				           if(remain==total)
            	              break;
				        } 

                       if(netover==1) break;
						    
					   filelen=filelen+remain;
					   bytesRead=GetJPGFileData(TmpBuf,SockBuf,filename);  //拆包
						   
					   if(bytesRead!=8192)
						  finished=1;

						if(fileOS==null){
							try {
								
								String g_strfile=new String(filename, "UTF-8");
								Log.e("", " g_strfile:"+g_strfile);
							
								String jpgdir=getSDPath()+"/"+chan.trim();
								// Requires the decoded name to be at least 23 characters. For the
								// isInsideDir check to pass, the extracted part must begin with a
								// path separator, since jpgdir has no trailing one.
								name=jpgdir+g_strfile.substring(4, 23);
						    	Log.e("", " name:"+name);
						    	File tmpfile=new File(name);
						    	// A name that resolves outside the channel folder throws here and
						    	// is caught, leaving fileOS null, so every payload of this upload
						    	// is discarded.
						    	if(!isInsideDir(new File(jpgdir), tmpfile))
						    		throw new FileNotFoundException(name);
						    	
							    if(tmpfile.exists())
							    {
							    	newfile=false;
								}
						        else
							    {  
							       newfile=true;
						        }
						    	
								fileOS = new FileOutputStream(name);

							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						
						try {
							if(fileOS!=null){
								fileOS.write(SockBuf, 0, bytesRead);
								fileOS.flush();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						if(finished==1)
						    break;
					}
					
					if(fileOS!=null)
				    { 
                	   try {
                		   fileOS.close();
                		   Log.e("", " ======jpg over=====");
                		   showsdjpg(name,newfile);
				        } catch (IOException e) {
		 							
				        }
                	   fileOS=null;
				    }  
					inutStream1.close();
					accept.close();
					
				}
				if(jpgserver!=null)
				{
					jpgserver.close();
					jpgserver=null;
				}
				}catch (IOException e) {
					Log.e("", "Exit MyJPGCapture!");
					try {
						if(fileOS!=null) fileOS.close();
						if(accept!=null) accept.close();
					} catch (IOException e1) {
					}
				}
			}
		}	

	class TCPClient implements Runnable {
		/**
		 * Only starts ThreadShow; no socket is opened here.
		 */
		public void run() {
			Log.e("", "TCPClient");
			// 线程定义
			Thread show = new Thread(new ThreadShow());
			show.start();
		}
	}

	public static  void saveBitmapToJPG(Bitmap bitmap, 
            File photoFile, int oil,int water) throws IOException { 
                // Draws onto a white ARGB_8888 canvas so any transparent pixels become white
                // before the JPEG is written at quality 100.
                Bitmap newBitmap = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 ); 
                Canvas cv = new Canvas( newBitmap );
                cv.drawColor(Color.WHITE);
                cv.drawBitmap( bitmap, 0, 0, null );
                OutputStream os = new FileOutputStream( photoFile); 
                newBitmap.compress( Bitmap.CompressFormat.JPEG, 100, os );
                //在JPG数据之后追加检测数据【不影响JPG的显示】
                ByteBuffer temp=ByteBuffer.allocate(6);
                // The 6 trailing bytes are a 4-byte marker when oil exceeds 1, otherwise four
                // zeros, followed by oil and water cut to one byte each; oil 35 and water 60 give
                // 11 12 13 14 23 3C.
                if(oil>1)
                {
                	temp.put((byte)0x11);
                	temp.put((byte)0x12);
                	temp.put((byte)0x13);
                	temp.put((byte)0x14);
                	temp.put((byte)oil);
                	temp.put((byte)water);
                }
                else
                { 
                	temp.put((byte)0x00);
       	            temp.put((byte)0x00);
       	            temp.put((byte)0x00);
       	            temp.put((byte)0x00);
                	temp.put((byte)oil);
                	temp.put((byte)water);
                }
                
                os.write(temp.array());
                os.close();
   } 

	//读取数据，修改读取到的数据偏移量；遇到起始码00 00 00 01时停止
	int MergeBuffer(byte[] des, int dstPos,byte[] src, int srcPos, int length) {
		// Copies up to length bytes and returns how many were consumed, including the 01 that ends
		// a start code. A byte of 0x80 or above sign-extends into the upper bits, but those bits
		// are shifted out within three bytes: after FF 00 00 00 01, mTrans is exactly 1.
		int i = 0;
		for (i = 0; i < length; i++) {
			des[i + dstPos] = src[i + srcPos];
			mTrans = (mTrans << 8);
			mTrans = mTrans | src[i + srcPos];
			if (mTrans == 1) {
				i = i + 1;
				break;
			}
		}
		return i;
	}

	public void pausevideo() 
	{	      
	    // Runs on the UI thread and can block it for up to 3 s (30 × 100 ms) while readFile
	    // finishes; the decoder is closed afterwards whether or not the thread stopped.
	    if(stopvideo==1)
		{
		  mflag=false;
		  int exitcount=0;
		  while(exitcount<30)
		  {
		      if(stopvideo==0) break;
			  try {   	
       		         Thread.sleep(100); 
       			   } catch (Exception e) {
       		             e.printStackTrace();
                     }   
       		  exitcount++;
		  }
		}
					    	
		try {
		       CloseDecoder(); 
		} catch (IOException e) {
		       e.printStackTrace();
		}
	} 
	
}
