package com.welvivia.cynthia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mingle.widget.LoadingView;
import com.welvivia.cynthia.woshihaoren.BindAccountInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {
    public ImageView imageView;   //加载图
    public WebView webView;      //webView加载显示页面
    private FirebaseAnalytics mFirebaseAnalytics;
    public static String jumpUrl;  //链接跳转地址
    public static String openFlag;  //是否打开开关
    public LoadingView loadingView;  //加载动画
    private final AtomicInteger answers = new AtomicInteger();  //已到的答复数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchJumpUrl();
        fetchOpenFlag();
        //全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        //启动UI
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        initdata();
    }

    public void initdata() {
        //初始化数据
        initView();
    }


    public void initView() {
        BindAccountInfo bindInfo = new BindAccountInfo();
        bindInfo.setAccount("a");
        System.out.println(bindInfo.getAccount());
        System.out.println("bin");
        System.out.println("asdzc");
        bindInfo.setId("520");
        System.out.println(bindInfo.getId());
        //webView加载显示页面
        webView = findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        //启动动画
        //（过度动画）
        imageView = findViewById(R.id.bg);
        loadingView = findViewById(R.id.loadView);
        webView = findViewById(R.id.wv);
        webView.setVerticalScrollbarOverlay(true);
        settings(webView);
    }


