package a2z.Mobile.BaseMultiEvent.rewrite.web;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.A2zXMLRootAdNode;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AdsRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.BaseMultiEvent.rewrite.web.nativepage.NativeContentPageActivity;
import a2z.Mobile.BaseMultiEvent.utils.IntentResolver;
import a2z.Mobile.BaseMultiEvent.utils.NetworkUtils;
import a2z.Mobile.BaseMultiEvent.utils.StringUtils;
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory;
import a2z.Mobile.Event5208.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract base for web-content screens; a subclass only has to implement configureHost, and may
 * skip ad refresh by being a NativeContentPageActivity.
 */
public abstract class BaseWebActivity extends AbsDrawerActivity {

    /**
     * Container around the WebView whose bottom padding reserves room for ads; removeAdPadding
     * sets it back to zero.
     */
    private LinearLayout webViewHolder;
    /** The Web view. */
    protected WebView webView;
    /** The Url. */
    String pdfLink, url;
    /**
     * Explicit title from the page item or intent; while it is empty, the loading text and page
     * titles fill the action bar instead.
     */
    private String title;
    private WebViewClient webViewClient;
    /**
     * Built by startDownload and enqueued by startDownloadManager, either at once or later when
     * permission code 1313 is granted, so it must be set before that grant arrives.
     */
    private DownloadManager.Request downloadRequest;
    /**
     * Pending multi-URI chooser callback from onShowFileChooser; it is answered exactly once in
     * onActivityResult or replaced with a null answer, then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> fileCallback;
    /**
     * Absolute path of the temporary camera photo with a "file:" prefix, so both Uri.parse and
     * URI.create read it as a file URI.
     */
    private String cameraPhotoPath;

    /**
     * Called at the end of configureWebSettings, after settings and both clients are installed, so
     * a subclass can adjust or replace them.
     */
    protected abstract void configureHost();

    /**
     * onPostCreate runs after onRestoreInstanceState, so a URL restored from saved state is the
     * one loaded here rather than the one from the intent.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadUrl(url);
        // Records the initial page view; the nulls, zeros and empty label are passed as they
        // stand.
        AnalyticsTracker.getInstance().track(url, "TRACKPAGE", null, 0, 0, 0, "");
    }

    /**
     * Views must exist before the settings touch webView, and readIntentData must fill url and
     * title before onPostCreate loads the page.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        readIntentData();
        configureWebSettings();
        // WebView debugging through the platform API exists from API 19, and is turned on only
        // when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= 19) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * canGoBack guarantees the current index is at least 1, so index - 1 is valid; a previous
     * entry of about:blank is treated as having no history and closes the screen instead.
     */
    @Override public void onBackPressed() {
        if (webView.canGoBack() && !webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex() - 1).getUrl()
                                           .equalsIgnoreCase("about:blank")) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Pauses WebView timers and media along with the activity; onResume restarts them.
        webView.onPause();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onRestoreInstanceState; pdf_link is stored only when a PDF
        // was opened.
        outState.putString("title", title);
        outState.putString("url", url);
        if (!TextUtils.isEmpty(pdfLink)){
          outState.putString("pdf_link",pdfLink);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        webView.onResume();
        // Native content pages show no ads, so only other subclasses refresh them on resume.
        if(!(this instanceof NativeContentPageActivity)) {
            refreshAds();
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key is checked first so a missing entry leaves the value read from the intent
        // untouched.
        if (savedInstanceState.containsKey("url")) {
            url = savedInstanceState.getString("url");
        }
        if (savedInstanceState.containsKey("title")) {
            title = savedInstanceState.getString("title");
        }
        if (savedInstanceState.containsKey("pdf_link")) {
            pdfLink = savedInstanceState.getString("pdf_link");
        }
    }

    private void setupViews() {
        // Inflates the web layout straight into the drawer's coordinator layout, attaching it
        // there.
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webview_content, parentCoordinatorLayout, true);
        webView = (WebView) contentView.findViewById(R.id.webLayout);
        webViewHolder = (LinearLayout) contentView.findViewById(R.id.webViewHolder);
        // The progress bar stays visible from creation until onPageFinished hides it.
        getProgressBar().setVisibility(View.VISIBLE);
        // Bottom padding equal to the ad height keeps page content from sitting under the ad.
        if (hasAds()) {
            webViewHolder.setPadding(0, 0, 0, getAdHeight());
        }
    }

