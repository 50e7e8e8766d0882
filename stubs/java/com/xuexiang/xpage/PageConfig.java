// Stand-in for XPage's page registry (com.xuexiang.xpage, not served): the app registers its @Page classes here at start, in place of the annotation processor.
package com.xuexiang.xpage;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.base.XPageFragment;

import java.util.HashMap;
import java.util.Map;

public final class PageConfig {

    private static final PageConfig sInstance = new PageConfig();

    private final Map<String, Class<? extends XPageFragment>> mPages = new HashMap<>();

    private PageConfig() {
    }

    public static PageConfig getInstance() {
        return sInstance;
    }

    /**
     * Registers page classes (each an XPageFragment) under their @Page name.
     */
    public synchronized PageConfig registerPages(Class<?>... pages) {
        for (Class<?> page : pages) {
            if (!XPageFragment.class.isAssignableFrom(page)) {
                throw new IllegalArgumentException(page.getName() + " is not an XPageFragment");
            }
            mPages.put(getPageName(page), page.asSubclass(XPageFragment.class));
        }
        return this;
    }

    public synchronized boolean isRegistered(Class<?> page) {
        return mPages.get(getPageName(page)) == page;
    }

    /**
     * The registered page class of that name, or null.
     */
    public synchronized Class<? extends XPageFragment> getPageClass(String name) {
        return mPages.get(name);
    }

    /**
     * The @Page name of a class, or its simple name when it has none.
     */
    public static String getPageName(Class<?> page) {
        Page annotation = page.getAnnotation(Page.class);
        return annotation != null && annotation.name().length() > 0 ? annotation.name() : page.getSimpleName();
    }
}
