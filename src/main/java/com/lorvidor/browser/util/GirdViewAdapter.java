/*
 * Backs a grid of twelve menu buttons with parallel icons, enabled and labels arrays indexed by
 * position. loadItems rebuilds all three from the offline flag, UserPreference flags and the
 * system screen brightness, and the overridden notifyDataSetChanged reruns it before every
 * refresh, so setOffline or a preference change shows on the next redraw. getView reads the arrays
 * for one position.
 */
package com.lorvidor.browser.util;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.main.R;

public class GirdViewAdapter extends BaseAdapter
{

	public Context context;

	public LayoutInflater inflater;

	public int[] icons;

	public String[] labels;

	public boolean offline = false;

	public boolean enabled[];
	
	public int brightness;

	public GirdViewAdapter(Context context)
	{
		this.context = context;

		// Must come before loadItems, which reads preferences.
		UserPreference.init(context);

		inflater = LayoutInflater.from(this.context);

		loadItems();
	}
	
	public void setOffline(boolean offline)
	{
		this.offline = offline;
		notifyDataSetChanged();
	}

	public final void loadItems()
	{
		// 255 is used when the setting is absent, which makes the night mode icon show as pressed.
		brightness = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, 255);
		
		icons = new int[] { R.drawable.browser_menu_no_pic, R.drawable.browser_menu_wuhen, R.drawable.browser_menu_night_mode,
							R.drawable.browser_menu_full_screen, R.drawable.browser_menu_bookmark, R.drawable.browser_menu_collection,
							R.drawable.browser_menu_refresh, R.drawable.browser_menu_share, R.drawable.browser_menu_download,
							R.drawable.browser_menu_clear, R.drawable.browser_menu_setting, R.drawable.browser_menu_exit };

		enabled = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true };

		labels = new String[] { "", "", "", "", "收藏/历史", "添加收藏", "刷新", "分享", "下载管理", "清除痕迹", "基本设置", "退出" };

		// Offline disables collect, refresh and share (positions 5 to 7); the "isCollect" check
		// below can disable collect again even when online.
		if (offline)
		{
			icons[5] = R.drawable.browser_menu_collection_disable;
			icons[6] = R.drawable.browser_menu_refresh_disable;
			icons[7] = R.drawable.browser_menu_share_disable;

			enabled[5] = false;
			enabled[6] = false;
			enabled[7] = false;
		}
		else
		{
			icons[5] = R.drawable.browser_menu_collection;
			icons[6] = R.drawable.browser_menu_refresh;
			icons[7] = R.drawable.browser_menu_share;

			enabled[5] = true;
			enabled[6] = true;
			enabled[7] = true;
		}
		
		//判断当前页面是否已添加收藏
		if(UserPreference.getBoolean("isCollect", false))
		{
			icons[5] = R.drawable.browser_menu_collection_disable;
			enabled[5] = false;
		}
		
		//初始化菜单图标，使其与当前页面状态匹配
		
		//是否加载图片标志位
		if(UserPreference.getBoolean("isEnableImages", true))
		{
			icons[0] = R.drawable.browser_menu_no_pic;
		}
		else
		{
			icons[0] = R.drawable.browser_menu_no_pic_pressed;
		}
		//无痕浏览标志位
		if(UserPreference.getBoolean("isEnableTrace", true))
		{
			icons[1] = R.drawable.browser_menu_wuhen;
		}
		else
		{
			icons[1] = R.drawable.browser_menu_wuhen_pressed;
		}
		//是否全屏模式标志位
		if(UserPreference.getBoolean("isEnableFullscreen", false))
		{
			icons[3] = R.drawable.browser_menu_full_screen_pressed;
		}
		else
		{
			icons[3] = R.drawable.browser_menu_full_screen;
		}
		//夜间模式标志位
		if(brightness==255)
		{
			// Pressed only when brightness is exactly 255; any lower value shows the normal icon.
			icons[2] = R.drawable.browser_menu_night_mode_pressed;
		}
		else
		{
			icons[2] = R.drawable.browser_menu_night_mode;
		}
	}

	public int getCount()
	{
		return icons.length;
	}

	public Object getItem(int position)
	{
		return icons[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view is inflated on every call and convertView is ignored, so nothing from an
		// earlier item carries over.
		View view = inflater.inflate(R.layout.browser_imagebutton, null);
		ImageView icon = (ImageView) view.findViewById(R.id.ImgBtnImg);
		TextView label = (TextView) view.findViewById(R.id.ImgBtnText);

		icon.setBackgroundResource(icons[position]);
		label.setText(labels[position]);

		// Only enabled items get black label text; disabled ones keep the layout's text color.
		if (enabled[position])
		{
			view.setEnabled(true);
			label.setTextColor(Color.parseColor("#FF000000"));
		}
		else
		{
			view.setEnabled(false);
		}

		return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Arrays are rebuilt before observers are told, so getView sees the new state.
		loadItems();
		super.notifyDataSetChanged();
	}
	
	

}
