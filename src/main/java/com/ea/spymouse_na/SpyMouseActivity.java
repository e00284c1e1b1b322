package com.ea.spymouse_na;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.telvebex.gamebilling.api.GameInterface;

import com.ea.EAAudioCore.AndroidEAAudioCore;
import com.ea.InAppWebBrowser.BrowserAndroid;
import com.ea.VideoPlayer.PlayerAndroid;
import com.ea.blast.MainActivity;
import com.renmelor.Query;
import com.renmelor.download.DownloadActivity;
import com.renmelor.download.IDownloadActivity;

import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpyMouseActivity extends MainActivity implements IDownloadActivity {
    public static final String DATA_FOLDER = "/Android/data/com.ea.spymouse_na/files";
    public static final String DOWNLOAD_PROPERTIES = "downloadcontent/config.properties";
    public static final String INNER_DATA_ZIP = "data.zip";
    public static final int UNPACK_DATA_SIZE = 180;
    private static String TAG = "Jaga";
    public static boolean UNZIP = false;
    private GLSurfaceView glSurfaceView;
    private Handler handler;
    private SampleRenderer renderer;
    private Query query = null;
    DownloadActivity downloadActivity = null;

    static {
        System.loadLibrary("SpyMouse");
    }

    public static boolean CheckBillingActivity() {
        System.out.println("jaga CheckBillingActivity");
        // Reads the activation flag for billing point "000", the same point DoBillingActivity
        // charges.
        return GameInterface.getActivateFlag("000");
    }

    public static void DoBillingActivity() {
        GameInterface.BillingCallback callback = new GameInterface.BillingCallback() {
            @Override
            public void onUserOperCancel() {
                System.out.println("jaga Callback when user cancel billing.");
                System.out.println("jaga Callback when setActivateFlag.");
            }

            @Override
            public void onBillingSuccess() {
                System.out.println("jaga Callback when billing success, just for billing message has been sent.");
            }

            @Override
            public void onBillingFail() {
                System.out.println("jaga Callback when billing fail, such as no available SIM card.");
            }
        };
        System.out.println("KK: Inside payBIll(). JAVA");
        // The callbacks above only log, so nothing here records the result. Callers must re-check
        // with CheckBillingActivity.
        GameInterface.doBilling(true, false, "000", callback);
        System.out.println("KK: Inside payBIll(). JAVA");
    }

    private void loadContent() {
        Log.d(TAG, "jaga loadcontent");
        InputStream stream = null;
        try {
            Log.d(TAG, "1 try load content");
            // The stream is closed at once. Only whether it ended up non-null matters: a failed
            // open leaves it null.
            stream = getAssets().open(DOWNLOAD_PROPERTIES);
            stream.close();
        } catch (Exception e) {
        }
        if (stream != null) {
            Log.d(TAG, "2 else load content");
            this.glSurfaceView = new GLSurfaceView(this);
            this.renderer = new SampleRenderer(this);
            this.glSurfaceView.setRenderer(this.renderer);
            setContentView(this.glSurfaceView);
            this.downloadActivity = new DownloadActivity(this);
            this.downloadActivity.setAssetPath(DATA_FOLDER, true);
            return;
        }
        Log.d(TAG, "'downloadcontent/config.properties' file not found.");
        // The stream is always null here because the found case returned above, so a failed open
        // of data.zip keeps it null.
        try {
            Log.d(TAG, "2  try load content");
            stream = getAssets().open(INNER_DATA_ZIP);
            stream.close();
        } catch (Exception e2) {
        }
        if (stream == null) {
            Log.d(TAG, "'data.zip' resource archive don't exists in apk file.");
            // With neither asset present, this reports RESULT_OK directly, which onResult treats as
            // content ready rather than as failure.
            onResult("", RESULT_OK);
            return;
        }
        Log.d(TAG, "1 else oad content");
        // UNZIP must be set before the renderer's surface is created, because onSurfaceCreated
        // reads it to choose between unpacking and the download flow.
        UNZIP = true;
        this.glSurfaceView = new GLSurfaceView(this);
        this.renderer = new SampleRenderer(this);
        this.glSurfaceView.setRenderer(this.renderer);
        setContentView(this.glSurfaceView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.handler = new Handler();
        Log.i("SpyMouse", "Build.VERSION.RELEASE=" + Build.VERSION.RELEASE);
        Log.i("SpyMouse", "Build.VERSION.SDK=" + Build.VERSION.SDK);
        Log.i("SpyMouse", "Build.DEVICE=" + Build.DEVICE);
        // Requests fullscreen, no title bar and landscape. requestFeature must run before any
        // content view is set, so this precedes super.onCreate and loadContent.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);
        super.onCreate(savedInstanceState);
        BogoMIPSReader.readBogoMIPS();
        BrowserAndroid.Init(this, this.mFrameLayout);
        AndroidEAAudioCore.Startup();
        PlayerAndroid.Startup(this, this.mFrameLayout);
        instance = this;
        this.query = new Query(this);
        loadContent();
        try {
            Log.d(TAG, "setActivateFlag try initializeApp");
            GameInterface.initializeApp(this);
        } catch (Exception e) {
            // If billing initialisation throws, onCreate returns early and the welcome dialog is
            // not shown.
            return;
        }
        new AlertDialog.Builder(this).setTitle("欢迎您").setMessage("本游戏由 user01 修改，更多精彩尽在\nforum.example").setPositiveButton("确定", null).show();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "ondestroy 0 ");
        PlayerAndroid.Shutdown();
        AndroidEAAudioCore.Shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.glSurfaceView != null) {
            this.glSurfaceView.onPause();
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "resume");
        super.onResume();
        // Focus is re-sent on resume when the window already has it, since no new focus change may
        // arrive.
        if (hasWindowFocus()) {
            onWindowFocusChanged(true);
        }
        if (this.downloadActivity != null) {
            this.downloadActivity.onResume();
        }
        if (this.glSurfaceView != null) {
            this.glSurfaceView.onResume();
        }
    }

    public void startDownloadActivity(GL10 gl) {
        Log.d(TAG, "startdownld");
        // downloadActivity exists only on the config.properties path, the same case where UNZIP
        // stays false and this is reached.
        this.downloadActivity.init(this, this, this, gl);
    }

    @Override
    public void onResult(String assetName, int result) {
        Log.d(TAG, "onResult(" + assetName + ", " + result + ", ...");
        // Only RESULT_OK continues startup. It drops the temporary GL view, restores mFrameLayout and
        // marks content ready. Any other result finishes the activity and kills the process.
        if (result == RESULT_OK) {
            Log.d(TAG, " onResult(" + assetName + ", " + result + ", ...");
            if (this.downloadActivity != null) {
                Log.d(TAG, "4 onResult(" + assetName + ", " + result + ", ...");
                this.downloadActivity.destroyDownloadActvity();
                this.downloadActivity = null;
                // The view is cleared so that onPause and onResume stop forwarding to a surface
                // that is no longer shown.
                this.glSurfaceView = null;
                setContentView(this.mFrameLayout);
                Log.d(TAG, "0 onResult(" + assetName + ", " + result + ", ...");
            } else if (UNZIP) {
                Log.d(TAG, "1 onResult(" + assetName + ", " + result + ", ...");
                this.glSurfaceView = null;
                setContentView(this.mFrameLayout);
            }
            Overload.check(this);
            Query.setContentReady(true);
            Log.d(TAG, "2 onResult(" + assetName + ", " + result + ", ...");
            return;
        }
        Log.d(TAG, " else1 onResult(" + assetName + ", " + result + ", ...");
        Log.d(TAG, "  else1 onResult");
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    class SampleRenderer implements GLSurfaceView.Renderer {
        GL10 glContext;
        SpyMouseActivity mMainActivity;
        boolean firstTime = true;
        public SampleRenderer(Context c) {
            Log.d(SpyMouseActivity.TAG, "SampleRenderer");
            mMainActivity = (SpyMouseActivity) c;
            firstTime = true;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.d(SpyMouseActivity.TAG, " onSurfaceCreated 0 ");
            if (SpyMouseActivity.UNZIP) {
                Log.d(SpyMouseActivity.TAG, "  onSurfaceCreated 1 ");
                // onSurfaceCreated runs again whenever the GL context is recreated, for example
                // after a pause. The flag starts the unzip only once per renderer.
                if (firstTime) {
                    Log.d(SpyMouseActivity.TAG, "  onSurfaceCreated 2 ");
                    firstTime = false;
                    new ContentUnzip(mMainActivity, mMainActivity, SpyMouseActivity.this.handler);
                }
            } else {
                Log.d(SpyMouseActivity.TAG, "  onSurfaceCreated 3 ");
                // The download flow receives the current GL context each time the surface is
                // created.
                mMainActivity.startDownloadActivity(gl);
            }
            glContext = gl;
        }
    }
}
