package com.lorvidor.browser.util;

import android.view.View;

/**
 * State of one page: its web view, content and title views, whether it is active or hidden, and
 * its url: the address that failed to load, set by showLoadError.
 */
public class MelonWebView
{

	/**
	 * 记录WebView的相关信息
	 */
	public CustomWebView webView;
	public View contentView, titleView;
	public boolean active, hidden;
	public String url;

	public MelonWebView(View contentView, View titleView, CustomWebView webView, boolean active, boolean hidden)
	{
		this.contentView = contentView;
		this.titleView = titleView;
		this.webView = webView;
		this.active = active;
		this.hidden = hidden;
	}

	public String getUrl()
	{
		return url;
	}

	public CustomWebView getWebView()
	{
		return webView;
	}

	public View getContentView()
	{
		return contentView;
	}

	public View getTitleView()
	{
		return titleView;
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * 记下加载失败的网址（错误页上的刷新按钮重新加载它），并显示错误页。
	 * 错误页在 CustomWebViewClient 停止和清空网页之后才加载。
	 */
	public void showLoadError(String failingUrl)
	{
		setUrl(failingUrl);
		if (webView != null)
		{
			webView.post(new Runnable()
			{
				@Override
				public void run()
				{
					webView.loadUrl("file:///android_asset/errorpage/loaderror.html");
				}
			});
		}
	}

	public void setWebView(CustomWebView webView)
	{
		this.webView = webView;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setContentView(View contentView)
	{
		this.contentView = contentView;
	}

	public void setTitleView(View titleView)
	{
		this.titleView = titleView;
	}

}
