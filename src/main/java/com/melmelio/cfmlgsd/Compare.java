/*
 * Shows two or four photos as tiles in a landscape, full-screen layout and lets the user replace
 * any tile with a bundled reference picture. onCreate reads the photo paths and count from the
 * launching intent, builds the tiles and loads saved settings from two preference stores. It then
 * attaches touch listeners that record the touched tile in who and open a picker. A pick decodes
 * the chosen drawable, writes it to reference.bmp with saveBmp, reads it back at tile size through
 * convertToBitmap and hands it to displaypng. The Back key starts the Video activity with the
 * saved address, channel data and screen size.
 */
package com.melmelio.cfmlgsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Compare extends Activity {
	
	/**
	 * Screen size in pixels, put into landscape order in onCreate so width is the larger side; it
	 * sizes every tile and is passed on to Video.
	 */
	int screen_width;
	int screen_height;
	/**
	 * Scratch value for the width/height swap in onCreate.
	 */
	int tmpsize=0;
	
    /**
     * Image paths from the intent extras file1 to file4; a path the current photo count does not
     * use may be null.
     */
    private String sname1 = "";
	private String sname2 = "";
	private String sname3 = "";
	private String sname4 = "";
	
	
    public ImageView mypicView1,mypicView2;
    
	/**
	 * Number of photos to compare, from the filenum extra; 2 or fewer gives a two-tile row,
	 * anything larger gives a 2x2 grid.
	 */
	public int  num=0;
	/**
	 * Tile (1 to 4) whose touch opened the picker; it is set before openAlertDialog so the picked
	 * picture lands in that tile through displaypng.
	 */
	public int who=0;
	
	
	 /**
	  * The tiles; item3 and item4 stay null when num is 2 or fewer, which is why their listeners
	  * are attached only when num exceeds 2.
	  */
	 ImageView item1,item2,item3,item4;
	 
	 /**
	  * These defaults are overwritten by ReadNoConfig and ReadNetConfig in onCreate; the
	  * preference defaults equal them except currentvideoformat, which reads 1 when unset.
	  */
	 String currentNo="10000";
	 int currentlanguage=0,currentresolution=0;
	 String currentip="";
	 int currenvideo=0;
	 int currentvideoformat=0;
	 int currentworkmode=0;
	 
	 public int totalfile=0;
	 
	 Bitmap bitmap=null,smallbitmap=null;
	 /**
	  * Holds the last reference drawable the picker decoded, just before saveBmp writes it out.
	  */
	 Bitmap convbitmap=null;
	 
	 public  static List<String> imagePaths;
	 public String[] fileName;
	 
	 View.OnTouchListener listen1;
	 View.OnTouchListener listen2;
	 View.OnTouchListener listen3;
	 View.OnTouchListener listen4;
	 
	 private ListView listView;
	
	
	
	
	/**
	 * requestWindowFeature has to run before setContentView, so the window is set up before any
	 * tile is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screen_width = metrics.widthPixels; 
		screen_height = metrics.heightPixels;
		
		// The metrics can still describe a portrait screen at this point; swapping makes width the
		// longer side, e.g. 720x1280 becomes 1280x720, so the half-width tiles split the landscape
		// screen.
		if(screen_width<screen_height)
		{
			tmpsize=screen_width;
			screen_width=screen_height;
			screen_height=tmpsize;
		}
		
		RelativeLayout rl;
		
		// getExtras is not null-checked, so the launching intent must carry extras.
		Bundle extras = this.getIntent().getExtras();
		sname1=extras.getString("file1");
		sname2=extras.getString("file2");
		sname3=extras.getString("file3");
		sname4=extras.getString("file4");
		num=extras.getInt("filenum");
		
		// Two-tile layout: each tile is decoded at half the screen width and the full height, e.g.
		// 640x720 on a 1280x720 screen, so the two fill the screen side by side.
		if(num<=2){
			 rl = new RelativeLayout(this);
			 
			 item1= new ImageView(this);
			 {
				 Bitmap convbitmap= convertToBitmap(sname1,screen_width/2,screen_height);
				 item1.setImageBitmap(convbitmap);
			 }
			 
			 item1.setClickable(true);
			 RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 relativeParams1.leftMargin=0;
			 relativeParams1.topMargin=0;
			 // Ids 1 to 4 give the grid's BELOW rules a way to refer to the top tiles.
			 item1.setId(1);
			 item1.setLayoutParams(relativeParams1);
			 rl.addView(item1);
			 
			 item2= new ImageView(this);
			 // With a single photo the right tile shows the default picture that getdefaultjpg
			 // writes to storage.
			 if(num==1)
			 {
				 Bitmap convbitmap= convertToBitmap(getdefaultjpg(),screen_width/2,screen_height);
				 item2.setImageBitmap(convbitmap);
			 }else
			 {
				 Bitmap convbitmap= convertToBitmap(sname2,screen_width/2,screen_height);
				 item2.setImageBitmap(convbitmap);
			 }
			
			 item2.setClickable(true);
			 RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 relativeParams2.rightMargin=0;
			 relativeParams2.topMargin=0;
			 item2.setId(2);
			 item2.setLayoutParams(relativeParams2);
			 rl.addView(item2);
			 
			 
			 setContentView(rl);
		}else{
			 // Grid layout: each tile is half the screen width by half its height, e.g. 640x360 on
			 // 1280x720, with the top pair pinned to the top corners and the bottom pair placed
			 // under them.
			 rl = new RelativeLayout(this);

			 item1= new ImageView(this);
			 {
				 Bitmap convbitmap= convertToBitmap(sname1,screen_width/2,screen_height/2);
				 item1.setImageBitmap(convbitmap);
			 }
			 
			 item1.setClickable(true);
			 RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 relativeParams1.leftMargin=0;
			 relativeParams1.topMargin=0;
			 item1.setId(1);
			 item1.setLayoutParams(relativeParams1);
			 rl.addView(item1);
			
			 item2= new ImageView(this);
			 
			 Bitmap convbitmap= convertToBitmap(sname2,screen_width/2,screen_height/2);
			 item2.setImageBitmap(convbitmap);
			 
			 item2.setClickable(true);
			 RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 relativeParams2.rightMargin=0;
			 relativeParams2.topMargin=0;
			 item2.setId(2);
			 item2.setLayoutParams(relativeParams2);
			 rl.addView(item2);
			 
			 // Child 0 is item1, so item3 sits directly under the top-left tile.
			 View previous = rl.getChildAt(0);
			 item3= new ImageView(this);
			 
			 Bitmap convbitmap3= convertToBitmap(sname3,screen_width/2,screen_height/2);
			 item3.setImageBitmap(convbitmap3);
			 
	
			 item3.setClickable(true);
			 RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 relativeParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		     relativeParams3.addRule(RelativeLayout.BELOW,  previous.getId());
			 relativeParams3.leftMargin=0;
			 relativeParams3.topMargin=0;
			 item3.setId(3);
			 item3.setLayoutParams(relativeParams3);
			 rl.addView(item3);
			 
			 // Child 1 is item2, so item4 sits under the top-right tile.
			 previous = rl.getChildAt(1);
			 item4= new ImageView(this);
			 // With exactly three photos the fourth tile gets the default picture.
			 if(num==3)
			 {
				 Bitmap convbitmap4= convertToBitmap(getdefaultjpg(),screen_width/2,screen_height/2);
				 item4.setImageBitmap(convbitmap4);
			 }else
			 {
				 Bitmap convbitmap4= convertToBitmap(sname4,screen_width/2,screen_height/2);
				 item4.setImageBitmap(convbitmap4);
			 }
			
			 
			 item4.setClickable(true);
			 RelativeLayout.LayoutParams relativeParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 relativeParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 relativeParams4.addRule(RelativeLayout.BELOW, previous.getId()); 
			 relativeParams4.leftMargin=0;
			 relativeParams4.topMargin=0;
			 item4.setId(4);
			 item4.setLayoutParams(relativeParams4);
			 rl.addView(item4);		 
			
			 
			 setContentView(rl);
		}
		 
		 // Settings must be loaded before any touch is handled, since openAlertDialog checks
		 // currentworkmode and getAdapter reads currentlanguage.
		 ReadNoConfig();
		 ReadNetConfig();
		 
		 // Each listener consumes every event by returning true and acts only on ACTION_UP, so one
		 // tap opens one dialog; who is set first because the dialog's choice is applied to that
		 // tile.
		 item1.setOnTouchListener(new OnTouchListener() {
			 
				@Override
				public boolean onTouch(View arg0, MotionEvent f) {
					if (f.getAction() == MotionEvent.ACTION_UP) {
						Log.e("", "ACTION_UP");   
						who=1;					
						openAlertDialog();
	
	
					}

					return true;
				}
			});
		 
		 item2.setOnTouchListener(new OnTouchListener() {
			 
				@Override
				public boolean onTouch(View arg0, MotionEvent f) {
					if (f.getAction() == MotionEvent.ACTION_UP) {
						Log.e("", "ACTION_UP");  
						who=2;				
						openAlertDialog();

					}

					return true;
				}
			});
		 
		 // Tiles 3 and 4 exist only in the grid layout.
		 if(num>2)
		 {
			 item3 .setOnTouchListener(new OnTouchListener() {
				 
					@Override
					public boolean onTouch(View arg0, MotionEvent f) {
						if (f.getAction() == MotionEvent.ACTION_UP) {
							Log.e("", "ACTION_UP");   
							who=3;
							openAlertDialog();
		
						}

						return true;
					}
				});
			 
			 item4.setOnTouchListener(new OnTouchListener() {
				 
					@Override
					public boolean onTouch(View arg0, MotionEvent f) {
						if (f.getAction() == MotionEvent.ACTION_UP) {		
							who=4;
							openAlertDialog();

						}

						return true;
					}
				});
		 }
	}
	
	/**
	 * Decodes the splash drawable, writes it as a quality-100 JPEG to default.jpg in the storage
	 * directory and returns that path. The file is rewritten on each call. Failures only print a
	 * stack trace, so the path is returned even if no file was written, and convertToBitmap then
	 * returns null for it.
	 */
	public String  getdefaultjpg(){
		Bitmap image = null;
		Resources res = getResources(); 
		image = BitmapFactory.decodeResource(res, R.drawable.splash);
		String fname = getSDPath() + "/default.jpg";
		File outputimage = new File(fname);
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(outputimage));
			image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			try {
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fname;
	}
	
	/**
	 * Checks whether external storage is mounted, but both branches end in the external storage
	 * directory, so the result is that path either way.
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? Environment.getExternalStorageDirectory().toString() : sdDir.toString();
	}
	
	
	
	   /**
	    * Writes the low 16 bits of value as two bytes, least significant first; e.g. 0x1234 gives
	    * 0x34 then 0x12.
	    */
	   protected static void writeWord(FileOutputStream stream, int value)  
	            throws IOException {  
	        byte[] buffer = new byte[]{(byte) value, (byte) (value >> 8)};  
	        stream.write(buffer);  
	    }  
	   
	   /**
	    * Writes the low 32 bits of value as four bytes, least significant first; any higher bits
	    * are dropped.
	    */
	   protected static void writeDword(FileOutputStream stream, long value)  
	            throws IOException {  
	        byte[] buffer = new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)}; 
	        stream.write(buffer);  
	    }  
	   
	   /**
	    * Same four-byte little-endian write as writeDword, used for the signed width, height and
	    * resolution fields.
	    */
	   protected static void writeLong(FileOutputStream stream, long value)  
	            throws IOException {  
	        byte[] buffer = new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};  
	        stream.write(buffer);  
	    }  
	   
	   /**
	    * Writes bmp as an uncompressed 24-bit BMP: a 14-byte file header, a 40-byte info header,
	    * then the pixel rows. A null bitmap writes nothing. I/O errors are printed and swallowed,
	    * so callers cannot tell whether the file was written and go on to read it regardless.
	    */
	   static void saveBmp(Bitmap bmp, String filePath) {  
	        if (bmp == null)  
	                return;  
	          
	        // Each row holds 3 bytes per pixel padded to a multiple of 4, and the padding that 3*w
	        // needs is exactly w % 4: w=5 gives 15+1=16, w=6 gives 18+2=20, w=7 gives 21+3=24, w=4
	        // gives 12.
	        int bytesPerLine = bmp.getWidth() * 3 + bmp.getWidth() % 4;
	        int bmpDataSize = bytesPerLine * bmp.getHeight();  
	        // 2+4+2+2+4 = 14 bytes of file header and 4*3+2*2+4*6 = 40 of info header, so pixel
	        // data starts at offset 54.
	        int fileHeadSize = 2 + 4 + 2 + 2 + 4;  
	        int bmpInfoSize = 4 * 3 + 2 * 2 + 4 * 6;  
	          
	        int bfType = 19778;  
	        // Total file size, e.g. a 5x2 image: 14 + 40 + 16*2 = 86 bytes.
	        long bfSize = fileHeadSize + bmpInfoSize + bmpDataSize;  
	        int bfReserved1 = 0;  
	        int bfReserved2 = 0;  
	        long bfOffBits = fileHeadSize + bmpInfoSize;  
	        FileOutputStream fos = null;
	          
	        try {  
	            // Opening the stream truncates an existing file, so each call replaces whatever
	            // was at filePath.
	            File file = new File(filePath);  
	            if (!file.exists()) {  
	                file.createNewFile();  
	            }  
	              
	            fos = new FileOutputStream(filePath);  
	              
	            // Header fields go out in file order: the type word, the file size, two zero
	            // reserved words, then the pixel-data offset.
	            writeWord(fos, bfType);  
	            writeDword(fos, bfSize);  
	            writeWord(fos, bfReserved1);  
	            writeWord(fos, bfReserved2);  
	            writeDword(fos, bfOffBits);  
	          
	            // A positive height is what makes the reversed row order below correct;
	            // compression, image size, resolution and colour counts are all written as zero.
	            long biSize = bmpInfoSize;  
	            long biWidth = bmp.getWidth();  
	            long biHeight = bmp.getHeight();  
	            int biPlanes = 1;  
	            int biBitcount = 3 * 8;  
	            long biCompression = 0L;  
	            long biSizeImage = 0L;  
	            long biXpelsPermeter = 0L;  
	            long biYPelsPermeter = 0L;  
	            long biClrUsed = 0L;  
	            long biClrImportant = 0L;  
	              
	            writeDword(fos, biSize);  
	            writeLong(fos, biWidth);  
	            writeLong(fos, biHeight);  
	            writeWord(fos, biPlanes);  
	            writeWord(fos, biBitcount);  
	            writeDword(fos, biCompression);  
	            writeDword(fos, biSizeImage);  
	            writeLong(fos, biXpelsPermeter);  
	            writeLong(fos, biYPelsPermeter);  
	            writeDword(fos, biClrUsed);  
	            writeDword(fos, biClrImportant);  
	              
	            // Row padding bytes stay zero because the array is freshly allocated and the loop
	            // only fills pixel bytes.
	            byte[] bytes = new byte[bmpDataSize];  
	            // rows are stored bottom-up, each padded to bytesPerLine
	            int i=0,j=0,pos=0,row=bmp.getHeight()-1;  
	              
	            // Source row j goes to file row height-1-j, e.g. for a 2-row image row 0 starts at
	            // offset bytesPerLine and row 1 at offset 0; alpha is dropped and each pixel is
	            // written blue, green, red.
	            for (j = 0; j < bmp.getHeight(); ++j) {  
	                pos = row * bytesPerLine;
	                for (i = 0; i < bmp.getWidth(); ++i) {  
	                    int color = bmp.getPixel(i, j);  
	                    bytes[pos++] = (byte) Color.blue(color);  
	                    bytes[pos++] = (byte) Color.green(color);  
	                    bytes[pos++] = (byte) Color.red(color);  
	                }  
	                row--;
	            }  
	              
	            // The whole pixel block is written in one call after the headers.
	            fos.write(bytes);    
	            fos.flush();    
	            fos.close();    
	              
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        } finally {
	            // Closes the stream whenever it was opened, including when writing failed partway;
	            // an error from this close is ignored.
	            try {
	                if (fos != null) fos.close();
	            } catch (IOException e) {
	            }
	        }
	          
	        return;  
	    }
	
	
	/**
	 * Builds the 16 rows of the reference picker, each pairing a drawable sample1 to sample16 with
	 * a caption chosen by currentlanguage: 0 gives English, 1 to 3 give the captions shown (many
	 * empty), and 4 or any other value gives French. Row order must match the cases in
	 * onCreateAttachment, where row n loads sample(n+1). The keys ImageManager and ItemManager are
	 * what bind each value to a view.
	 */
	public ListAdapter getAdapter() {
		ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ImageManager", R.drawable.sample1);
		if(currentlanguage==0)
		map.put("ItemManager", "1: M type of hair loss");	
		else   if(currentlanguage==1)
			 map.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map.put("ItemManager", "");
		else
			map.put("ItemManager", "1:Psoriasis ou eczéma");
		listItems.add(map);
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ImageManager", R.drawable.sample2);
		if(currentlanguage==0)
		map2.put("ItemManager", "2:O type of hair loss");	
		else   if(currentlanguage==1)
			 map2.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map2.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map2.put("ItemManager", "");
		else
			map2.put("ItemManager", "2:Alopécie sévère");
		listItems.add(map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ImageManager", R.drawable.sample3);
		if(currentlanguage==0)
		map3.put("ItemManager", "3:U type of hair loss");	
		else   if(currentlanguage==1)
			 map3.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map3.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map3.put("ItemManager", "");
		else
			map3.put("ItemManager", "3:Alopécie");
	     listItems.add(map3);

	     HashMap<String, Object> map5 = new HashMap<String, Object>();
	     map5.put("ImageManager", R.drawable.sample4);
		if(currentlanguage==0)
		map5.put("ItemManager", "4:Dry scalp");	
		else   if(currentlanguage==1)
			 map5.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map5.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map5.put("ItemManager", "");
		else
			map5.put("ItemManager", "4:Cuir chevelu sec");
		listItems.add(map5);
		
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ImageManager", R.drawable.sample5);
		if(currentlanguage==0)
		map6.put("ItemManager", "5:Dry scalp");	
		else   if(currentlanguage==1)
			 map6.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map6.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map6.put("ItemManager", "");
		else
			map6.put("ItemManager", "5:Cuir chevelu sec");
	   listItems.add(map6);
		
		
		HashMap<String, Object> map7= new HashMap<String, Object>();
		map7.put("ImageManager", R.drawable.sample6);
		if(currentlanguage==0)
		map7.put("ItemManager", "6:The sensitivity of the scalp");	
		else   if(currentlanguage==1)
			 map7.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map7.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map7.put("ItemManager", "");
		else
			map7.put("ItemManager", "6:Cuir chevelu sensible");
		listItems.add(map7);
		
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ImageManager", R.drawable.sample7);
		if(currentlanguage==0)
		map8.put("ItemManager", "7:The sensitivity of the scalp");	
		else   if(currentlanguage==1)
			 map8.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map8.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map8.put("ItemManager", "");
		else
			map8.put("ItemManager", "7:Cuir chevelu sensible et/ou irrité");
		listItems.add(map8);
	    

		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("ImageManager", R.drawable.sample8);
		if(currentlanguage==0)
		map9.put("ItemManager", "8:Dandruff scalp");	
		else   if(currentlanguage==1)
			 map9.put("ItemManager", "8:头皮屑性头皮.");
		 else   if(currentlanguage==2)
			 map9.put("ItemManager", "8:フケが多い頭皮.");
		 else   if(currentlanguage==3)
			 map9.put("ItemManager", "");
		else
			map9.put("ItemManager", "8:Cuir chevelu sec");
		listItems.add(map9);
		
        HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("ImageManager", R.drawable.sample9);
		if(currentlanguage==0)
		map10.put("ItemManager", "9:Dandruff scalp");	
		else   if(currentlanguage==1)
			 map10.put("ItemManager", "9:头皮屑性头皮.");
		 else   if(currentlanguage==2)
			 map10.put("ItemManager", "9:フケが多い頭皮.");
		 else   if(currentlanguage==3)
			 map10.put("ItemManager", "");
		else
			map10.put("ItemManager", "9:Cuir chevelu très sec et/ou irrité");
		listItems.add(map10);
		
		HashMap<String, Object> map11 = new HashMap<String, Object>();
		map11.put("ImageManager", R.drawable.sample10);
		if(currentlanguage==0)
		map11.put("ItemManager", "10:The normal scalp");	
		else   if(currentlanguage==1)
			 map11.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map11.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map11.put("ItemManager", "");
		else
			map11.put("ItemManager", "10:Cuir chevelu sain");
		listItems.add(map11);
		
		HashMap<String, Object> map12 = new HashMap<String, Object>();
		map12.put("ImageManager", R.drawable.sample11);
		if(currentlanguage==0)
		map12.put("ItemManager", "A:The normal scalp");	
		else   if(currentlanguage==1)
			 map12.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map12.put("ItemManager", "");
		 else   if(currentlanguage==3)
			 map12.put("ItemManager", "");
		else
			map12.put("ItemManager", "A:Cuir chevelu sain");
		listItems.add(map12);
		
		HashMap<String, Object> map13 = new HashMap<String, Object>();
		map13.put("ImageManager", R.drawable.sample12);
		if(currentlanguage==0)
		map13.put("ItemManager", "B:Oily scalp");	
		else   if(currentlanguage==1)
			 map13.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map13.put("ItemManager", "B:油が多い頭皮 ");
		 else   if(currentlanguage==3)
			 map13.put("ItemManager", "");
		else
		    map13.put("ItemManager", "B:Squames");
		listItems.add(map13);
		
		HashMap<String, Object> map14 = new HashMap<String, Object>();
		map14.put("ImageManager", R.drawable.sample13);
		if(currentlanguage==0)
		map14.put("ItemManager", "C:Oily scalp");	
		else   if(currentlanguage==1)
			 map14.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map14.put("ItemManager", "C:油が多い頭皮");
		 else   if(currentlanguage==3)
			 map14.put("ItemManager", "");
		else
		    map14.put("ItemManager", "C:Cuir chevelu gras");
		listItems.add(map14);
		
		HashMap<String, Object> map15 = new HashMap<String, Object>();
		map15.put("ImageManager", R.drawable.sample14);
		if(currentlanguage==0)
		map15.put("ItemManager", "D:Oily scalp");	
		else   if(currentlanguage==1)
			 map15.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map15.put("ItemManager", "D:油が多い頭皮");
		 else   if(currentlanguage==3)
			 map15.put("ItemManager", "");
		else
		    map15.put("ItemManager", "D:Cuir chevelu gras");
		listItems.add(map15);
		
		HashMap<String, Object> map16 = new HashMap<String, Object>();
		map16.put("ImageManager", R.drawable.sample15);
		if(currentlanguage==0)
		map16.put("ItemManager", "E:Alopecia of the scalp");	
		else   if(currentlanguage==1)
			 map16.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map16.put("ItemManager", "E:脱毛症の頭皮 .");
		 else   if(currentlanguage==3)
			 map16.put("ItemManager", "");
		else
		    map16.put("ItemManager", "E:Alopécie du cuir chevelu");
		listItems.add(map16);
		
		HashMap<String, Object> map17 = new HashMap<String, Object>();
		map17.put("ImageManager", R.drawable.sample16);
		if(currentlanguage==0)
		map17.put("ItemManager", "F:Alopecia of the scalp");	
		else   if(currentlanguage==1)
			 map17.put("ItemManager", "");
		 else   if(currentlanguage==2)
			 map17.put("ItemManager", "F:脱毛症の頭皮.");
		 else   if(currentlanguage==3)
			 map17.put("ItemManager", "");
		else
		    map17.put("ItemManager", "F:Alopécie cheveux affinés");
		listItems.add(map17);

		// SimpleAdapter fills the ImageManager and ItemManager views of each list_items row from
		// the map values under the same key names.
		ListAdapter adapterForList = new SimpleAdapter(
				this,
				listItems,
				R.layout.list_items,
				new String[] { "ImageManager", "ItemManager" },
				new int[] { R.id.ImageManager, R.id.ItemManager });
		return adapterForList;
	}
	
	/**
	 * Puts bitmap into tile who; any value outside 1 to 4 falls back to the first tile. Values 3
	 * and 4 only make sense in the grid layout, where those tiles exist.
	 */
	private void displaypng(Bitmap bitmap,int who)
	{
		switch (who) { 
		case 1: 
			item1.setImageBitmap(bitmap);
			break; 
		case 2: 
			item2.setImageBitmap(bitmap);
			break; 
		case 3: 
			item3.setImageBitmap(bitmap);
			break; 
		case 4: 
			item4.setImageBitmap(bitmap);
			break; 
		 default: 
			item1.setImageBitmap(bitmap);
			break; 
		}
	}
	
	/**
	 * Opens the reference picker only when the saved work mode is 1; in any other mode a tap does
	 * nothing. The title is French for language 4 and English otherwise. Choosing row n calls
	 * onCreateAttachment(n), which draws into the tile held in who.
	 */
	public void openAlertDialog() {
    	
	
		String title;
		
	   if(currentlanguage==4)
			title="ÉTATS DU CUIR CHEVELU";
		else
			title="Reference picture";
	   
	   if(currentworkmode!=1)
	   {
		   return;
	   }
	   new AlertDialog.Builder(this).setTitle(title)
		.setAdapter(getAdapter(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				
			   
				// Rows 0 to 15 are forwarded unchanged; the adapter has exactly 16 rows, so no
				// other index arrives.
				switch(which){
				case 0:
					onCreateAttachment(0);
					break;
				case 1:
					onCreateAttachment(1);
					break;
				case 2:
					onCreateAttachment(2);
					break;
				case 3:
					onCreateAttachment(3);
					break;
				case 4:
					onCreateAttachment(4);
					break;
				case 5:
					onCreateAttachment(5);
					break;
				case 6:
					onCreateAttachment(6);
					break;	
				case 7:
					onCreateAttachment(7);
					break;	
				case 8:
					onCreateAttachment(8);
					break;
				case 9:
					onCreateAttachment(9);
					break;
				case 10:
					onCreateAttachment(10);
					break;
				case 11:
					onCreateAttachment(11);
					break;
				case 12:
					onCreateAttachment(12);
					break;	
				case 13:
					onCreateAttachment(13);
					break;	
				case 14:
					onCreateAttachment(14);
					break;
				case 15:
					onCreateAttachment(15);
					break;
				}
				
				
			}

            // Decodes drawable sample(n+1), writes it to reference.bmp with saveBmp, reads that
            // file back through convertToBitmap at the current tile size (half width by full
            // height for two or fewer photos, half by half otherwise) and shows it in tile who.
            // Going through the file lets the reference be scaled by the same code as the photos.
            // Each call overwrites reference.bmp and the convbitmap field.
            private void onCreateAttachment(int n){ 
            	String filename;
                Bitmap bitmap;
            	filename=getSDPath() + "/reference.bmp";
            	switch(n)
            	{
            	case 0:
                	      convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample1);
                	     saveBmp(convbitmap,filename);
                	     if(num<=2)
                		 bitmap= convertToBitmap(filename,screen_width/2,screen_height);
                	     else
                	     bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
                	     displaypng(bitmap,who);
                	     return;
                case 1:
    	                convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample2);
    	                saveBmp(convbitmap,filename);
    	                if(num<=2)
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height);
    	                else
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
    	                displaypng(bitmap,who);
    	                return;
                case 2:
    	                convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample3);
    	                saveBmp(convbitmap,filename);
    	                if(num<=2)
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height);
    	                else
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
    	                displaypng(bitmap,who);
    	                return;
                case 3:
    	                convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample4);
    	                saveBmp(convbitmap,filename);
    	                if(num<=2)
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height);
    	                else
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
    	                displaypng(bitmap,who);
    	                return;
                case 4:
    	                convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample5);
    	                saveBmp(convbitmap,filename);
    	                if(num<=2)
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height);
    	                else
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
    	                displaypng(bitmap,who);
    	                return;
                case 5:
    	                convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample6);
    	                saveBmp(convbitmap,filename);
    	                if(num<=2)
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height);
    	                else
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
    	                displaypng(bitmap,who);
    	                return;
                case 6:
    	                convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample7);
    	                saveBmp(convbitmap,filename);
    	                if(num<=2)
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height);
    	                else
    	                bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
    	                displaypng(bitmap,who);
    	                return;
                case 7:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample8);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;
                case 8:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample9);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;
                case 9:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample10);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;
                case 10:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample11);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;
                case 11:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample12);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;
                case 12:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample13);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;
                case 13:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample14);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;
                case 14:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample15);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;
                case 15:
	                    convbitmap=BitmapFactory.decodeResource(getResources(),  R.drawable.sample16);
	                    saveBmp(convbitmap,filename);
	                    if(num<=2)
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height);
	                    else
	                    bitmap= convertToBitmap(filename,screen_width/2,screen_height/2);
	                    displaypng(bitmap,who);
	                    return;               
            		
            	}            	          	
             }


		}).show();
	
    }
	
	/**
	 * Shows a single-choice dialog with two rows labelled 0 and 1 and a Cancel button; a pick is
	 * only logged before the dialog closes.
	 */
	public void DisPlayOnlineUsr(int n){
		String[] s = new String[2];
		for (int i = 0; i < s.length; i++) {
			s[i] = "" + i;
		}
		new AlertDialog.Builder(this).setTitle("please select refer to "+n+" .bmp")
				.setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(
						s, 0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Log.e("", "which:" + which);
								dialog.dismiss();
							}

						})
				.setNegativeButton("Cancel", null).show();
		
	}
	
	/**
	 * Decodes the image at path and returns it stretched to exactly w by h, or null if it cannot
	 * be decoded; aspect ratio is not kept. A bounds-only pass reads the size, then the sample
	 * size is the smaller of width/w and height/h truncated to an int. E.g. 2560x1440 into
	 * 640x720: ratios 4.0 and 2.0 give sample 2 (1280x720), which is then scaled to 640x720.
	 */
	public  Bitmap convertToBitmap(String path, int w, int h)  
	{  
	 
	    BitmapFactory.Options opts = new BitmapFactory.Options();  
	    opts.inJustDecodeBounds = true;  
	    // The preferred config set here stays in effect for the real decode after
	    // inJustDecodeBounds is cleared.
	    opts.inPreferredConfig=Bitmap.Config.ARGB_8888;

	    BitmapFactory.decodeFile(path, opts);  
	    int width = opts.outWidth;  
	    int height = opts.outHeight;
	    Log.e("", "width:"+width+"height:"+height);
	    opts.inJustDecodeBounds = false;  
	    float scaleWidth = 0f ;
		float scaleHeight = 0f ;
			
		scaleWidth = ((float) width)/ w;
		scaleHeight = ((float) height)/h;
			
		// Ratios below 1, such as a small image into a large tile, truncate to 0; BitmapFactory
		// treats a sample size below 1 as 1, so the image is decoded at full size and scaled up.
		int scale=0;
		if( scaleWidth < scaleHeight ){
		    scale = (int) scaleWidth;
		} else {
		    scale = (int) scaleHeight;
		}
			
		opts.inSampleSize=scale;

	 
	    Bitmap decoded = BitmapFactory.decodeFile(path, opts);
	    if (decoded == null)
	    	return null;
	    return Bitmap.createScaledBitmap(decoded,w, h, true);  
	}
	
	
	
	/**
	 * Loads the channel number from the mlgid preferences, defaulting to "10000"; it is passed to
	 * Video as CHANNEL. Always returns true.
	 */
	private boolean ReadNoConfig()
	{
		SharedPreferences preferences2 = getSharedPreferences("mlgid",
				Context.MODE_PRIVATE);
		currentNo= preferences2.getString("No", "10000");
	
		return true;
	}
	
	/**
	 * Loads the network and display settings from the MLGwifi0 preferences; language and work mode
	 * steer the picker, while address and video type are forwarded to Video. Always returns true.
	 */
	private boolean ReadNetConfig()
	{
		SharedPreferences preferences2 = getSharedPreferences("MLGwifi0",
				Context.MODE_PRIVATE);
		currentip= preferences2.getString("netip", "");
		currenvideo= preferences2.getInt("videotype", 0);
		currentvideoformat= preferences2.getInt("formattype", 1);
		currentlanguage= preferences2.getInt("languagetype", 0);
		currentresolution= preferences2.getInt("resolution", 0);
		currentworkmode= preferences2.getInt("workmode", 0);
		return true;
	}
	

	public void DisPlayOnlineUsr2(int n){
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * For Back or Home, starts the Video activity with the saved address, fixed port 40003, video
	 * type, channel and landscape screen size, then finishes this activity so it does not stay on
	 * the stack. The event is still passed to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)
		{	    
			
			Intent intent= new Intent(); 
			intent.setClass(Compare.this, Video.class);
		    
			// Video receives the keys type, IP, PORT, CHANNELS, CHANNEL, width and high; high
			// carries the landscape screen height.
			Bundle bundle=new Bundle();
	        bundle.putInt("type", 1);
	        bundle.putString("IP", currentip);
	        bundle.putString("PORT", "40003");
	        bundle.putInt("CHANNELS",currenvideo);
	        bundle.putString("CHANNEL", currentNo);
	        bundle.putInt("width", screen_width);
	        bundle.putInt("high", screen_height);
			intent.putExtras(bundle);
			
		    startActivity(intent);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	

}
