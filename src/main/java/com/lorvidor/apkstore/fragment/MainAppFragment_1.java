/*
 * Registers MainAppFragment as its own page named MainAppFragment_1, with no transition animation.
 */
package com.lorvidor.apkstore.fragment;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;

@Page(anim = CoreAnim.none,name = "MainAppFragment_1")
public class MainAppFragment_1 extends MainAppFragment {
}
