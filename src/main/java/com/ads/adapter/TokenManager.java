/*
 * Keeps the user's business token and user id, refreshing them from the token endpoint and caching
 * them in Prefs. Reads prefer the in-memory holder from the last successful refresh in this
 * process and otherwise fall back to the cached Prefs values. refreshTokenIfNeeded decides from
 * stored times whether a refresh is due. doRefresh allows one request at a time through an atomic
 * flag and retries up to three times on error, after which retryRefreshIfInvalid can start a new
 * round.
 */
package com.ads.adapter;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenManager {

    private static TokenHolder bizTokenHolder;

    private static final Object lock = new Object();

    public static String getBizToken() {
        // Before any refresh in this process, returns the cached token, or an empty string if none
        // was saved.
        return bizTokenHolder != null ? bizTokenHolder.getToken() : Prefs.getString("key_biz_token_cache", "");
    }

    public static long getUserId() {
        return bizTokenHolder != null ? bizTokenHolder.getUserId() : Prefs.getLong("key_user_id_cache", 0L);
    }

    public static void refreshTokenIfNeeded() {
        if (needsRefresh()) {
            doRefresh();
        }
    }

    // Skips the refresh while less than half of the remaining token lifetime has passed
    private static boolean needsRefresh() {
        long startTime = Prefs.getLong("KEY_LAST_REFRESH_TOKEN_TIME", -1L);
        if (startTime > 0) {
            // The earlier of the two expiry times applies; if either is unset (-1) the minimum is
            // not positive and a refresh is forced.
            long tokenExpireTime = Math.min(Prefs.getLong("key_user_token_expire_time", -1L), Prefs.getLong("cmcp-expire-time", -1L));
            if (tokenExpireTime > 0) {
                // Expiry is in seconds and start time in milliseconds: start 1,000,000 ms and
                // expiry 2,000 s give (2,000,000 - 1,000,000) / 2 = 500,000 ms of skipped
                // refreshes.
                if ((System.currentTimeMillis() - startTime) < (tokenExpireTime * 1000 - startTime) / 2) {
                    Log.d("FunnyGameRequest", "不需要刷新token");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts consecutive failed attempts; reset on success or by retryRefreshIfInvalid.
     */
    private static int retryCount = 0;

    private static final AtomicBoolean refreshing = new AtomicBoolean(false);

    private static void doRefresh() {
        // Only one caller can set the flag, so calls made while a request is pending return
        // without sending.
        if (refreshing.compareAndSet(false, true)) {
            Log.d("FunnyGameRequest", "allin authentication");
            NetworkClient.newRequest()
                    .withUrl(Urls.tokenUrl)
                    .send(new JsonCallback<TokenResponse>(TokenResponse.class) {
                        @Override
                        public void onSuccess(TokenResponse response) {
                            try {
                                saveUser(response);
                                retryCount = 0;
                            } catch (Exception e) {
                                Log.e("FunnyGameRequest", "refresh token success but has error", e);
                            } finally {
                                // Cleared even if saving fails, so a later call can refresh again.
                                refreshing.set(false);
                            }
                        }

                        @Override
                        public void onError(int code, Exception e) {
                            Log.e("FunnyGameRequest", "游客登录失败", e);
                            // Server code 4101004 wipes all cached token data before the retry.
                            if (code == 4101004) {
                                clearToken();
                            }
                            // Must be cleared before the retry, or the recursive doRefresh would
                            // see it set and return.
                            refreshing.set(false);
                            // Failures raise the count from 0 to 3 with a retry each time, so at
                            // most four requests are sent before giving up.
                            if (retryCount < 3) {
                                retryCount++;
                                doRefresh();
                            }
                        }
                    });
        }
    }

    private static void clearToken() {
        Prefs.putString("key_biz_token_cache", "");
        Prefs.putLong("key_user_id_cache", 0L);
        Prefs.putLong("key_user_token_expire_time", -1L);
        Prefs.putString("cmcp", "");
        Prefs.putLong("cmcp-expire-time", -1L);
        // Resetting this to -1 makes needsRefresh return true.
        Prefs.putLong("KEY_LAST_REFRESH_TOKEN_TIME", -1L);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void saveUser(TokenResponse response) {
        // Serializes saves so the holder and the Prefs entries are updated together.
        synchronized (lock) {
            Log.i("FunnyGameRequest", "updating user " + response);
            // With an empty token nothing changes, either in memory or in Prefs.
            if (response.getTokenHolder().getToken().isEmpty()) {
                Log.e("FunnyGameRequest", "更新用户数据失败，token为空");
                return;
            }
            bizTokenHolder = response.getTokenHolder();
            Map<String, String> gameTokenMap;
            Prefs.putString("key_biz_token_cache", response.getTokenHolder().getToken());
            Prefs.putLong("key_user_id_cache", response.getTokenHolder().getUserId());
            Prefs.putLong("key_user_token_expire_time", response.getTokenHolder().getExpireTime());

            // The "cmcp" entry is read as a map of strings with "game_token" and "expire_time";
            // the last refresh time is recorded only when it parses, so without it needsRefresh
            // keeps returning true.
            gameTokenMap = (Map) response.getChannelTokens().get("cmcp");
            if (gameTokenMap != null) {
                try {
                    String gameToken = gameTokenMap.get("game_token");
                    long expireTime = Long.parseLong(gameTokenMap.get("expire_time"));
                    Prefs.putString("cmcp", gameToken);
                    Prefs.putLong("cmcp-expire-time", expireTime);
                    Prefs.putLong("KEY_LAST_REFRESH_TOKEN_TIME", System.currentTimeMillis());
                } catch (NumberFormatException e) {
                    Log.e("FunnyGameRequest", "game token parse error", e);
                }
            }
        }
    }

    public static void retryRefreshIfInvalid() {
        // Acts only once retries are used up and no request is pending, resetting the count for a
        // fresh round of up to four attempts.
        if (!refreshing.get() && retryCount == 3) {
            retryCount = 0;
            Log.d("FunnyGameRequest", "token无效，尝试重新刷新token");
            doRefresh();
        }
    }
}
