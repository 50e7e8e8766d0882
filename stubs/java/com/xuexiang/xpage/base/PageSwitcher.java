// Part of the XPage stand-in (com.xuexiang.xpage, not served): opens, switches and pops XPageFragment pages in the host activity's page container.
package com.xuexiang.xpage.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.xuexiang.xpage.PageConfig;

import java.util.List;

/**
 * A page is added on top of the visible one (which is hidden, so it keeps its state) under a unique tag, which is
 * also its back stack entry. Each step runs posted on the main thread and executes at once, so the next step sees
 * its outcome. Pages switch without animation.
 */
public final class PageSwitcher {

    private static int sSequence;

    private PageSwitcher() {
    }

    /**
     * Opens a page from a fragment; with requestCode >= 0 the fragment gets the page's result when it is popped.
     */
    public static Fragment open(Fragment from, Class<? extends XPageFragment> pageClass, Bundle args,
                                boolean addToBackStack, int requestCode) {
        XPageFragment page = open(from.requireActivity(), pageClass, args, addToBackStack);
        if (requestCode >= 0) {
            page.mRequester = from;
            page.mRequestCode = requestCode;
        }
        return page;
    }

    /**
     * Opens a page into the activity's page container.
     */
    public static XPageFragment open(FragmentActivity activity, Class<? extends XPageFragment> pageClass, Bundle args,
                                     boolean addToBackStack) {
        XPageFragment page = newPage(activity, pageClass, args);
        String tag = page.m() + "#" + (++sSequence);
        int containerId = containerId(activity);
        post(activity, fm -> {
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment shown = shownPage(fm, containerId);
            if (shown != null) {
                // a covered page leaves the resumed state; popping the new page resumes it again
                transaction.hide(shown).setMaxLifecycle(shown, Lifecycle.State.STARTED);
            }
            transaction.add(containerId, page, tag);
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            transaction.commitAllowingStateLoss();
        });
        return page;
    }

    /**
     * Shows the page of that class already in the container (hiding the others), or adds it; no back stack entry.
     */
    public static void switchTo(FragmentActivity activity, Class<? extends XPageFragment> pageClass, Bundle args) {
        int containerId = containerId(activity);
        post(activity, fm -> {
            Fragment target = null;
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment fragment : fm.getFragments()) {
                if (fragment.getId() != containerId) {
                    continue;
                }
                if (target == null && fragment.getClass() == pageClass) {
                    target = fragment;
                } else if (!fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }
            if (target != null) {
                transaction.show(target).setMaxLifecycle(target, Lifecycle.State.RESUMED);
            } else {
                XPageFragment page = newPage(activity, pageClass, args);
                transaction.add(containerId, page, page.m() + "#" + (++sSequence));
            }
            transaction.commitAllowingStateLoss();
        });
    }

    /**
     * Pops the page and those above it, then hands its result to the page that opened it for one. The first page
     * (or one outside the back stack) closes its activity.
     */
    static void pop(XPageFragment page) {
        FragmentActivity activity = page.getActivity();
        if (activity == null) {
            return;
        }
        post(activity, fm -> {
            if (!page.isAdded()) {
                return;
            }
            FragmentManager pageManager = page.getParentFragmentManager();
            if (pageManager.isStateSaved()) {
                return;
            }
            if (backStackIndex(pageManager, page.getTag()) > 0) {
                pageManager.popBackStackImmediate(page.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                activity.finish();
            }
            Fragment requester = page.mRequester;
            page.mRequester = null;
            if (requester instanceof XPageFragment && requester.isAdded()) {
                ((XPageFragment) requester).D(page.mRequestCode, page.mResultCode, page.mResultData);
            } else if (requester != null && requester.isAdded()) {
                requester.onActivityResult(page.mRequestCode, page.mResultCode, page.mResultData);
            }
        });
    }

    /**
     * Pops every page above the first one.
     */
    static void popToFirst(XPageFragment page) {
        FragmentActivity activity = page.getActivity();
        if (activity == null) {
            return;
        }
        post(activity, fm -> {
            if (!fm.isStateSaved() && fm.getBackStackEntryCount() > 1) {
                fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getName(), 0);
            }
        });
    }

    /**
     * The page on top of the back stack, else the last shown page of the container.
     */
    static XPageFragment topPage(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        Fragment top = count > 0 ? fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName())
                : shownPage(fm, containerId(activity));
        return top instanceof XPageFragment ? (XPageFragment) top : null;
    }

    private static XPageFragment newPage(FragmentActivity activity, Class<? extends XPageFragment> pageClass, Bundle args) {
        if (!PageConfig.getInstance().isRegistered(pageClass)) {
            throw new IllegalStateException("Page " + pageClass.getName()
                    + " is not registered: call PageConfig.getInstance().registerPages(...) at start");
        }
        XPageFragment page = (XPageFragment) activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), pageClass.getName());
        page.setArguments(args != null ? args : new Bundle());
        page.mOpenedAsPage = true;
        return page;
    }

    private static int containerId(FragmentActivity activity) {
        return activity instanceof XPageActivity ? ((XPageActivity) activity).getContainerId() : android.R.id.content;
    }

    private static Fragment shownPage(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.getId() == containerId && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private static int backStackIndex(FragmentManager fm, String tag) {
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(fm.getBackStackEntryAt(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    private interface Step {
        void run(FragmentManager fm);
    }

    private static void post(FragmentActivity activity, Step step) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.isDestroyed()) {
                return;
            }
            step.run(fm);
            fm.executePendingTransactions();
        });
    }
}
