/*
 * Intercepts page-loading events for the browser's CustomWebView tabs and routes them to
 * MainActivity. Page start and finish notify both the view and the activity, and load errors
 * switch the failing tab to its error display. HTTP auth and SSL certificate problems are settled
 * through dialogs whose buttons either proceed with or cancel the handler.
 * shouldOverrideUrlLoading diverts app schemes, in-page search actions, phone links and one
 * hit-test type before the WebView loads them.
 */
package com.lorvidor.browser.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lorvidor.browser.activity.MainActivity;
import com.lorvidor.main.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomWebViewClient extends WebViewClient {
	public MainActivity activity;
	public final boolean isAppScheme(String url) {
        if (url.startsWith("vnd.") || url.startsWith("rtsp://")
                || url.startsWith("itms://") || url.startsWith("youku://") || url.startsWith("xlscheme://")
                || url.startsWith("itpc://"))
            return true;
        return false;
    }
	
	public CustomWebViewClient(MainActivity mainActivity) {
		activity = mainActivity;
	}
		
	@Override
	public void onPageFinished(WebView view, String url) {
        ((CustomWebView) view).notifyPageFinished();
		activity.onPageFinished(url);
		// Only the current tab's page end hides the shared progress bar.
		if (view == activity.currentWebView.getWebView())
			activity.hideProgressBar();
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ((CustomWebView)view).notifyPageStarted();
        activity.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}
	 
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Loading is stopped and the view cleared first, then every tab wrapper is checked and the
		// one owning this view shows failingUrl in its error display.
		view.stopLoading();
		view.clearView();
		for (MelonWebView page : activity.webViews) {
			if (page.getWebView() == view) {
				page.showLoadError( failingUrl );
				view.removeAllViews();
			}
		}
	}
			
	/**
	 * Static accessor used by the auth dialog's anonymous listener to reach the enclosing client's
	 * activity.
	 */
	public static MainActivity getActivity(final CustomWebViewClient client) {
		return client.activity;
	}
		
	@Override
	public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
	    // Get the authentication info from the WebView
	    String[] up = null;
	    String username = null;
	    String password = null;
	    // Stored credentials are looked up only when the handler allows it, and a result is used
	    // only if it has exactly two entries.
	    if (handler.useHttpAuthUsernamePassword() && view != null) {
	        up = view.getHttpAuthUsernamePassword(host, realm);
	        if(up != null && up.length == 2) {
	            username = up[0];
	            password = up[1];
	        }
	    }
	   
	    // If the WebView has already fetched the username and password
	    // to use for the url and realm, then send them back to the WebView
	    if (username != null && password != null) {
	        handler.proceed(username, password);
	        return;
	    }
	
	    // Reaching here means username or password is null, so a prefilled field can only come
	    // from a stored pair missing its other half.
	    final View dialogView = LayoutInflater.from(activity).inflate(
	            R.layout.browser_http_authentication_dialog, null);
	    if (username != null) {
	        ((EditText) dialogView.findViewById(R.id.username_edit)).setText(
	                username);
	    }
	    if (password != null) {
	        ((EditText) dialogView.findViewById(R.id.password_edit)).setText(
	                password);
	    }
	
	    Dialog dialog = new AlertDialog.Builder(activity)
	            .setTitle(String.format("Sign in to %1$s - %2$s", host,
	                    realm))
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setView(dialogView)
	            .setPositiveButton("继续",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
		                        String username = ((EditText) dialogView.findViewById(R.id.username_edit))
		                                .getText().toString();
		                        String password = ((EditText) dialogView.findViewById(R.id.password_edit))
		                                .getText().toString();
		                        // The typed pair is passed to the activity's
		                        // setHttpAuthCredentials with the host and realm before the
		                        // handler proceeds with it.
		                        CustomWebViewClient.getActivity(CustomWebViewClient.this).setHttpAuthCredentials(host, realm,
		                                username, password);
		                        // Send the user name and password to the WebView
		                        // handler.
		                        handler.proceed(username, password);
	                        }
	                })
	            .setNegativeButton("取消",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        // Cancel the request
	                        handler.cancel();
	                        }
	                })
	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                // Back-press or outside dismissal also cancels, so the handler is resolved on
	                // every exit from the dialog.
	                public void onCancel(DialogInterface dialog) {
	                    handler.cancel();
	                }
	            }).create();
	    
	    // Forces the soft keyboard open with the dialog; the username field takes focus once it is
	    // shown.
	    dialog.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    dialog.show();
	    dialogView.findViewById(R.id.username_edit).requestFocus();
	}
	
	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
			SslError error) {
		StringBuilder sb = new StringBuilder();
			
        // Flags are checked independently, so a certificate with several problems gets one " - "
        // line for each under the fixed heading.
        sb.append("网站的安全证书存在问题"); 
        sb.append("\n\n"); 
			    if (error.hasError(SslError.SSL_UNTRUSTED)) { 
			        sb.append(" - " + "网站证书没有可信任的发行者");
			        sb.append("\n");
			    } 
			    if (error.hasError(SslError.SSL_IDMISMATCH)) { 
			        sb.append(" - " + "站点名和证书不匹配"); 
			        sb.append("\n");
			    } 
			    if (error.hasError(SslError.SSL_EXPIRED)) { 
			    	sb.append(" - " + "证书已经过期");
			    	sb.append("\n"); 
			    } 
			    if (error.hasError(SslError.SSL_NOTYETVALID)) { 
			    	sb.append(" - " + "证书没有验证");
			    	sb.append("\n"); 
			    } 
		
		
		// The first listener lets the load continue despite the certificate error and the second
		// cancels it; both dismiss the dialog first.
		Util.showConfirmDialog( view.getContext(),
				android.R.drawable.ic_dialog_info,
				"安全警告",
				sb.toString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						handler.proceed(); 
					}
				}, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						handler.cancel(); 				
					}
		});
	}
	
    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Branches are tried in order, and each one returning true keeps the WebView from loading
        // the URL itself.
        if (isAppScheme(url)) {
            activity.openExternalLink(url);
            return true;
        }else if( url.startsWith( "action:search?q=" )) {
    		// The prefix is stripped and the rest used as the search term, so
    		// "action:search?q=cats" searches for "cats" via Util.getSearchUrl.
    		String search = url.replace( "action:search?q=", "" );
    		view.loadUrl( Util.getSearchUrl( view.getContext(), search ) );
    		return true;
    	} else if( url.startsWith( "wtai://wp/mc;" ) || url.startsWith( "tel" ) || url.startsWith( "dc" ))
        {
            String number = url.replace( "action:search?q=", "" );
            // Removes every non-digit, including + and separators, so "tel:010-1234" becomes
            // "0101234"; if no digits remain, the dialer opens with a bare "tel:" URI.
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(number);
            
            number = m.replaceAll("").trim();
            
            if( number != null ) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                activity.startActivity(dial);
            }
            return true;
        }
		else if( view.getHitTestResult() != null && view.getHitTestResult().getType() == 4 ) {
			// A hit-test result of type 4 sends the URL to openExternalView instead of loading it
			// in the tab.
			activity.openExternalView( url );	

			return true;
		}
    	
    	// Returning false lets the WebView load every other URL normally.
    	return false;
	}
}
