package a2z.Mobile.BaseMultiEvent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of detail screens (e.g. a speaker's biography).
 */
public class DetailWebView2 extends WebView
{
	/**
	 * Only the two-argument constructor exists, the one that layout inflation calls.
	 */
	public DetailWebView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
