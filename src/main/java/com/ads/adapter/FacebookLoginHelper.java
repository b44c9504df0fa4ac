/*
 * Wraps the Facebook SDK login so the Me tab gets a stored profile. The single instance registers
 * one callback with LoginManager; login starts the flow, the activity result must be forwarded
 * through handleActivityResult for that callback to fire, and a successful login calls
 * saveProfile, which writes the profile to PrefsStore and passes it to the latest listener set by
 * loadProfile.
 */
package com.ads.adapter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Facebook login for the Me tab. The user who logged in is kept in PrefsStore, so the name and
 * avatar stay after a restart.
 */
public class FacebookLoginHelper {

    /**
     * handleActivityResult routes results through this manager to the callback registered in the
     * constructor.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private Function3<String, String, String, Unit> profileListener;

    /**
     * The login callback is registered here, so it happens once, when holder first creates
     * INSTANCE on the first getInstance call.
     */
    private FacebookLoginHelper() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                saveProfile();
            }

            @Override
            public void onCancel() {
                Logger.debug("FacebookLogin", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.error("FacebookLogin", error.getMessage());
            }
        });
    }

    public static class holder {
        private static final FacebookLoginHelper INSTANCE = new FacebookLoginHelper();

        public static FacebookLoginHelper getInstance() {
            return INSTANCE;
        }
    }

    public boolean isLoggedIn() {
        // A stored id of 0 means no user; saveProfile never stores an id it could not parse.
        return PrefsStore.getInstance().getFacebookId() != 0;
    }

    public String getUserName() {
        return PrefsStore.getInstance().getFacebookName();
    }

    public String getAvatarUrl() {
        return PrefsStore.getInstance().getFacebookAvatar();
    }

    /**
     * The listener gets (user id, name, avatar url) now if a user is logged in, else once a login
     * completes. Only the latest listener is kept.
     */
    public void loadProfile(Function3<String, String, String, Unit> listener) {
        profileListener = listener;
        // A live SDK session wins: the profile is saved again and the listener gets fresh data
        // through saveProfile; otherwise the stored user, if any, is replayed.
        if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
            saveProfile();
        } else if (isLoggedIn()) {
            listener.invoke(String.valueOf(PrefsStore.getInstance().getFacebookId()), getUserName(), getAvatarUrl());
        }
    }

    public void login(Fragment fragment) {
        LoginManager.getInstance().logInWithReadPermissions(fragment, Collections.singletonList("public_profile"));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void saveProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null || TextUtils.isEmpty(profile.getId())) {
            return;
        }
        long id;
        try {
            // An id that is not numeric is logged and dropped, so nothing is saved and the
            // listener is not called.
            id = Long.parseLong(profile.getId());
        } catch (NumberFormatException e) {
            Logger.error("FacebookLogin", "user id " + profile.getId());
            return;
        }
        String avatar = profile.getProfilePictureUri(200, 200).toString();
        PrefsStore.getInstance().saveFacebookUser(id, profile.getName(), "", avatar);
        // profileListener is null until loadProfile is called, so a login before that only saves
        // the user.
        if (profileListener != null) {
            profileListener.invoke(profile.getId(), profile.getName(), avatar);
        }
    }
}
