/*
 * Produces the game configuration by first trying the file saved from an earlier network fetch in
 * app storage, then falling back to a region-specific JSON asset bundled with the app. Both
 * sources are parsed with Gson into GameConfig, and any read or parse failure becomes null.
 * SdkContext must have its context and region set before this runs, because the asset choice
 * depends on the region.
 */
package com.ads.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

public class GameConfigLoader {

    private static GameConfig loadConfig() {
        GameConfig fromNetworkCache = loadCachedConfig();
        // A cached config is used only when its game list is non-empty; an empty or missing list
        // falls through to the bundled asset.
        if (fromNetworkCache != null) {
            if (fromNetworkCache.getGameLists() != null && fromNetworkCache.getGameLists().size() > 0) {
                return fromNetworkCache;
            }
            Log.d("GameData", "from net file gameList is null");
        }
        String assetFileName;
        // Only "cn" and "oversea" are accepted; any other region, including an unset one, throws
        // instead of returning null.
        if (TextUtils.equals(SdkContext.getRegion(), "cn")) {
            assetFileName = "cmgamesdkinfo.json";
        } else if (TextUtils.equals(SdkContext.getRegion(), "oversea")) {
            assetFileName = "cmgamesdkinfo_ov.json";
        } else {
            throw new RuntimeException("Unknown region:" + SdkContext.getRegion());
        }
        String assetConfigText = AssetReader.readAssetText(SdkContext.getContext(), assetFileName);
        if (TextUtils.isEmpty(assetConfigText)) {
            Log.d("GameData", "assets data not found");
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(assetConfigText, GameConfig.class);
        } catch (Exception e) {
            Log.e("GameData", "parse assets data error", e);
            return null;
        }
    }

    private static GameConfig loadCachedConfig() {
        // Same file name that GameListFetcher writes after a successful fetch.
        String path = PathUtils.withSeparator(FileUtils.getStorageDir(SdkContext.getContext()).getPath()) + "cmgamenetinfo_v2.json";
        String keepInGameFile = FileUtils.readFile(path);
        if (TextUtils.isEmpty(keepInGameFile)) {
            Log.d("GameData", "external data empty");
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(keepInGameFile, GameConfig.class);
        } catch (Exception e) {
            Log.e("GameData", "parse external data error", e);
            return null;
        }
    }

    public static GameConfig loadGameConfig() {
        return loadConfig();
    }

}
