/*
 * Holds per-placement loading state for ads: request and show timestamps, a state code where 0
 * means idle, retry and priority counters, and batches of loaded containers.
 */
package com.zentafen.winner.adlibrary.internal;

import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.AdLoadListener;
import com.zentafen.winner.adlibrary.AdSize;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {
    static class AdBatch {
        List<Integer> indexes = new ArrayList<>();
        long timestamp = 0;
        AdContainer[] ads;
        int filled = 0;

        AdBatch(int size) {
            ads = new AdContainer[size];
        }

        /**
         * Compares against the index list, not the ads array length, so a batch counts as full
         * once filled equals the number of indexes it was given.
         */
        boolean isFull() {
            return indexes.size() == filled;
        }
    }

    long lastRequestTime = 0;
    long lastShowTime = 0;
    public AdSize callback;
    public AdLoadListener listener;
    public int state = 1;
    int lastIndex = -1;
    int priorityLimit = 9999;
    int retryCount = 0;

    AdBatch[] batches;
    AdContainer currentAd;

    boolean isIdle() {
        return state == 0;
    }
}
