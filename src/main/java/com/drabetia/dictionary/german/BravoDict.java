/*
 * Startup screen of the dictionary. When start_db is true, onCreate shows a scaled splash and
 * fetches remote configuration on one thread, whose answer goes to configHandler. It then prepares
 * the shared dictionary and history helpers in SharedClass, sets up billing for non-pro users, and
 * starts initDbThread, which opens the databases and hands a status code to MainFragment through
 * sendHandler. CheckDBSizeTask runs only when a freshly built helper fails its database check; it
 * polls the file size and shows percentage and time-left text. Several views and handlers are
 * static so other screens can reach them, and onDestroy nulls them so late callbacks find nothing
 * to touch. onActivityResult routes the results of the request codes declared at the top, and
 * handleIntentData acts on "word", "query" or "query_select" extras.
 */
package com.drabetia.dictionary.german;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.drabetia.dictionary.german.util.Base64;
import com.drabetia.dictionary.german.util.Base64DecoderException;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.TimerTask;

public class BravoDict extends ActivityClass {

    /**
     * Looked up from R.id.search_fragment in onCreate and nulled in onDestroy; initDbThread,
     * handleIntentData and onResume check it for null before use.
     */
    public MainFragment mainfragment;

    /**
     * Request codes passed to onActivityResult; READ_HISTORY, SETTING, SEARCH_PAGE,
     * REQ_TTS_STATUS_CHECK, RESULT_DETAILS and RESULT_DETAILS2 have their own branches, and any
     * other code falls to the last branch.
     */
    public static final int READ_HISTORY = 0;
    public static final int SEARCH_WORD = 1;
    public static final int FB_SHARE=2;
    public static final int SETTING = 3;
    public static final int REQ_TTS_STATUS_CHECK = 4;
    public static final int RESULT_DETAILS = 5;
    public static final int RESULT_DETAILS2 = 6;
    public static final int RATE_NOW = 7;
    public static final int SEARCH_PAGE = 8;
    public static final int PURCHASE_RESULT=100;

    /**
     * Reset to false by the search key, by every touch dispatched to the activity and on resume.
     */
    private boolean back_press;

    /**
     * Static so it can be reached without an instance; showFAB checks it for null because
     * onDestroy clears it.
     */
    public static FloatingActionButton fab;
    /**
     * Static ad container that generateAds2 casts to the ads library's AdView before loading a
     * request into it.
     */
    public static ViewGroup adView;
    public ViewGroup adView_admob;

    /**
     * Set in onCreate once the activity is not finishing and cleared in onDestroy;
     * show_ads_handler treats null as "the main screen is gone".
     */
    private static BravoDict activity;

    public static Animation anim;
    /**
     * Gate for all startup work: onCreate skips database and config setup when it is false, and
     * configHandler ignores any configuration reply.
     */
    private boolean start_db;
    /**
     * Set true in onPause and set false by show_ads_handler for non-pro users; AdsTimerTask posts
     * its message only while it is false.
     */
    private boolean load_ads;

    public ProgressBar progress_bar;
    private Handler show_progress_handler;

    Handler interstitial_fail_handler;
    public static Handler show_ads_handler;
    public static ProgressDialog progressDialog;

    /**
     * Created once per onCreate; an AsyncTask can be executed only once, so each activity instance
     * gets its own.
     */
    public CheckDBSizeTask task;
    /**
     * Static splash view; its visibility decides whether the back key is honoured and whether
     * show_progress_handler must be called again.
     */
    public static View splash;

