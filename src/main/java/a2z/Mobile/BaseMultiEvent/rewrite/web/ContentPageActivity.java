package a2z.Mobile.BaseMultiEvent.rewrite.web;

/**
 * Plain web page: shows the "url" extra under its "title" extra (both read by BaseWebActivity).
 */
public class ContentPageActivity extends BaseWebActivity {

    /** Content pages may be pinch-zoomed; the zoom buttons stay hidden. */
    @Override protected void configureHost() {
        // Turns on the WebView's built-in zoom for content pages. Other web screens set their own
        // options.
        webView.getSettings().setBuiltInZoomControls(true);
    }
}
