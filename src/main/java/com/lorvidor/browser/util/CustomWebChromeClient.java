/*
 * Handles WebView page-chrome events for the browser's tabs by forwarding them to the MainActivity
 * held in activity. A request to open a new window creates a new tab and hands its WebView back to
 * the page. JavaScript alert, confirm and prompt calls are shown as native dialogs whose buttons
 * resolve the waiting JsResult. Progress, title and favicon events update the activity's progress
 * bar, URL text, history and favicon, and progress display changes apply only when the event comes
 * from the current tab.
 */
package com.lorvidor.browser.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.main.R;

public class CustomWebChromeClient extends WebChromeClient {
    
    public CustomWebChromeClient(MainActivity mainActivity) {
    	activity = mainActivity;
	}

    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		// The WebView read from currentWebView right after createWebViewTab is the one put in the
		// transport; sendToTarget delivers it to the opening page, and returning true reports that
		// a window was created.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		activity.createWebViewTab(activity.webViewFlipper.getDisplayedChild() );
		transport.setWebView( activity.currentWebView.getWebView() );
		activity.updateTabCount();
		resultMsg.sendToTarget();
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
        // Not cancelable, so the only way out is OK, which calls confirm and releases the script
        // waiting on the alert; returning true tells WebView not to show its own dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK confirms, while Cancel and dismissal by back or outside touch both cancel, so the
        // JsResult is resolved on every exit path and the page's confirm() returns false in the
        // cancel cases.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .create()
                .show();
        return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			final JsPromptResult result) {
        // The custom layout holds the prompt message and an input prefilled with the page's
        // default value.
        final View dialogView =
                LayoutInflater.from(activity).inflate(com.lorvidor.main.R.layout.browser_javascript_prompt_dialog, null);
        ((TextView) dialogView.findViewById(com.lorvidor.main.R.id.JavaScriptPromptMessage)).setText(message);
        ((EditText) dialogView.findViewById(com.lorvidor.main.R.id.JavaScriptPromptInput)).setText(defaultValue);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the text at click time, so whatever the user typed is
                                // returned to the page's prompt() call.
                                String userInput =
                                        ((EditText)dialogView.findViewById(com.lorvidor.main.R.id.JavaScriptPromptInput))
                                                .getText().toString();
                                result.confirm(userInput);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
	}

    public void onProgressChanged(WebView view, int newProgress) {
        // Events from background tabs are ignored so they don't drive the shared progress bar and
        // URL text.
        if ( view != activity.currentWebView.getWebView() )
        	return;
        // While MainActivity.canNavigate is set the bar is hidden, though its progress value is
        // still updated below.
        if ( MainActivity.canNavigate )
			activity.hideProgressBar();
		else
			activity.progressBar.setVisibility( View.VISIBLE );
        activity.progressBar.setProgress(newProgress);
        // At 100 the bar is hidden; at any lower value the URL text shows the page title, else the
        // URL, else a loading message when both are null.
        if (newProgress == 100) {
        	activity.hideProgressBar();
        } else {  		
        	if ( activity.currentWebView.getWebView() == null )
        		return;
        	
	        if ( activity.currentWebView.getWebView().getTitle() == null && activity.currentWebView.getWebView().getUrl() == null )
	    		activity.urlText.setText( "网页加载中..." );
	    	else if ( activity.currentWebView.getWebView().getTitle() != null || activity.currentWebView.getWebView().getUrl() != null ) {
	    		if ( activity.currentWebView.getWebView().getTitle() != null )
	    			activity.urlText.setText( activity.currentWebView.getWebView().getTitle() );
	    		else
	    			activity.urlText.setText( activity.currentWebView.getWebView().getUrl() );
	    	}
        }
    }
    
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // The favicon work runs on a new thread with the page URL, original URL and icon;
        // updateFavicon is called right away without waiting for that thread.
        new Thread(new FaviconUpdaterRunnable(activity, view.getUrl(), view.getOriginalUrl(), icon)).start();
        activity.updateFavicon();
        super.onReceivedIcon(view, icon);
    }
    
    public void onReceivedTitle(WebView view, String title) {
        if ( view == activity.currentWebView.getWebView() )
        	activity.setTitle( title );
        // History is saved and the URL bar refreshed for any tab, whereas the window title changes
        // only for the current tab.
        activity.saveHistoryAsync( title, view.getUrl(), view.getOriginalUrl() );
        activity.updateUrlBar( false );
        super.onReceivedTitle(view, title);
    }

    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

	/**
	 * Set once by the constructor; every callback reaches the current tab and the UI widgets
	 * through it.
	 */
	public MainActivity activity;

}