    @Override protected void removeAdPadding() {
        webViewHolder.setPadding(0, 0, 0, 0);
    }

    /**
     * True only when ads are enabled and the repository holds a non-null, non-empty list.
     */
    protected boolean hasAds() {
        List<A2zXMLRootAdNode.Ad> ads = AdsRepository.getInstance().getAds();
        return isAdsEnabled() && ads != null && ads.size() > 0;
    }

    /**
     * Request code 1 is the file chooser started in onShowFileChooser; the callback must get a
     * value so the WebView can open a chooser again.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] result;
            if (resultCode == Activity.RESULT_OK) {
                // A result without a data URI means the photo was written to the EXTRA_OUTPUT
                // file, so the stored camera path is returned instead.
                if (data == null || data.getData() == null) {
                    if (cameraPhotoPath != null) {
                        result = new Uri[] { Uri.parse(cameraPhotoPath) };
                    } else {
                        result = null;
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        result = new Uri[] { Uri.parse(dataString) };
                    } else {
                        result = null;
                    }
                }
            } else {
                // On cancel or failure the temporary photo file is deleted and null is passed,
                // which tells the WebView nothing was chosen.
                if (!TextUtils.isEmpty(cameraPhotoPath)) {
                    //Cleanup if the picture taken wasn't used
                    URI imageFile = URI.create(cameraPhotoPath);
                    File file = new File(imageFile);
                    file.delete();
                }
                result = null;
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == 1 && fileCallback != null) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            fileCallback.onReceiveValue(result);
            fileCallback = null;

        }
    }

    /** Extract and store any data associated with this activity's intent */
    void readIntentData() {
        // A page item wins over the "url" extra, but a "title" extra still overrides the item's
        // title.
        if (getPageItem() != null) {
            url = getPageItem().getUrl();
            title = getPageItem().getTitle();
        } else if (getIntent() != null && getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }

        // getIntent() is dereferenced here without the null check used above.
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        setTitle(title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        final WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage, multiple windows and wide viewport are enabled; zoom works by
        // gesture with the on-screen controls hidden.
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        setAcceptCookies(true);
        webSettings.setAllowFileAccess(true);
        // When offline, cached content is used even if stale, falling back to the network only on
        // a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!NetworkUtils.isOnline()) { webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); }

        // Clients and the download listener are installed before configureHost so the subclass
        // sees the finished setup.
        setupWebViewClient();
        setupChromeClient();
        setupDownloadListener();
        configureHost();
    }

    private void setupDownloadListener() {
        // Every download the page triggers goes through startDownload with the same arguments.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            startDownload(url, userAgent, contentDisposition, mimeType, contentLength);
        });
    }

    private void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // A new request replaces any earlier pending one, so only the latest download is enqueued
        // on a later permission grant.
        downloadRequest = new DownloadManager.Request(Uri.parse(url));
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Takes the file name out of the Content-Disposition header
        Pattern regex = Pattern.compile("(?<=filename=\")(.*)(?=\")");
        Matcher regexMatcher = regex.matcher(contentDisposition);
        if (regexMatcher.find()) {
            File downloadDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile();
            // getName drops any directory parts, so a header name of ../x/report.pdf becomes
            // report.pdf.
            String fileName = new File(regexMatcher.group()).getName();
            File destinationFile = new File(downloadDir, fileName);
            // The destination and MIME type are set only when the file resolves inside Downloads;
            // otherwise the request keeps DownloadManager's default destination.
            if (isInsideDirectory(downloadDir, destinationFile)) {
                downloadRequest.setDestinationUri(Uri.fromFile(destinationFile));
                String findType = getMimeType(fileName);
                if (findType != null) {
                    downloadRequest.setMimeType(findType);
                }
            }
        }

        // Without write permission the download waits: the rationale Snackbar or a direct request
        // both use code 1313, and onRequestPermissionsResult enqueues or finishes.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                Snackbar.make(parentCoordinatorLayout, FragmentFactory.getString(6472), Snackbar.LENGTH_INDEFINITE)
                        .setAction(FragmentFactory.getString(6474),
                                this::requestStoragePermission)
                        .setActionTextColor(AppDataStore.getInstance().getColor("ThemeColor"))
                        .show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        1313);
            }
        }else{
            startDownloadManager();
        }
    }

    /**
     * Compares canonical paths, so a base of /sdcard/Download accepts /sdcard/Download/a.pdf but
     * rejects the base itself, /sdcard/Downloads2/a.pdf, and anything a ".." climbs out to; an
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Snackbar action for the download rationale, repeating the request with code 1313.
     */
    private void requestStoragePermission(View view) {
        ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                1313);
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            // The URL of the tapped link comes from the hit-test result and opens in a new
            // ContentPageActivity; returning false means no WebView window is created and
            // resultMsg is never sent.
            @Override public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture,
                                                    Message resultMsg) {
                String url = view.getHitTestResult().getExtra();
                Context context = view.getContext();

                Intent intent = new Intent(BaseWebActivity.this, ContentPageActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                return false;
            }

            @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A chooser still waiting from an earlier call is answered with null before being
                // replaced, so no callback is left pending.
                if (getFilePathCallback() != null) {
                    getFilePathCallback().onReceiveValue(null);
                }
                setFilePathCallback(filePathCallback);

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is offered only when some app handles image capture and a temp
                // file could be created.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", getCameraPhotoPath());
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" prefix lets onActivityResult parse this straight back into a
                        // file URI or URI.
                        setCameraPhotoPath("file:" + photoFile.getAbsolutePath());
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // A failed temp file drops the camera option, leaving only the gallery
                        // intent.
                        takePictureIntent = null;
                    }
                }

                // Picker for any openable image content, used as the chooser's main intent.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[] { takePictureIntent };
                } else {
                    intentArray = new Intent[0];
                }

                // The chooser combines the image picker with the camera as an extra initial option
                // when present.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // Result code 1 is routed to onActivityResult; returning true tells the WebView
                // the callback will be answered.
                startActivityForResult(chooserIntent, 1);
                return true;
            }

            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // onPageStarted sets the bar indeterminate; the first progress report switches it
                // to the 0–100 value.
                if (getProgressBar().isIndeterminate()) { getProgressBar().setIndeterminate(false); }
                getProgressBar().setProgress(newProgress);
            }

            @Override public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                // The page's own title is shown only when no explicit title was given.
                if (getSupportActionBar() != null && TextUtils.isEmpty(title)) { getSupportActionBar().setTitle(t); }
            }
        });
    }

    /**
     * Null or empty URLs are ignored, so a page with no URL stays blank instead of failing.
     */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) { webView.loadUrl(url); }
    }

    private void setupWebViewClient() {
        this.webViewClient = new WebViewClient() {
            // Each page start is logged with the intent's referrer or an empty one, tracked as a
            // click-through, and stored as the current url.
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AnalyticsLogger.getInstance(BaseWebActivity.this).log(AnalyticsEvent.builder().action("Load").category("Page").label(url).referrer(
                        getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "").build());
                AnalyticsTracker.getInstance().track(url, "TRACKPAGE", null, 0, 0, 0, "URL Click Thrus");
                BaseWebActivity.this.url = url;

                // With no explicit title, the bar shows the loading text and, for non-file URLs,
                // the URL cut to 50 characters as subtitle.
                if (TextUtils.isEmpty(title) && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(R.string.loading_text);
                    if (!URLUtil.isFileUrl(url)) {
                        parentToolbar.setSubtitleTextAppearance(BaseWebActivity.this, R.style.ToolBarSubtitleURL);
                        parentToolbar.setSubtitle(StringUtils.truncate(url, 50));
                    }
                }

                // Indeterminate until onProgressChanged reports real progress.
                getProgressBar().setVisibility(View.VISIBLE);
                getProgressBar().setIndeterminate(true);
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A dial or mail link is consumed even when no app handles it; the failure is only
                // logged.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Timber.e(e);
                    }
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Timber.e(e);
                    }
                    return true;
                }

                // Any URL whose lowercase form ends in pdf is taken as a PDF, so both /guide.PDF
                // and /getpdf go to openPdf and are remembered in pdfLink.
                if(url.toLowerCase().endsWith("pdf")){
                    pdfLink = url;
                    openPdf(url);
                    return true;
                }

                // Component and selector are cleared and BROWSABLE added, so only activities that
                // accept browsable intents can be started; if none resolves, nothing opens but the
                // link is still consumed.
                if (url.toLowerCase().startsWith("intent://")) {
                    try {
                        Intent intent1 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent1 != null) {
                            intent1.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent1.setComponent(null);
                            intent1.setSelector(null);
                            ResolveInfo info = getPackageManager().resolveActivity(intent1, PackageManager.MATCH_DEFAULT_ONLY);

                            if (info != null) {
                                startActivity(intent1);
                                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }
                        }
                    } catch (URISyntaxException e) {
                        Timber.e(e);
                        Toast.makeText(BaseWebActivity.this, FragmentFactory.getString(6058), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }

                // Store links are handed to the system
                String host = Uri.parse(url).getHost();
                // Store-host links open in a new task through ACTION_VIEW rather than inside the
                // WebView.
                if (host != null && (host.toLowerCase().equals("play.google.com") || host.toLowerCase().equals("market.android.com"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // A null intent means IntentResolver has no in-app target, so the WebView loads
                // the URL itself.
                Intent urlIntent = IntentResolver.resolve(url, BaseWebActivity.this, false, null);

                if (urlIntent == null) {
                    return false;
                } else {
                    // The extra tells the started activity to animate its exit.
                    urlIntent.putExtra("animate_exit", true);
                    startActivity(urlIntent);
                    overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    return true;
                }
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden once the page finishes; the next onPageStarted shows it again.
                getProgressBar().setVisibility(View.GONE);
            }
        };

        webView.setWebViewClient(webViewClient);
    }

    private void openPdf(String url) {
        File dir = getDir(getStorageDirName(), Context.MODE_PRIVATE);
        // getName keeps only the final name even if the path segment carries directory parts.
        File file = new File(dir, new File(Uri.parse(url).getLastPathSegment()).getName());
        File secondCopy = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), file.getName());

        if(file.exists()) {
            // Without write permission the copy waits; request code 1 brings control back through
            // onRequestPermissionsResult, which calls openPdf(pdfLink) again.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestWritePermission();
            }else {

                // The external copy is made only once and reused on later opens.
                if(!secondCopy.exists()) {
                    try {
                        try (final Source source = Okio.source(file);
                             final BufferedSink sink =
                                     Okio.buffer(Okio.sink(secondCopy))) {
                            sink.writeAll(source);
                        }
                    } catch (IOException e) {
                        Timber.e(e);
                        // A partly written copy is deleted so the existence check above does not
                        // reuse a broken file next time.
                        secondCopy.delete();
                        Toast.makeText(BaseWebActivity.this, "\uD83D\uDE11 \uD83D\uDE11", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // the viewer reads the copy through the app's file provider, since a file:// URI can't leave the app
                intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", secondCopy), "application/pdf");
                // Lets the viewer read the content URI granted through the file provider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.e(e);
                    Toast.makeText(BaseWebActivity.this, "\uD83D\uDE11 \uD83D\uDE11", Toast.LENGTH_LONG).show();

                }
            }
        }else{
            // No stored copy exists, so the original URL is handed to a PDF viewer.
            openPdfExternally(url);
        }
    }

    /**
     * Opens the raw URL with the PDF type; with no matching app the error is logged and a short
     * toast shown.
     */
    private void openPdfExternally(String url) {
        Uri path = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");

        try {
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
            Toast.makeText(BaseWebActivity.this, "\uD83D\uDE11 \uD83D\uDE11", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same rationale flow as for downloads, but with request code 1, so the grant reopens the PDF
     * instead of starting a download.
     */
    private void requestWritePermission() {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an expanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.

            Snackbar.make(parentCoordinatorLayout, FragmentFactory.getString(6472), Snackbar.LENGTH_INDEFINITE)
                    .setAction(FragmentFactory.getString(6474),
                            this::retryPermissionRequest)
                    .setActionTextColor(AppDataStore.getInstance().getColor("ThemeColor"))
                    .show();

        } else {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Snackbar action that repeats the write-permission request with code 1.
     */
    private void retryPermissionRequest(View view) {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }

    /**
     * Code 1 belongs to the PDF copy and 1313 to downloads; any other code goes to the superclass.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(requestCode == 1){
            // One permission was requested, so success needs exactly one granted result; an empty
            // array from an interrupted request counts as denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPdf(pdfLink);
            } else {

                // On denial the Snackbar action falls back to retryPdfOpen, which needs no
                // permission.
                Snackbar.make(parentCoordinatorLayout, FragmentFactory.getString(6473), Snackbar.LENGTH_LONG).setAction(
                        FragmentFactory.getString(6519), this::retryPdfOpen).setActionTextColor(Color.WHITE).show();
            }
        }else if(requestCode == 1313){
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // downloadRequest was built by the startDownload call that asked for this
                // permission.
                startDownloadManager();
            } else {
                Toast.makeText(BaseWebActivity.this, FragmentFactory.getString(6473), Toast.LENGTH_SHORT).show();
                // A refused download closes the screen, just as a started one does.
                finish();
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Skips the stored copy and opens pdfLink in an external viewer.
     */
    private void retryPdfOpen(View view) {
        openPdfExternally(pdfLink);
    }

    /**
     * Third-party cookies are set per WebView and only from Lollipop on; file-scheme cookies are a
     * static, process-wide setting.
     */
    protected void setAcceptCookies(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
        }

        CookieManager.setAcceptFileSchemeCookies(accept);
    }

    /**
     * Names the photo JPEG_ followed by a yyyyMMdd_HHmmss stamp, an underscore and the random
     * digits createTempFile adds, with .jpg, in the public Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    private void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    private String getCameraPhotoPath() {
        return cameraPhotoPath;
    }

    private void setCameraPhotoPath(String cameraPhotoPath) {
        this.cameraPhotoPath = cameraPhotoPath;
    }

    /**
     * The extension is taken from the last dot inclusive and matched case-sensitively, so
     * report.final.xlsx gives .xlsx, A.PDF gives null, and a name with no dot is compared whole
     * and gives null.
     */
    private String getMimeType(String fileUrl) {
        String type = null;
        String extension = fileUrl.substring(Math.max(fileUrl.lastIndexOf("."), 0));
        switch (extension) {
            case ".docx":
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case ".doc":
                type = "application/msword";
                break;
            case ".xlsx":
                type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                break;
            case ".xls":
            case ".xlt":
                type = "application/vnd.ms-excel";
                break;
            case ".rtf":
                type = "application/rtf";
                break;
            case ".ppt":
                type = "application/vnd.ms-powerpoint";
                break;
            case ".pptx":
                type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                break;
            case ".pdf":
                type = "application/pdf";
                break;
            case ".swf":
                type = "application/vnd.adobe.flash-movie";
                break;
            case ".txt":
                type = "text/plain";
                break;
            case ".gif":
                type = "image/gif";
                break;
            case ".tif":
                type = "image/tiff";
                break;
            case ".jpg":
            case ".jpeg":
                type = "image/jpeg";
                break;
            case ".png":
                type = "image/png";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Expects downloadRequest to be set; it enqueues the request and then finishes the activity,
     * so the page closes once the download starts.
     */
    private void startDownloadManager() {
        Toast.makeText(this, "Download started. Check notification screen.",
                Toast.LENGTH_SHORT).show();
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Makes the download show in the system downloads list as well as in the notification.
        downloadRequest.setVisibleInDownloadsUi(true);
        manager.enqueue(downloadRequest);
        finish();
    }


}
