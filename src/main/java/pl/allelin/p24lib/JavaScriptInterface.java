/*
 * Bridge that page JavaScript calls with HTML: processHtml stores the string in html and posts a
 * HtmlLoadedRunnable to the Handler bound to the constructing thread's Looper.
 */
package pl.allelin.p24lib;

import android.os.Handler;
import android.webkit.JavascriptInterface;

class JavaScriptInterface
{
	final TransferActivity activity;
	
	String html;
	
	private Handler handler;
	private Runnable onHtmlLoaded;
	
	JavaScriptInterface(TransferActivity activity)
	{
		this.activity = activity;
		
		handler = new Handler();
		onHtmlLoaded = new HtmlLoadedRunnable(this);
	}
	
	@JavascriptInterface
	public void processHtml(String html)
	{
		this.html = html;
		
        handler.post(onHtmlLoaded);
	}
}
