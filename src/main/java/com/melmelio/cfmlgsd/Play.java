/*
 * A browser that lists .h264 files under /sdcard and, on a tap, either plays or deletes the chosen
 * file. onCreate builds the list through getFileDir, then reads its mode and playback settings
 * from the launching intent's extras. getFileDir rebuilds two parallel lists, the labels shown and
 * the full paths, so a tapped position indexes both. When dellabel is 0, a tap stores the path in
 * the VIDEO preferences and starts Video with the saved settings. Any other dellabel value deletes
 * the file and relists from the root. Back and Home return to FacedetectActivity.
 */
package com.melmelio.cfmlgsd;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Play extends ListActivity {

    private TextView mPath;
    private ListView mListView;
    private String PathFileName;
    int currenvideo=0;
    String currentNo="10000";
    int screen_height=0;
    int screen_width=0;
    /**
     * 0 means a tap plays the file; any other value means it deletes it. A missing extra reads as
     * 0.
     */
    int delfile=0;
    /**
     * Menu item ids relative to Menu.FIRST: YES_ID is FIRST, RETURN_ID is FIRST+1 and EXIT_ID is
     * FIRST+2.
     */
    public static final int RETURN_ID = Menu.FIRST+1;
    public static final int EXIT_ID = Menu.FIRST+2;
    public static final int YES_ID = Menu.FIRST;
    /**
     * Parallel to paths. Entry i is the label for paths entry i, and getFileDir replaces both
     * together.
     */
    private List<String> items = null;
    private List<String> paths = null;
    private String rootPath = "/sdcard";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

        mPath = (TextView) findViewById(R.id.mPath);
        mListView = (ListView) findViewById(R.layout.file_row);
        
        getFileDir(rootPath);

        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // next line would throw. Int keys that are missing read as 0, and a missing userid gives
        // null.
        Bundle bundle = getIntent().getExtras();
    	currenvideo=bundle.getInt("Video");
    	screen_width=bundle.getInt("width");
    	screen_height=bundle.getInt("high");
        currentNo=bundle.getString("userid");
        delfile=bundle.getInt("dellabel");
    }


    private void getFileDir(String filePath) {
        mPath.setText(filePath);

        items = new ArrayList<String>();
        paths = new ArrayList<String>();
        File f = new File(filePath);
        File[] files = f.listFiles();

        // This is exact string equality with rootPath. Only away from the root is a parent entry
        // put at index 0.
        if (!filePath.equals(rootPath)) {
            items.add("Back to ../");
            paths.add(f.getParent());
        }

        // Only names ending in .h264, in any case, are listed. Subdirectories are not shown, so
        // the parent entry is the only way to move. An unreadable folder lists nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            if(file.getName().equals("LOST.DIR"))
            	continue;
            // Lowercasing makes the match case-insensitive: CLIP.H264 becomes clip.h264 and is
            // listed.
            if (file.getName().toLowerCase().endsWith(".h264")){ 
            	items.add(file.getName());
            	paths.add(file.getPath());
        
            }
        }

        // ArrayAdapter without a text view id needs the file_row layout's root to be a TextView.
        ArrayAdapter<String> fileList =
            new ArrayAdapter<String>(this, R.layout.file_row, items);
        setListAdapter(fileList);
    }
    
    /**
     * Sums the measured row heights plus one divider between each pair of rows. For example, 3
     * rows of 40 px with a 2 px divider give 120 + 2*2 = 124. The cast needs the ListView's layout
     * params to be MarginLayoutParams.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        //获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }
    
    /**
     * Returns true when the file existed and is gone afterwards.
     */
    public boolean deleteFile(File file) {
    	if (file.exists()) { // 判断文件是否存在
    	
    	    if (file.isFile()) { // 判断是否是文件
    	 
    	        file.delete(); // 删除文件
    	 
    	    } else if (file.isDirectory()) { // 否则如果它是一个目录
    	         File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
    	         for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
    	              this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
    	    }
    	    }
    	    file.delete(); // 删除该文件或目录
    	    return !file.exists();
    	} else {
    		 return false;
    
    	}
    	} 
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The position indexes paths directly, which stays aligned because getFileDir filled items
        // and paths in the same order.
        File file = new File(paths.get(position));
        PathFileName=paths.get(position);
        if (file.isDirectory())
        {
            getFileDir(paths.get(position));
            // Cleared because a directory entry only navigates and never selects a file.
            PathFileName="";
        }
        else
        {
        	if (delfile==0){
        		ActiveVideo();
        	} else {
        	   // After a delete, the list is rebuilt from rootPath, so browsing returns to the
        	   // root whatever folder was open.
        	   boolean deleted = deleteFile(new File(PathFileName))	;
        	   Toast toast = Toast.makeText(getApplicationContext(),
        	     deleted ? "delete file successful!" : "delete file failed!", Toast.LENGTH_LONG);
        	         toast.setGravity(Gravity.CENTER, 0, 0);
        	         toast.show();
        	   getFileDir(rootPath);
        	}
        }
    }
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent();
			intent.setClass(Play.this, FacedetectActivity.class);
			startActivity(intent);
			Play.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}	
	 /**
	  * Hands the path over twice: in the VIDEO preferences with type false, and in the extras with
	  * type 0, along with the channel and screen values from onCreate. This screen then finishes.
	  */
	 private void ActiveVideo(){
		    SharedPreferences sharedPreferences = getSharedPreferences("VIDEO", Context.MODE_PRIVATE);
			   SharedPreferences.Editor editor = sharedPreferences.edit();	
			   editor.putBoolean("type", false);
			   editor.putString("file", PathFileName);
			   editor.commit();
		    Intent intent = new Intent();
		    intent.setClass(Play.this, Video.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type",0);
			bundle.putString("file", PathFileName);		
			bundle.putInt("CHANNELS", currenvideo);
			bundle.putInt("width", screen_width);
			bundle.putInt("high", screen_height);
			bundle.putString("CHANNEL", currentNo);
			intent.putExtras(bundle);
		    startActivity(intent);		
		    Play.this.finish();
		    return ;		
		    }

}
