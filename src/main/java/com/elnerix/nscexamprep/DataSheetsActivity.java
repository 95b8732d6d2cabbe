/*
 * Shows a locally stored HTML data sheet for the chosen subject in a WebView, behind a modal
 * loading dialog. onCreate themes the window by paper, reads the subject and weightage extras and
 * sets up the action bar, then calls showLoadingDialog, which chains into initWebView and
 * loadDataSheet, so the dialog exists before the view is looked up and loading starts.
 * loadDataSheet builds a file URL under external storage, with the topic id from getTopicId as its
 * query. The WebView stays invisible until two seconds after the page-finished callback, when the
 * dialog is dismissed and the page shown.
 */
package com.elnerix.nscexamprep;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;

import delegate.BaseActivity;

import java.io.File;

public class DataSheetsActivity extends BaseActivity {
    private WebView webView;
    /**
     * This instance's loading dialog; it is closed when the activity is destroyed.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays empty if the intent has no extras; loadDataSheet compares it with the maths string
     * resource to choose the folder, and lower-cases it into the file name.
     */
    private String subjectName = "";
    /**
     * Passed to getTopicId as a topic name, so it must be one of the exact names listed there;
     * anything else gives an empty topic id.
     */
    private String weightage="";
    /**
     * Maps a topic name from maths, physics or chemistry to the id string sent as the page's
     * topicid value, e.g. "Electrostatics" gives "8". Ids repeat across subjects and within maths,
     * so an id only has meaning together with the subject file it is sent to.
     */
    private String getTopicId(String topicName){
        // A String switch compares with equals, so matching is exact and case-sensitive; a name
        // with different capitals or spacing falls to the default.
        switch (topicName){
            //Maths topic names
            case "Euclidean Geometry and Measurement":
                return "0";
            case "Functions and Graphs":
                return "0";
            case "Algebra and Equations":
                return "1";
            case "Finance, Growth and Decay":
                return "2";
            case "Patterns and Sequences":
                return "3";
            case "Differential Calculus":
                return "4";
            case "Probability":
                return "5";
            case "Analytical Geometry":
                return "6";
            case "Trigonometry":
                return "7";
            case "Statistics":
                return "8";

            //Physics topic names
            case "Kinematic Equations":
                return "1";
            case "Force, Energy and Momentum" :
                return "11";
            case "Electrostatics":
                return "8";
            case "Photoelectric Effect":
                return "7";
            case "Doppler Effect":
                return "6";
            case "Current and Resistance":
                return "9";
            case "Electromagnetism":
                return "10";

            //Chemistry topic names
            case "Chemical Equilibrium":
                return "1";
            case "Chemical Systems":
                return "1";
            case "Electrochemistry":
                return "3";
            case "Acids and Bases":
                return "2";
            case "Organic Chemistry" :
                return "0";

            // Any unlisted name, including an empty one, yields "", so the URL ends in "topicid="
            // with no value.
            default:
                return "";
        }
    }

    /**
     * Builds the dialog without showing it; loadDataSheet calls show, so the dialog must be
     * created here before that chain runs.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so a back press cannot dismiss it while the page is still hidden.
        progressDialog.setCancelable(false);
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.activity_main_webview);
        // Hidden until the delayed runnable in loadDataSheet shows it, so a half-rendered page is
        // not seen.
        webView.setVisibility(View.INVISIBLE);
        loadDataSheet();
    }

    /**
     * Composes the relative path from folder, subject and topic id, resolves it against external
     * storage and loads it. Example: subject "Physics" with weightage "Doppler Effect" gives
     * ".NscExamPrep/NSC_Content/data_sheet/physics_chemistry/physics.html?topicid=6".
     */
    private void loadDataSheet() {
        progressDialog.show();
        String url = "";
        // Only an exact match with the maths resource string uses the maths folder; every other
        // subject, including an empty one, goes to physics_chemistry.
        if(subjectName.equals(this.getString(R.string.maths))){
           url = ".NscExamPrep/NSC_Content/data_sheet/maths/" + subjectName.toLowerCase() +  ".html?topicid=" + getTopicId(weightage);
        } else{
            url = ".NscExamPrep/NSC_Content/data_sheet/physics_chemistry/" + subjectName.toLowerCase() +  ".html?topicid=" + getTopicId(weightage);
        }
        url.replace(" ", "\\ ");
        String pageUrl = "";
        // On Android 10 and later the path is resolved under the app's own external files
        // directory; earlier versions use the root of shared external storage.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            pageUrl = "file://" + new File(getExternalFilesDir(null) + File.separator + url).getAbsolutePath();
        }else{
            pageUrl = "file://" + new File(Environment.getExternalStorageDirectory(), url).getAbsolutePath();
        }
        // Settings are applied before loadUrl so they take effect for this first load.
        webView.getSettings().setJavaScriptEnabled(true);
        // KitKat and later render the WebView on a hardware layer; older versions fall back to a
        // software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        // Overview mode with a wide viewport fits the page to the screen width on load; zoom is by
        // pinch only, since the on-screen zoom buttons are turned off.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes each open read the page file again instead of reusing a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        WebViewClient webViewClient = new WebViewClient();
        WebChromeClient webChromeClient = new WebChromeClient();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(pageUrl);
        // Replaces the plain client set just above with one that reacts to onPageFinished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Waits 2000 ms after the page finishes before dismissing the dialog and revealing
                // the WebView, all on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paper "1" uses the ab_gradient background; any other paper value uses
        // ab_gradient_purple. The same choice is repeated for the action bar below.
        if(AppService.getPaper().equalsIgnoreCase("1")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                Drawable background = getResources().getDrawable(R.drawable.ab_gradient);
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to apply; a
                // transparent status bar lets the window's gradient background show through it.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(background);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                Drawable background = getResources().getDrawable(R.drawable.ab_gradient_purple);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(background);
            }
        }

        setContentView(R.layout.activity_datasheet);

        // Extras are read by key and cast to String; with no extras both fields keep their empty
        // defaults.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            subjectName = (String) bundle.get("subject");
            weightage = (String) bundle.get("weightage");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.info_sheet_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if(AppService.getPaper().equalsIgnoreCase("1")){
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient));
            } else {
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient_purple));
            }
        }

        // Must follow setContentView, because the chain it starts looks up the WebView by id.
        showLoadingDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through onBackPressed, which only calls super; other items return
        // false so they are handled elsewhere.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A page still loading, or its 2 s delay, then finds the dialog already closed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