    /**
     * Receives the configuration reply on the main thread. It bails out if startup was skipped,
     * the activity is finishing or destroyed (isDestroyed exists only from API 17), or onDestroy
     * has already nulled progress_bar.
     */
    private Handler configHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SharedClass.appendLog("configHandler");
            if(!start_db)return;
            SharedClass.appendLog("configHandler 2");
            if(isFinishing())return;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())return;

            if(progress_bar==null)return;

            boolean ok = true;
            // A non-negative what with a map means configuration arrived; the startup thread sends
            // what = -1 with no map when intent data is being shown, and then only checkGDPR runs.
            if(msg.what>=0&&msg.obj!=null){
                HashMap config = (HashMap)msg.obj;
                int appUpdate = 0;
                int newAppUpdate = 0;
                // Values are stored as strings, so a missing key leaves 0, while a present but
                // non-numeric value makes parseInt throw NumberFormatException.
                if(config.containsKey("appUpdate"))appUpdate = Integer.parseInt((String)config.get("appUpdate"));
                if(config.containsKey("newAppUpdate"))newAppUpdate = Integer.parseInt((String)config.get("newAppUpdate"));

                SharedClass.appendLog("checkUpdateInformation");
                // ok only decides which log line is written below; checkUpdate is passed through
                // to SharedClass.checkUpdateInformation.
                ok = SharedClass.checkUpdateInformation(BravoDict.this, config, checkUpdate);

                // The map is emptied after use, so any other holder of the same object sees it
                // empty.
                config.clear();
            }

            // Runs whether or not a configuration map arrived.
            checkGDPR();
            if(ok){
                SharedClass.appendLog("normalStart");
            }else{
                SharedClass.appendLog("X normalStart");
            }
        }
    };

    AdsTimerTask timer_task;

    /**
     * A single Thread object per activity, started at the end of onCreate after the helpers and
     * billing are set up. openDB result 0 gives what 0 and opens the history database; -3 gives
     * what -1 with the db_memory text under "error"; any other result gives -2. An exception gives
     * -1 with the exception message under "error".
     */
    private Thread initDbThread = new Thread(){
        public void run(){
            super.run();
            // The fragment is needed to deliver the result, so without it the databases are not
            // opened here at all.
            if(isFinishing())return;
            if(mainfragment==null)return;
            SharedClass.appendLog("initDbThread");
            Message msg = new Message();
            try{
                int result = SharedClass.openDB();
                if(result==0){
                    msg.what=0;

                    if(!SharedClass.historyDB.isOpen()){
                        // The tracker is set before open so the helper has it while opening.
                        SharedClass.historyDB.setTracker((ActivityClass)BravoDict.this);
                        SharedClass.historyDB.open();
                    }
                }else if(result==-3){
                    msg.what=-1;
                    Bundle bundle = new Bundle();
                    bundle.putString("error",getString(R.string.db_memory));
                    msg.setData(bundle);
                }else{
                    msg.what=-2;
                }
            }catch(Exception e){
                SharedClass.appendLog(e);
                msg.what = -1;
                Bundle bundle = new Bundle();
                bundle.putString("error",e.getMessage());
                msg.setData(bundle);
            }
            SharedClass.appendLog("initDbThread");

            // The field is copied to a local because onDestroy can null mainfragment on the main
            // thread between the check and the call.
            if(!isFinishing()){
                MainFragment fragment = mainfragment;
                if(fragment!=null){
                    fragment.sendHandler(msg);
                }
            }
        }
    };

    /**
     * Set when back press has already cleared the non-pro billing controller, so onDestroy does
     * not clear it a second time.
     */
    private boolean clear_biller = false;

    private boolean checkUpdate = false;
    /**
     * Set true by handleIntentData when a word or query extra arrives; the config thread then
     * skips getConfiguration and sends what = -1 instead.
     */
    private boolean app_index = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resets the shared flag on every creation, before any intent data is handled.
        SharedClass.app_index = false;
        start_db = true;
        has_shadow = true;

        // Orientation is read before super.onCreate, and it decides below whether startup work
        // runs in this instance.
        int orientation = getResources().getConfiguration().orientation;

        super.onCreate(savedInstanceState);

        // On API 31 and up, the pre-draw listener returns false while the main fragment's view is
        // not visible, which holds back drawing. It removes itself on the first pass where the
        // view is visible. mainfragment is assigned later in onCreate, but the listener only runs
        // at draw time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final View content = findViewById(android.R.id.content);
            // keep the system splash screen until the main view is ready
            content.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            if (mainfragment.isViewVisible()) {
                                content.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
        }

        // A landscape instance on a non-large screen skips startup, but multi-window mode (API 24
        // and up) turns it back on.
        if(orientation==Configuration.ORIENTATION_LANDSCAPE && !isLarge){
            start_db = false;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && isInMultiWindowMode()){
            start_db = true;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && isInMultiWindowMode()){
            start_db = true;
        }

        clear_biller = false;
        back_press = false;

        interstitial_fail_handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // Static handler that reads an int "type" from the message data: type 1 notifies
        // History.finish_handler and any other type notifies Settings.finish_handler. This happens
        // when activity is null and again when the user is pro; for a non-pro user it also resets
        // load_ads. For example, with activity null and a pro user, the matching finish handler
        // receives two messages.
        show_ads_handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int type = msg.getData().getInt("type");

                if(activity==null){
                    if(type==1){
                        if(History.finish_handler!=null)History.finish_handler.sendMessage(new Message());
                    }else{
                        if(Settings.finish_handler!=null)Settings.finish_handler.sendMessage(new Message());
                    }
                }

                if(!SharedClass.pro){
                    load_ads = false;
                }else{
                    if(type==1){
                        if(History.finish_handler!=null)History.finish_handler.sendMessage(new Message());
                    }else{
                        if(Settings.finish_handler!=null)Settings.finish_handler.sendMessage(new Message());
                    }
                }
            }
        };

        task = new CheckDBSizeTask();

        // Any exception during layout or startup finishes the activity instead of leaving a
        // half-built screen.
        try {
            setContentView(R.layout.main_fragment);

            splash = findViewById(R.id.splash);
            if(splash!=null){
                // Setting a click listener makes the splash clickable, so it consumes taps that
                // would otherwise reach the views beneath it.
                splash.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }
                );
            }

            // The bar stays hidden and indeterminate until startup shows it; CheckDBSizeTask
            // switches it to a determinate percentage.
            progress_bar = (ProgressBar)findViewById(R.id.loading_bar);
            progress_bar.setVisibility(View.GONE);

            findViewById(R.id.loading_msg).setVisibility(View.GONE);

            progress_bar.setIndeterminate(true);//set the indeterminate property to true
            // Sizes the splash logo to a fraction of screen_w: 0.65 by default, 0.5 on large2
            // screens (0.4 in landscape) and 0.5 on large screens (0.3 in landscape). The height
            // keeps the drawable's aspect ratio: with screen_w 1080 and an intrinsic size of
            // 500x200, the width is 702, the ratio is 1.404 and the height is Math.round(280.8) =
            // 281. The cast requires a BitmapDrawable, and scaling is unfiltered because of the
            // false argument.
            show_progress_handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if(splash==null)return;

                    SharedClass.appendLog("show_progress_handler");

                    int width = (int)(screen_w*0.65f);
                    if(isLarge2){
                        width = (int)(screen_w*0.5f);
                        if(isLandscape()){
                            width = (int)(screen_w*0.4f);
                        }
                    }else if(isLarge){
                        width = (int)(screen_w*0.5f);
                        if(isLandscape()){
                            width = (int)(screen_w*0.3f);
                        }
                    }

                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageView loading_img = ((ViewGroup)splash).findViewById(R.id.splash_img);
                    loading_img.setLayoutParams(params);

                    Drawable drawable = ContextCompat.getDrawable(BravoDict.this, R.drawable.brand_en);

                    BitmapDrawable bmpdrawable = (BitmapDrawable)drawable;
                    Bitmap bitmap = bmpdrawable.getBitmap();

                    SharedClass.appendLog(width+" w "+drawable.getIntrinsicWidth());
                    float ratio = width*1.0f/drawable.getIntrinsicWidth();

                    int height = Math.round(drawable.getIntrinsicHeight()*ratio);
                    SharedClass.appendLog(width+" "+height);
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            width, height, false);

                    drawable = new BitmapDrawable(getResources(), bitmap);

                    ((ImageView)splash.findViewById(R.id.splash_img)).setImageDrawable(drawable);
                    splash.setBackgroundResource(R.color.theme_color);

                    splash.setVisibility(View.VISIBLE);

                    SharedClass.appendLog("show_progress_handler finish");
                }
            };
            // Starts invisible, not gone, so the splash keeps its layout space until
            // show_progress_handler makes it visible.
            splash.setVisibility(View.INVISIBLE);

            if(isFinishing()==false){
                SharedClass.dir = getFilesDir();
                SharedClass.package_name = getPackageName();

                SharedClass.public_key = getResources().getString(R.string.public_key);
                SharedClass.pro_id = getResources().getString(R.string.pro_id);

                try{
                    // The key resource is stored Base64-encoded; if decoding fails the raw
                    // resource string is kept.
                    SharedClass.public_key = new String( Base64.decode(SharedClass.public_key));
                }catch(Base64DecoderException e){

                }

                activity = this;
                startService(new Intent(this, DictService.class));

                // The "noads" file marks a launch as not the first: when it is absent, first_load
                // is set and the file is written. A failed write is ignored, so the next launch
                // counts as a first load again.
                File f_set = new File(SharedClass.dir, "noads");
                if (!f_set.exists()){
                    SharedClass.first_load = true;
                } else{
                    SharedClass.first_load = false;
                }

                if(SharedClass.first_load){
                    try{
                        FileOutputStream fos = openFileOutput("noads", MODE_PRIVATE);
                        fos.write("F".getBytes());
                        fos.close();
                    }catch(Exception e){

                    }
                }

                SharedClass.checkPro(this);

                SharedClass.loadAndApplyPreferences(this);

                FragmentManager fm = getSupportFragmentManager();
                // The main fragment is declared in the layout, so it is looked up rather than
                // created.
                mainfragment = (MainFragment) fm.findFragmentById(R.id.search_fragment);

                // Only a fresh creation reads intent extras; on recreation they are not processed
                // again. It also returns early until the dictionary database is open.
                if(savedInstanceState==null){
                    handleIntentData();

                }

                if(start_db){
                    // Orientation is reported once per fresh launch, only on large screens with
                    // full tracking enabled.
                    if(savedInstanceState==null && isLarge && SharedClass.isFullTracker){
                        if(isLandscape()){
                            sendTrackerEvent("Device Info", "Device Orientation", "Landscape view", 1L);
                        }else{
                            sendTrackerEvent("Device Info", "Device Orientation", "Portrait view", 1L);
                        }
                    }

                    // The splash and first-load message are shown only on a fresh start, not after
                    // recreation.
                    if(show_progress_handler!=null && savedInstanceState==null)show_progress_handler.sendMessage(new Message());

                    if(progress_bar!=null)progress_bar.setVisibility(View.VISIBLE);
                    if(SharedClass.first_load)findViewById(R.id.loading_msg).setVisibility(View.VISIBLE);

                    {
                        // Configuration is fetched off the main thread; getConfiguration is given
                        // configHandler for its reply. app_index has already been set by
                        // handleIntentData earlier in this onCreate.
                        Thread t = new Thread(){
                            public void run(){
                                super.run();
                                if(isFinishing())return;

                                Message msg = new Message();

                                if(!app_index){
                                    SharedClass.getConfiguration(configHandler, BravoDict.this);
                                }else{
                                    msg.what = -1;
                                    configHandler.sendMessage(msg);
                                }
                            }
                        };
                        t.start();

                        boolean result = true;
                        // An existing connection whose database check fails is closed and dropped
                        // so it is rebuilt below.
                        if(SharedClass.dbConnect!=null){
                            if(!SharedClass.dbConnect.checkDataBase()){
                                SharedClass.dbConnect.close();
                                SharedClass.dbConnect = null;
                            }
                        }

                        if(SharedClass.dbConnect==null){
                            // When setDB returns false, no helpers or billing are created and the
                            // fragment is sent what = -4 instead.
                            result = SharedClass.setDB(this);

                            // The history helper is created once and kept in SharedClass, so later
                            // creations reuse it.
                            if(SharedClass.historyDB==null)SharedClass.historyDB = new HistoryDBHelper(getApplicationContext(), SharedClass.DB_PATH);

                            //create dictionay db
                            if(result){
                                SharedClass.appendLog(" create db "+SharedClass.DB_PATH);
                                SharedClass.dbConnect = new MyDBHelper(getApplicationContext(), SharedClass.DB_PATH);
                                // A fresh helper whose database check fails shows the splash if
                                // needed and starts CheckDBSizeTask to report the file's growth.
                                if(!SharedClass.dbConnect.checkDataBase()){
                                    if(splash.getVisibility()!=View.VISIBLE)show_progress_handler.sendMessage(new Message());

                                    if(task!=null){
                                        SharedClass.appendLog("start progress task");
                                        try{
                                            // execute throws IllegalStateException if this task
                                            // has already run; it is caught and logged.
                                            task.execute();
                                        }catch(Exception e){
                                            SharedClass.appendLog(e);
                                        }
                                    }else{
                                        SharedClass.appendLog("task not start");
                                    }

                                }

                            }
                        }
                        if(result){
                            try{

                                // Any previous controller is cleared before a new one is made, and
                                // a new one is made only for non-pro users.
                                if(SharedClass.biller!=null && SharedClass.biller.getBiller()!=null){
                                    SharedClass.biller.clear();
                                }

                                if(!SharedClass.pro){
                                    SharedClass.biller = new BillingController(this);
                                    SharedClass.biller.init(false);

                                }

                            }catch(Exception e){
                                SharedClass.appendLog(e);
                            }


                            // Started only after the helpers and billing are set up, because the
                            // thread opens the databases they prepare.
                            initDbThread.start();


                        }else{
                            Message msg = new Message();
                            msg.what = -4;
                            // -4 tells the fragment that setDB failed.
                            this.mainfragment.sendHandler(msg);
                        }
                    }
                }
            }
        }catch (Exception e) {
            finish();
        }
    }

    /**
     * The search key is consumed and returns true, so no default search is started from this
     * screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            SharedClass.appendLog( "key "+keyCode);
            if(keyCode==KeyEvent.KEYCODE_SEARCH){
                back_press = false;
                return true;
            }
        }catch(Exception e){
            SharedClass.appendLog(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While the splash is visible, back is ignored. Otherwise, for a non-pro user, the billing
     * controller is cleared and dropped and clear_biller is set before the default back handling.
     */
    @Override
    public void onBackPressed() {
        SharedClass.appendLog("press back ");

        if(splash!=null){
            if(splash.getVisibility()!=View.VISIBLE){
                SharedClass.appendLog("press back");
                if(SharedClass.biller!=null){
                    if(!SharedClass.pro){
                        if(SharedClass.biller.getBiller()!=null)SharedClass.biller.clear();
                        SharedClass.biller = null;
                        clear_biller = true;
                    }
                }

                super.onBackPressed();
            }
        }else{
            SharedClass.appendLog("press back");
            if(SharedClass.biller!=null){
                if(!SharedClass.pro){
                    if(SharedClass.biller.getBiller()!=null)SharedClass.biller.clear();
                    SharedClass.biller = null;
                    clear_biller = true;
                }
            }

            super.onBackPressed();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        back_press = false;

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        // Clears the non-pro billing controller unless back press already did. It then cancels the
        // size task and nulls fields that handlers and background code check for null.
        if(SharedClass.biller!=null && !clear_biller){
            if(!SharedClass.pro){
                if(SharedClass.biller.getBiller()!=null)SharedClass.biller.clear();
                SharedClass.biller = null;
            }
        }

        // cancel(true) may interrupt the worker; doInBackground also checks isCancelled on every
        // poll and then returns false.
        if(task!=null && !task.isCancelled())task.cancel(true);

        progress_bar = null;
        activity = null;
        show_progress_handler = null;
        interstitial_fail_handler = null;

        mainfragment = null;
        splash =null;

        task = null;
        fab = null;

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharedClass.appendLog(requestCode+" "+resultCode);
        // Returning from history opens the chosen entry only on RESULT_OK with an "id" extra, but
        // the ad refresh runs for every result code.
        if(requestCode == READ_HISTORY ){
            SharedClass.appendLog("READ HISTORY");
            if(resultCode==RESULT_OK){
                boolean bOk = SharedClass.pro;
                if(data!=null){
                    if(data.getStringExtra("id")!=null){
                        SharedClass.openWord(this, data.getStringExtra("id"), data.getStringExtra("word"), null);
                    }
                }
            }

            mainfragment.refreshAd();
        }else if(requestCode==RESULT_DETAILS || requestCode==RESULT_DETAILS2){
            SharedClass.appendLog("RESULT DETAILS");
            if(resultCode==RESULT_OK){
                if(data!=null){
                    String word = data.getStringExtra("searchWord");

                    // On non-large screens a returned "searchWord" opens SearchActivity with a
                    // slide transition; large screens ignore it.
                    if(!isLarge){
                        Intent intent = new Intent(this, SearchActivity.class);
                        intent.putExtra("searchWord", word);

                        startActivity(intent);

                        slideInTransition();
                    }
                }
            }

            // RESULT_DETAILS2 closes this activity instead of refreshing the ad.
            if(requestCode==RESULT_DETAILS2){
                finish();
            }else{
                mainfragment.refreshAd();
            }
        }else if(requestCode==SEARCH_PAGE){
            mainfragment.refreshAd();
        }else if(requestCode==REQ_TTS_STATUS_CHECK){
            // Only CHECK_VOICE_DATA_PASS enables speech; every other result, including unknown
            // codes, disables it. Both only apply when the details fragment is in the layout.
            DetailsFragment detailsFragment = (DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details_fragment);
            switch(resultCode){
                case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL: {
                    if(detailsFragment!=null && detailsFragment.isInLayout())detailsFragment.setTTS(false);
                }break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS: {
                    SharedClass.appendLog( "TTS OK");
                    if(detailsFragment!=null && detailsFragment.isInLayout())detailsFragment.setTTS(true);

                }break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA: {
                    if(detailsFragment!=null && detailsFragment.isInLayout())detailsFragment.setTTS(false);
                }break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA: {
                    if(detailsFragment!=null && detailsFragment.isInLayout())detailsFragment.setTTS(false);
                }break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME: {
                    if(detailsFragment!=null && detailsFragment.isInLayout())detailsFragment.setTTS(false);
                }break;
                default: {
                    if(detailsFragment!=null && detailsFragment.isInLayout())detailsFragment.setTTS(false);
                }break;

            }
        }else if(requestCode==SETTING){
            SharedClass.appendLog("SETTING");
            if(resultCode==RESULT_OK){
                boolean bOk = SharedClass.pro;
            }

            // A "close" extra set to true finishes the activity, and the word and ad refresh calls
            // after it still run.
            if(data!=null && data.getBooleanExtra("close", false)){
                finish();
            }

            mainfragment.refreshWord();
            mainfragment.refreshAd();
        }else{
            if(resultCode==RESULT_OK && data!=null){
                data.getStringExtra("searchWord");
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed entry is added before super so the saved bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {

        // The controller is recreated only after a pause, for a non-pro user whose controller a
        // back press or destroy set to null.
        if(SharedClass.biller==null && !SharedClass.pro){
            if(pause){
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false, this);
                SharedClass.appendLog("recreate biller");
            }
        }

        super.onResume();
        // Without the fragment, resume stops after the base call.
        if(mainfragment==null)return;

        back_press = false;

        SharedClass.appendLog( "bravodict resume");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Leaving the screen restores the floating button and sets load_ads, which stops
        // AdsTimerTask from posting.
        super.onPause();
        showFAB();

        load_ads = true;
    }

    public static void updateFABSpace(int height){
    }

    /**
     * Loads a request from AdsController into the static container; any exception, including a
     * failed cast, is swallowed.
     */
    public static void generateAds2(){
        if(adView!=null){
            try {
                ((AdView)adView).loadAd(AdsController.generateAdRequest3(0));
            }catch(Exception e) {

            }
        }
    }

    public void generateAds(){
    }

    public void generateAds3(){
    }

    public static void showFAB(){
        if(fab!=null){
            fab.show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        if(mainfragment==null)return;
        //intent object is set. you can now use getIntent to access it.

        handleIntentData();

    }

    String word;
    String query;

    /**
     * Needs the fragment and an open dictionary database, and otherwise does nothing. Extras are
     * checked in the order "word", "query", "query_select", and only the first present one is
     * used. For example, an intent with both "word" and "query" shows the word and sets app_index.
     * A query_select that is only spaces is ignored; any other value goes to openAnalyzer.
     */
    private void handleIntentData(){
        if(mainfragment==null)return;
        if(SharedClass.dbConnect==null)return;
        if(!SharedClass.dbConnect.isOpen())return;

        query = getIntent().getStringExtra("query");
        word = getIntent().getStringExtra("word");

        String query_select = getIntent().getStringExtra("query_select");

        if (word != null) {
            SharedClass.appendLog("BravoDict OnCreate "+word);

            app_index = true;

            mainfragment.setAppIndexingWord(word);
        } else if (query != null) {
            SharedClass.appendLog("BravoDict OnCreate "+query);

            app_index = true;
            mainfragment.setAppIndexingWord(query);
        } else if (query_select != null) {
            SharedClass.appendLog("BravoDict OnCreate query_select "+query_select);

            if(query_select.trim().length()>0){
                SharedClass.openAnalyzer(this, query_select);
            }
        }
    }

    /**
     * Reports the dictionary file's growth as a percentage and estimates the time left from how
     * fast the first step arrived.
     */
    class CheckDBSizeTask extends AsyncTask<Void, Integer, Boolean> {
        long start;
        float average = 0;
        int last_progress = 0;

        @Override
        protected void onPreExecute() {
            // Switches the bar from indeterminate to a 0–100 percentage; setRotation exists only
            // from API 11.
            progress_bar.setIndeterminate(false);
            progress_bar.setProgress(0);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                progress_bar.setRotation(0f);
            }

            progress_bar.setVisibility(View.VISIBLE);
            findViewById(R.id.loading_msg).setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... dummy) {
            // Without a helper there is no file path to watch, so the task ends with false.
            if(SharedClass.dbConnect==null)return false;

            start = System.currentTimeMillis();
            average = 0;
            last_progress = 0;

            File file = new File(SharedClass.dbConnect.getFilePath());

            try{
                // poll until the database file reaches its full size in bytes
                do{
                    // Progress is the file length as a share of 98,888,704 bytes, truncated: a
                    // 49,444,352-byte file gives 50. A missing file reads as length 0, so polling
                    // continues until it appears and reaches that size.
                    int progress = (int)(file.length()*1.0/9.8888704E07*100);
                    publishProgress(progress);
                    if(isCancelled())return false;
                }while(file.length()<98888704L);
                return true;
            }catch(Exception e){
                SharedClass.appendLog(e);
            }

            return false;
        }

        /**
         * The seconds-per-percent rate is fixed at the first increase: if 10 s pass before 5% is
         * reported, average is 2.0. At 40%, the remaining 60 × 2.0 = 120 s shows as 2 minutes 0
         * seconds. The text changes only when progress rises, and the first increase is always
         * above 0, so there is no division by zero.
         */
        protected void onProgressUpdate(Integer... values) {
            if(progress_bar!=null){
                progress_bar.setProgress(values[0]);
            }

            if(values[0]>last_progress){
                if(average==0){
                    average = (System.currentTimeMillis()-start)/1000f/values[0];
                }
            }
            String msg = "";
            if(values[0]>last_progress){
                int secs = (int)Math.floor((100-values[0])*average);
                int mins = secs/60;
                int remain = secs%60;

                msg = " ("+mins+getString(R.string.minute)+remain+getString(R.string.second)+")";
                // Under a minute, only the seconds are shown.
                if(mins<=0){
                    msg = " ("+remain+getString(R.string.second)+")";
                }

                try{
                    ((TextView)findViewById(R.id.loading_msg)).setText(getString(R.string.loading_msg)+msg);
                }catch(Exception e){

                }
            }

            last_progress = values[0];

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the bar is forced to 100 and the loading text switches to the second
            // message; on failure the last values stay.
            if(result){
                try{
                    if(progress_bar != null)progress_bar.setProgress(100);
                    ((TextView)findViewById(R.id.loading_msg)).setText(getString(R.string.loading_msg2));
                }catch(Exception e){

                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Runs on a timer thread and posts its type to interstitial_fail_handler only while load_ads
     * is false, that is, before the next pause.
     */
    class AdsTimerTask extends TimerTask {
        int type = -1;
        public AdsTimerTask(int type){
            super();
            this.type = type;
        }
        @Override
        public void run() {
            if(!load_ads){
                if(interstitial_fail_handler!=null){
                    Message msg = new Message();

                    Bundle data = new Bundle();
                    data.putInt("type", type);
                    msg.setData(data);

                    interstitial_fail_handler.sendMessage(msg);
                }
            }
        }

    }
}