//配置
    private void settings(WebView mAgWebView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        System.out.println("nanzuoasdasdxczc");
        webSettings.setSupportZoom(true);
        System.out.println("ananzuosdasdxczc");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            //开启硬件加速
            mAgWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAgWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mAgWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setTextZoom(100);
        System.out.println("asdasnanzuodxczc");
        webSettings.setDatabaseEnabled(true);
        System.out.println("asdananzuosdxczc");
        webSettings.setAppCacheEnabled(true);
        System.out.println("asdasdnanzuoxczc");
        webSettings.setLoadsImagesAutomatically(true);
        System.out.println("asdasdxnanzuoczc");
        webSettings.setSupportMultipleWindows(false);
        System.out.println("asdasdxnanzuoczc");
        webSettings.setBlockNetworkImage(false);
        System.out.println("asdasdxcnanzuozc");
        webSettings.setAllowFileAccess(true);
        System.out.println("asdasdxczcnanzuo");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webSettings.setLoadWithOverviewMode(false);
        System.out.println("asdasnanzuodxczc");
        System.out.println("asnanzuodasdxczc");
        webSettings.setUseWideViewPort(false);
        System.out.println("asnanzuodasdxczc");
        webSettings.setDomStorageEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setDefaultFontSize(16);
        webSettings.setMinimumFontSize(12);//设置 WebView 支持的最小字体大小
    }

    //启动转向
    public void jump() {
        if ("1".equals(openFlag)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            imageView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            System.out.println("asdasnanzuoqwedxczc");
            System.out.println("asdnanzuoqweasdxczc");
            System.out.println("asnanzuodaqwesdxczc");
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(webViewClient);
            webView.loadUrl(jumpUrl);

            String eventDate = System.currentTimeMillis() + "";
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("dialog_show_time", eventDate);
            //传入事件名称和事件属性，上传事件
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_ad_view", eventValue);

            Bundle params = new Bundle();
            params.putLong("click_time",System.currentTimeMillis());
            params.putString("key","value");
            mFirebaseAnalytics.logEvent("click_url", params);

            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
            logger.logEvent("AdClick");
        } else {
            //转屏 返回值：屏幕方向  左：0   竖：1    右：8   横：（0，8）
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            String eventDate = System.currentTimeMillis() + "";
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("dialog_show_time", eventDate);
            // 传入事件名称和事件属性，上传事件
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_login", eventValue);

            System.out.println("asdaqwesdxnanzuoczc");
            System.out.println("asdananzuoqwesdxczc");
            System.out.println("asdananzuoqwesdxczc");
            Bundle params = new Bundle();
            params.putLong("click_time",System.currentTimeMillis());
            params.putString("key","value");
            mFirebaseAnalytics.logEvent("click_game", params);

            AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
            logger.logEvent("fb_success");
        }
    }
    //加入监听方法，
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Log.e("main", url);

            if (url.endsWith(".apk") || url.contains(".apk?")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }

            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                if (url.contains("/register")) {
                    String eventDate = System.currentTimeMillis() + "";
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("dialog_show_time", eventDate);
                    //传入事件名称和事件属性，上传事件
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_level_achieved", eventValue);

                    Bundle params = new Bundle();
                    params.putLong("click_time",System.currentTimeMillis());
                    params.putString("key","value");
                    mFirebaseAnalytics.logEvent("register", params);

                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    logger.logEvent("fb_mobile_activate_app");
                }

                if (url.contains("playsite.example/")) {
                    String eventDate = System.currentTimeMillis() + "";
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("dialog_show_time", eventDate);
                    //传入事件名称和事件属性，上传事件
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_add_payment_info", eventValue);

                    Bundle params = new Bundle();
                    params.putLong("click_time",System.currentTimeMillis());
                    params.putString("key","value");
                    mFirebaseAnalytics.logEvent("ComeGame", params);

                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    logger.logEvent("fb_mobile_deactivate_app");
                }

                if (url.contains("/login")) {
                    String eventDate = System.currentTimeMillis() + "";
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("dialog_show_time", eventDate);
                    //传入事件名称和事件属性，上传事件
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_add_to_cart", eventValue);

                    Bundle params = new Bundle();
                    params.putLong("click_time",System.currentTimeMillis());
                    params.putString("key","value");
                    mFirebaseAnalytics.logEvent("login", params);

                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    logger.logEvent("fb_mobile_app_interruptions");
                }

                if (url.contains("/dashboard")) {
                    String eventDate = System.currentTimeMillis() + "";
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("dialog_show_time", eventDate);
                    //传入事件名称和事件属性，上传事件
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_add_to_wishlist", eventValue);

                    Bundle params = new Bundle();
                    params.putLong("click_time",System.currentTimeMillis());
                    params.putString("key","value");
                    mFirebaseAnalytics.logEvent("dashboard", params);

                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    logger.logEvent("fb_mobile_time_between_sessions");
                }

                if (url.contains("/PlaySite.apk")) {
                    String eventDate = System.currentTimeMillis() + "";
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("dialog_show_time", eventDate);
                    // 传入事件名称和事件属性，上传事件
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_complete_registration", eventValue);

                    Bundle params = new Bundle();
                    params.putLong("click_time",System.currentTimeMillis());
                    params.putString("key","value");
                    mFirebaseAnalytics.logEvent("downview", params);

                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    logger.logEvent("fb_mobile_complete_registration");
                }

                if (url.contains("dl.playsite.example/")) {
                    String eventDate = System.currentTimeMillis() + "";
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("dialog_show_time", eventDate);
                    // 传入事件名称和事件属性，上传事件
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_tutorial_completion", eventValue);

                    Bundle params = new Bundle();
                    params.putLong("click_time",System.currentTimeMillis());
                    params.putString("key","value");
                    mFirebaseAnalytics.logEvent("downYes", params);

                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    logger.logEvent("fb_mobile_content_view");
                }

                return true;
            } else {
                try {
                    //非 http 链接交给其他应用打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError(final WebView webView, final SslErrorHandler mHandler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("ssl error");
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        mHandler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("sdfwf", "dfwrfs123dfsdf: ");
        }
    };
    //获取跳转链接
    private void fetchJumpUrl() {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new okhttp3.Request.Builder().url("http://" + System.getProperty("cynthia.server", "203.0.113.10:9080") + "/app/jump/39").build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response res = call.execute();
                    jumpUrl = res.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    answered();
                }
            }
        }).start();
    }
    //获取是否打开开关
    private void fetchOpenFlag() {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new okhttp3.Request.Builder().url("http://" + System.getProperty("cynthia.server", "203.0.113.10:9080") + "/app/open/39").build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response res = call.execute();
                    openFlag = res.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    answered();
                }
            }
        }).start();
    }
    //两个答复都到了才启动转向
    private void answered() {
        if (answers.incrementAndGet() == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jump();
                }
            });
        }
    }
}
