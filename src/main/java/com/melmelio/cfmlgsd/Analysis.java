/*
 * Shows a skin picture passed in as file1 and measures sebum, moisture, pigment or elasticity on
 * it through faceCV, animating each measurement as a scan that grows by 80 rows. A button resets
 * count and calls one of the display…2 methods, which calls faceCV up to row lasty, shows that
 * step's frame from tmpbmp in mypicView1 and posts a message. The Handler adds 80 and calls the
 * same method again until HEIGHT. The last step calls the matching display method, which turns a
 * pixel count into a percentage of WIDTH×HEIGHT. onCreate reads preferences and picks the layout
 * before any button can start a scan.
 */
package com.melmelio.cfmlgsd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Holds one picture's analysis session in fields that the click listeners, the Handler and the
 * display methods share on the main thread.
 */
public class Analysis extends Activity {

    private TextView pigmentview, oilview, waterview, tanxinview, resultview;
    private Bitmap bmp;
    public ImageView mypicView1 = null, mypicView2 = null;
    /**
     * Only used as the temporary when swapping screen_width and screen_height.
     */
    int tmpsize = 0;
    private String sname1 = "";
    /**
     * Scan size: HEIGHT 720 ends every scan, and WIDTH*HEIGHT = 921600 is the denominator of every
     * percentage.
     */
    int WIDTH = 1280, HEIGHT = 720;
    String tmpNo, currentNo = "10000";
    /**
     * Row reached by the running scan; each button sets it to 80 and each Handler step raises it
     * by 80.
     */
    public int count = 0;
    int screen_width, screen_height;
    /**
     * Thresholds passed unchanged to faceCV; addp 1 replaces the water, oil and pigment ones but
     * leaves the three tanxin ones.
     */
    private int waterp_min = 133, waterp_max = 147, oilp = 180, pigmentp = 150, tanxin_min = 100, tanxin_max = 126, tanxin_max2 = 160;
    int currentlanguage = 0, currentresolution = 0, currentvideoformat = 0, currentworkmode = 0;
    private Button analysispigmentbtn, analysiswaterbtn, analysisoilbtn, tanxinlbtn;
    int bmpw = 0, bmph = 0;
    private int addp = 0;//启动参数
    /**
     * Width in pixels of every displayed bitmap, chosen together with the layout; the height is
     * always screen_height.
     */
    private int g_width = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
        // Swaps the two sizes so screen_width is the longer side, which the layout checks below
        // compare.
        if (screen_width < screen_height) {
            tmpsize = screen_width;
            screen_width = screen_height;
            screen_height = tmpsize;
        }

        Bundle bundle = this.getIntent().getExtras();  //获取传入参数
        // file1 is the full path of the picture; addp is 0 when absent, since getInt defaults to
        // 0.
        sname1 = bundle.getString("file1");
        addp = bundle.getInt("addp");
        Log.e("iMVR", "sname111111:" + sname1 + "addp:" + addp);
        // addp 1 switches to the alternate thresholds before any scan can use them.
        if (addp == 1) {
            waterp_min = 131;
            waterp_max = 148;
            oilp = 176;
            pigmentp = 144;
        }
        // Widths below 800 take the smallest layout too.
        if (screen_width <= 854) {
            setContentView(R.layout.analysis800);
            g_width = 500;
        } else if (screen_width > 854 && screen_width <= 1024) {
            setContentView(R.layout.analysis1024);
            g_width = 700;
        } else if (screen_width > 1024 && screen_width <= 1500) {
            setContentView(R.layout.analysis);
            g_width = 880;
        } else if (screen_width > 1024 && screen_width <= 1800) {
            setContentView(R.layout.analysis1600);
            g_width = 980;
        } else if (screen_width > 1800 && screen_width <= 1920) {
            setContentView(R.layout.analysis19201080);
            // Only this branch sizes by density, so g_width follows the screen's density: 440dp is
            // 1320 px at density 3.0.
            g_width = dp2px(getApplicationContext(), 440);
        } else if (screen_width > 1920 && screen_width < 2500) {
            setContentView(R.layout.analysis2048);
            g_width = 1440;
        } else if (screen_width >= 2500) {
            setContentView(R.layout.analysis2560);
            g_width = 1800;
        }


        pigmentview = (TextView) findViewById(R.id.analysis_color);
        oilview = (TextView) findViewById(R.id.analysis_oil);
        waterview = (TextView) findViewById(R.id.analysis_water);
        tanxinview = (TextView) findViewById(R.id.analysis_tanxin);
        resultview = (TextView) findViewById(R.id.analysis_result);
        //读取滤镜 分辨率配置
        ReadNoConfig();
        // Both config reads must run before tmpNo is copied from currentNo and before the labels
        // below pick a language.
        ReadNetConfig();

