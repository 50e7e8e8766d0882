/*
 * Package-private comparator meant for sorting lists of UsageStats.
 */
package com.lorvidor.cleaneveryday.util;

import android.app.usage.UsageStats;

import java.util.Comparator;

/**
 * Orders usage stats by most recent use first.
 */
class RecentUseComparator implements Comparator<UsageStats> {

    @Override
    public int compare(UsageStats lhs, UsageStats rhs) {

        // Comparing directly avoids subtracting two long timestamps into an int. For example,
        // times 200 and 100 give -1, which puts the newer entry first.
        return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1 : (lhs
                .getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : 1;

    }

}
