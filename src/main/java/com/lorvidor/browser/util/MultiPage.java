/*
 * Enumerates news categories, each with a position and a key string. Constants are declared in
 * position order, so getPage indexes values() directly and getPageNames returns the constant names
 * in that same order.
 */
package com.lorvidor.browser.util;

/**
 * 多页分类，每项含位置与键名
 */
public enum MultiPage
{
	头条(0, "toutiao"), 社会(1, "shehui"), 娱乐(2, "yule"), 体育(3, "tiyu"), 时尚(4, "shishang"), 国内(5, "guonei"), 国际(6, "guoji"), 汽车(7, "qiche"), 军事(8, "junshi"), 科技(9, "keji"), 财经(10, "caijing"), 游戏(11, "youxi"), 笑话(12, "xiaohua"), 健康(13, "jiankang");

	private int position;
	private String key;

	private MultiPage(int position, String key)
	{
		this.position = position;
		this.key = key;
	}

	public static MultiPage getPage(int position)
	{
		// Positions outside 0 to 13 throw ArrayIndexOutOfBoundsException.
		return MultiPage.values()[position];
	}

	public static String[] getPageNames()
	{
		MultiPage[] multiPages = MultiPage.values();

		String[] result = new String[multiPages.length];

		for (int i = 0; i < multiPages.length; i++)
			result[i] = multiPages[i].name();

		return result;
	}

	public static int size()
	{
		return MultiPage.values().length;
	}

	public String getKey()
	{
		return this.key;
	}

	public int getPosition()
	{
		return this.position;
	}
}