        tmpNo = currentNo.trim();
        analysispigmentbtn = (Button) findViewById(R.id.pigment_btn);
        analysiswaterbtn = (Button) findViewById(R.id.water_btn);
        analysisoilbtn = (Button) findViewById(R.id.analysis_btn);
        tanxinlbtn = (Button) findViewById(R.id.elasticity_btn);
        mypicView1 = (ImageView) findViewById(R.id.mypicture1);
        mypicView2 = (ImageView) findViewById(R.id.mypicture2);
        // The unprocessed picture is kept in bmp so each finished scan can put it back into
        // mypicView1.
        bmp = convertToBitmap(sname1, g_width, screen_height);
        mypicView1.setImageBitmap(bmp);
        mypicView2.setImageBitmap(bmp);
        // Called here once, before any button can start a detect call.
        faceCV.Load();

        // Any currentlanguage outside 0 to 3 falls through to the French labels.
        if (currentlanguage == 0) {
            analysispigmentbtn.setText("Pigment");
            analysiswaterbtn.setText("Moisture");
            analysisoilbtn.setText("Sebum");
            tanxinlbtn.setText("elasticity");
            resultview.setText("Test:" + "Recommended");
        } else if (currentlanguage == 1) {
            analysispigmentbtn.setText("色素");
            analysiswaterbtn.setText("水份");
            analysisoilbtn.setText("油份");
            tanxinlbtn.setText("弹性");
            resultview.setText(" 测试数值:" + "推荐数值");
        } else if (currentlanguage == 2) {
            analysispigmentbtn.setText("色素");
            analysiswaterbtn.setText("水の分");
            analysisoilbtn.setText("油分");
            tanxinlbtn.setText("弾性");
            resultview.setText("テスト値：" + "お勧め数値");
        } else if (currentlanguage == 3) {
            analysispigmentbtn.setText("색상");
            analysiswaterbtn.setText("수분");
            analysisoilbtn.setText("유분");
            tanxinlbtn.setText("탄성");
            resultview.setText("측정결과:" + "추천 데이터");
        } else {
            analysispigmentbtn.setText("Pigment");
            analysiswaterbtn.setText("De l'eau");
            analysisoilbtn.setText("Huile");
            tanxinlbtn.setText("élasticité");
            resultview.setText(" Valeur d 'essai: valeur recommandée");
        }
        // Empties tmpbmp on each start so frames from an earlier scan are not shown.
        String path = getSDPath() + "/tmpbmp";
        File tmppath = new File(path);
        if (!tmppath.exists()) {
            tmppath.mkdirs();
        } else {
            // Removes the directory with all its contents, then recreates it empty.
            deleteFile(tmppath);
            tmppath.mkdirs();
        }
        tanxinlbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each button drops a scan still stepping and restarts at row 80, and the handler
                // then adds 80 per step.
                handler.removeCallbacksAndMessages(null);
                count = 0;
                count += 80;
                // The first step runs directly from the click; every later step arrives through
                // the Handler.
                displaytanxin2(count);
                pigmentview.setTextColor(Color.WHITE);
                oilview.setTextColor(Color.WHITE);
                waterview.setTextColor(Color.WHITE);
                tanxinview.setTextColor(Color.RED);
            }
        });
        analysispigmentbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.removeCallbacksAndMessages(null);
                count = 0;
                count += 80;
                displaypigment2(count);
                pigmentview.setTextColor(Color.RED);
                oilview.setTextColor(Color.WHITE);
                waterview.setTextColor(Color.WHITE);
                tanxinview.setTextColor(Color.WHITE);
            }
        });
        analysiswaterbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.removeCallbacksAndMessages(null);
                count = 0;
                count += 80;
                displaywater2(count);
                waterview.setTextColor(Color.RED);
                pigmentview.setTextColor(Color.WHITE);
                oilview.setTextColor(Color.WHITE);
                tanxinview.setTextColor(Color.WHITE);
            }
        });
        analysisoilbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                handler.removeCallbacksAndMessages(null);
                count = 0;
                count += 80;//逐点扫描处理
                displayoil2(count);
                oilview.setTextColor(Color.RED);
                pigmentview.setTextColor(Color.WHITE);
                waterview.setTextColor(Color.WHITE);
                tanxinview.setTextColor(Color.WHITE);
            }
        });
    }

    // Advances the row-by-row scan of the selected analysis by one step
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what > 0) {
                // what picks the analysis to continue: 1 oil, 2 water, 3 pigment, 4 elasticity, as
                // posted by the display…2 methods. Example: count 640 plus 80 is 720, which passes
                // the check, so the final step runs with lasty 720.
                switch (msg.what) {
                    case 1: {
                        count += 80;
                        if (count <= HEIGHT) displayoil2(count);
                    }
                    break;
                    case 2: {
                        count += 80;
                        if (count <= HEIGHT) displaywater2(count);
                    }
                    break;
                    case 3: {
                        count += 80;
                        if (count <= HEIGHT) displaypigment2(count);
                    }
                    break;
                    case 4: {
                        count += 80;
                        if (count <= HEIGHT) displaytanxin2(count);
                    }
                    break;
                    default:
                        break;

                }
            }
        }
    };

    private int dp2px(Context context, float dpVal)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 2.7 px becomes 3 instead
        // of 2.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    /**
     * One elasticity scan step: runs faceCV up to row lasty and shows tmpbmp/tmptanxin<lasty>.bmp.
     * Below HEIGHT it posts what 4 so the Handler advances count; at HEIGHT it moves the last
     * frame to mypicView2, restores the original picture in mypicView1 and computes the
     * percentage.
     */
    public void displaytanxin2(int lasty) {


        Log.e("iMVR", "file:" + getRealName(sname1));
        faceCV.detecttanxin2(WIDTH, lasty, tanxin_min, tanxin_max, tanxin_max2, tmpNo, getRealName(sname1));
        String lname = getSDPath() + "/tmpbmp/tmptanxin" + lasty + ".bmp";
        Bitmap cur = convertToBitmap(lname, g_width, screen_height);

        mypicView1.setImageBitmap(cur);
        if (lasty < HEIGHT) {
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        } else {
            mypicView2.setImageBitmap(cur);
            mypicView1.setImageBitmap(bmp);
            displaytanxin();
        }
    }

    /**
     * Runs elasticity over the full WIDTH×HEIGHT; 460800 matching pixels give 460800*100/921600 =
     * 50%. The range in parentheses is the same fixed text in every language.
     */
    public void displaytanxin() {


        Log.e("iMVR", "file:" + getRealName(sname1));
        int pgpixel = faceCV.detecttanxin(WIDTH, HEIGHT, tanxin_min, tanxin_max, tanxin_max2, tmpNo, getRealName(sname1));
        int te = pgpixel * 100 / (WIDTH * HEIGHT);
        String s = Integer.toString(te);
        if (currentlanguage == 0) {
            tanxinview.setText("elasticity:" + "  " + s + "%    (50-70)%");
        } else if (currentlanguage == 1) {
            tanxinview.setText("弹性:" + "  " + s + "%    (50-70)%");
        } else if (currentlanguage == 2) {
            tanxinview.setText("弾性:" + "  " + s + "%    (50-70)%");
        } else if (currentlanguage == 3) {
            tanxinview.setText("탄성:" + "  " + s + "%    (50-70)%");
        } else {
            tanxinview.setText("élasticité:" + "  " + s + "%    (50-70)%");
        }
    }

    // Reads the oil (index 0) or water value stored in the last bytes of the file
    public static int readFileByRandomAccess(String fileName, int index) {
        RandomAccessFile randomFile = null;
        byte water = 0;
        byte oil = 0;
        try {
            Log.e("iMVR", "readFileByRandomAccess: fileName:" + fileName);
            randomFile = new RandomAccessFile(fileName, "r");
            //获取文件长度
            long fileLength =
                    randomFile.length();
            // Reads the last six bytes: four marker bytes, then oil, then water. A file shorter
            // than six bytes makes seek throw IOException, which is caught below, so 0 is
            // returned.
            long startReadPosition = fileLength - 6;
            randomFile.seek(startReadPosition);
            byte[] bytes = new byte[6];
            randomFile.read(bytes);
            Log.e("iMVR", "bytes[0]:" + bytes[0] + "bytes[1]:" + bytes[1] + "bytes[2]:" + bytes[2] + "bytes[3]:" + bytes[3]);
            //17 18 19 20
            if ((bytes[0] == 17) && (bytes[1] == 18) && (bytes[2] == 19) && (bytes[3] == 20)) {
                oil = bytes[4];
                water = bytes[5];
                Log.e("iMVR", "readFileByRandomAccess: oil:" + oil + "water:" + water);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e1) {

                }
            }
        }
        // Any index other than 0 returns the water byte.
        if (index == 0) {
            return oil;
        } else {
            return water;
        }

    }

    public void displayoil() {

        // A nonzero stored oil value is shown directly; 0 (no marker, a read error or a stored
        // zero) falls back to faceCV on the full image.
        int omsgpg = readFileByRandomAccess(sname1, 0);
        if (omsgpg == 0) {
            int pgpixel = faceCV.detectoil(WIDTH, HEIGHT, oilp, tmpNo, getRealName(sname1));
            // Integer division truncates: 73728 pixels give 7372800/921600 = 8.
            omsgpg = pgpixel * 100 / (WIDTH * HEIGHT);
        }
        String s = Integer.toString(omsgpg);
        if (currentlanguage == 0) {
            oilview.setText("Sebum:" + "  " + s + "%    (7-9)%");
        } else if (currentlanguage == 1) {
            oilview.setText("油份:" + "  " + s + "%    (7-9)%");
        } else if (currentlanguage == 2) {
            oilview.setText("油分:" + "  " + s + "%    (7-9)%");
        } else if (currentlanguage == 3) {
            oilview.setText("유분:" + "  " + s + "%    (7-9)%");
        } else {
            oilview.setText("Huile:" + "  " + s + "%    (7-9)%");
        }
    }

    public void displaywater() {

        Log.e("iMVR", "file:" + sname1);
        // Same fallback as displayoil, using the water byte and both water thresholds.
        int omsgpg = readFileByRandomAccess(sname1, 1);
        if (omsgpg == 0) {
            int pgpixel = faceCV.detectwater(WIDTH, HEIGHT, waterp_min, waterp_max, tmpNo, getRealName(sname1));
            omsgpg = pgpixel * 100 / (WIDTH * HEIGHT);
        }
        String s = Integer.toString(omsgpg) + "%    (10-15)%";
        if (currentlanguage == 0) {
            waterview.setText("Moisture:" + "  " + s);
        } else if (currentlanguage == 1) {
            waterview.setText("水份:" + "  " + s);
        } else if (currentlanguage == 2) {
            waterview.setText("水の分:" + "  " + s);
        } else if (currentlanguage == 3) {
            waterview.setText("수분:" + "  " + s);
        } else {
            waterview.setText("De l'eau:" + "  " + s);
        }
    }

    public void displaypigment() {

        Log.e("iMVR", "file:" + getRealName(sname1));
        int pgpixel = faceCV.detectpigment(WIDTH, HEIGHT, pigmentp, tmpNo, getRealName(sname1));
        int te = pgpixel * 100 / (WIDTH * HEIGHT);
        // Tiny coverage takes one or two decimals so a nonzero count still shows a digit. For
        // example, 500 pixels gives 0 at *100, 0 at *1000 and 5 at *10000, shown as 0.05.
        String d = "";
        if (te < 1) { te = pgpixel * 1000 / (WIDTH * HEIGHT); d = "0."; }
        if (te < 1) { te = pgpixel * 10000 / (WIDTH * HEIGHT); d = "0.0"; }
        String s = d + Integer.toString(te);
        // The English text is set first, so a language code outside 0 to 3 keeps it.
        pigmentview.setText("Pigment:" + " " + s + "%    (20-30)%");
        if (currentlanguage == 0) {
            pigmentview.setText("Pigment:" + " " + s + "%    (20-30)%");
        } else if (currentlanguage == 1) {
            pigmentview.setText("色素:" + " " + s + "%    (20-30)%");
        } else if (currentlanguage == 2) {
            pigmentview.setText("色素:" + " " + s + "%    (20-30)%");
        } else if (currentlanguage == 3) {
            pigmentview.setText("색상:" + " " + s + "%    (20-30)%");
        }
    }

    /**
     * Oil scan step, the same as displaytanxin2 but posting what 1 and reading tmpoil<lasty>.bmp.
     * If that frame cannot be decoded, convertToBitmap returns null and the view is cleared.
     */
    public void displayoil2(int lasty) {

        Log.e("iMVR", "file:" + getRealName(sname1));
        faceCV.detectoil2(WIDTH, lasty, oilp, tmpNo, getRealName(sname1));


        String lname = getSDPath() + "/tmpbmp/tmpoil" + lasty + ".bmp";
        Log.e("iMVR", lname);
        Bitmap cur = convertToBitmap(lname, g_width, screen_height);
        mypicView1.setImageBitmap(cur);
        if (lasty < HEIGHT) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            mypicView2.setImageBitmap(cur);
            mypicView1.setImageBitmap(bmp);
            displayoil();
        }
    }

    /**
     * Water scan step: posts what 2 and reads tmpwater<lasty>.bmp, with both water thresholds.
     */
    public void displaywater2(int lasty) {

        Log.e("iMVR", "file:" + getRealName(sname1));
        faceCV.detectwater2(WIDTH, lasty, waterp_min, waterp_max, tmpNo, getRealName(sname1));
        String lname = getSDPath() + "/tmpbmp/tmpwater" + lasty + ".bmp";
        Bitmap cur = convertToBitmap(lname, g_width, screen_height);

        mypicView1.setImageBitmap(cur);
        if (lasty < HEIGHT) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        } else {
            mypicView2.setImageBitmap(cur);
            mypicView1.setImageBitmap(bmp);
            displaywater();
        }
    }

    /**
     * Pigment scan step: posts what 3 and reads tmppigment<lasty>.bmp.
     */
    public void displaypigment2(int lasty) {

        Log.e("iMVR", "file:" + getRealName(sname1));
        faceCV.detectpigment2(WIDTH, lasty, pigmentp, tmpNo, getRealName(sname1));
        String lname = getSDPath() + "/tmpbmp/tmppigment" + lasty + ".bmp";
        Bitmap cur = convertToBitmap(lname, g_width, screen_height);

        mypicView1.setImageBitmap(cur);
        if (lasty < HEIGHT) {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        } else {
            mypicView2.setImageBitmap(cur);
            mypicView1.setImageBitmap(bmp);
            displaypigment();
        }

    }

    //公共部分 载入图片格式
    public Bitmap convertToBitmap(String path, int w, int h) {
        // The first decode only fills outWidth and outHeight, giving the source size without
        // allocating pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, opts);
        // 计算图片缩放比例  
        int width = opts.outWidth;
        int height = opts.outHeight;
        Log.e("iMVR", "width:" + width + "height:" + height);
        opts.inJustDecodeBounds = false;
        // inSampleSize is the truncated ratio of source to target size, the smaller of the two, so
        // the decoded image stays at least as large as the target: 2560x1440 to 880x720 gives
        // min(2.9, 2.0) = 2. The exact size is then set by createScaledBitmap.
        opts.inSampleSize = (int) Math.min((float) width / w, (float) height / h);
        // If decoding fails (missing file, or outWidth of -1), there is no picture to show.
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) return null;
        // Stretches to exactly w×h with filtering, so the source aspect ratio is not kept.
        Bitmap outputBmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return outputBmp;
    }

    /**
     * Returns the text after the last '/', so /sdcard/pic/1.bmp gives 1.bmp, which is the name
     * passed to faceCV; null is returned unchanged.
     */
    public String getRealName(String s) {
        if (s != null) {
            int len = s.length();
            int bcount = 0;
            // Counts characters from the end back to the last '/', then cuts that many from the
            // end.
            for (int i = len - 1; i > 0; i--) {
                if (s.charAt(i) != '/') bcount++;
                else break;
            }
            s = s.substring(len - bcount);  //截取字符串数
        }
        return s;
    }

    /**
     * Overloads Context.deleteFile(String) with a File argument; deletes recursively, each child
     * before its directory, and returns false only when the path does not exist.
     */
    public boolean deleteFile(File file)
    { //如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();//如果目录不为空，循环删除目录里的文件
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete(); //删除文件夹
            return true;
        } else {
            return false;
        }
    }

    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        // Either way the path comes from getExternalStorageDirectory; tmpbmp and every frame name
        // are built under it.
        return sdDir == null ? Environment.getExternalStorageDirectory().toString() : sdDir.toString();
    }

    private boolean ReadNoConfig() {
        // Reads No from the mlgid preferences, 10000 by default; it reaches every faceCV call as
        // tmpNo.
        SharedPreferences sharedPreferences = getSharedPreferences("mlgid", MODE_PRIVATE);
        currentNo = sharedPreferences.getString("No", "10000");
        return true;
    }

    private boolean ReadNetConfig() {
        SharedPreferences sharedPreferences = getSharedPreferences("MLGwifi0", MODE_PRIVATE);
        currentvideoformat = sharedPreferences.getInt("formattype", 1);
        // languagetype picks the labels: 0 English, 1 Chinese, 2 Japanese, 3 Korean, anything else
        // French.
        currentlanguage = sharedPreferences.getInt("languagetype", 0);
        currentresolution = sharedPreferences.getInt("resolution", 0);
        currentworkmode = sharedPreferences.getInt("workmode", 0);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //do nothing
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home opens FacedetectActivity and finishes this one; the key is still passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent();
            intent.setClass(Analysis.this, FacedetectActivity.class);
            startActivity(intent);    //将进入下一个界面
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
