/*
 * Holds the process-wide ad configuration as a lazily created singleton. It loads the
 * configuration from a saved JSON file in app storage, or from the bundled asset "data1.json" when
 * no saved file exists. When both exist, loadConfig parses both and keeps whichever has the higher
 * file_version, so a newer bundled file wins over a stale download. getAdConfig never returns
 * null. setAdConfig is how AdConfigUpdater installs a fetched config, and startUpdates hands
 * periodic refreshes to that updater.
 */
package com.zentafen.winner.adlibrary.config;

import android.content.Context;

import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.utils.AssetReader;
import com.zentafen.winner.common.utils.FileUtils;
import com.zentafen.winner.common.utils.GsonUtils;

import java.io.File;

public class AdConfigManager {
    public static AdConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static AdConfigManager INSTANCE = new AdConfigManager();
    }

    /**
     * Volatile so a config swapped in from the updater's callback is seen by readers on other
     * threads; it starts as an empty config so reads before loadConfig get defaults.
     */
    private volatile AdConfigBean.AdConfig adConfig = new AdConfigBean.AdConfig();

    private AdConfigManager() {
    }

    public void startUpdates(Context context) {
        AdConfigUpdater.getInstance().scheduleUpdates(context);
    }

    public void loadConfig(Context context) {
        String jsonStr = FileUtils.readString(new File(context.getFilesDir(), "ad_config.json"));
        // With no saved file, only the bundled asset is used.
        if (jsonStr == null) {
            jsonStr = AssetReader.readAsset("data1.json");
        } else {
            String assetStr = AssetReader.readAsset("data1.json");
            AdConfigBean.AdConfig assetAdConfig = null;
            try {
                // Parsed here only to read its file_version; if parsing throws, adConfig keeps its
                // previous value for the comparison.
                this.adConfig = GsonUtils.fromJson(jsonStr, AdConfigBean.AdConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                assetAdConfig = GsonUtils.fromJson(assetStr, AdConfigBean.AdConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Prefer the bundled config when it is newer than the saved one
            if (assetAdConfig != null && adConfig != null) {
                if (assetAdConfig.file_version > adConfig.file_version) {
                    jsonStr = assetStr;
                }
            }
        }
        try {
            // Re-parses the chosen text; on failure the last successfully parsed value stays in
            // place.
            this.adConfig = GsonUtils.fromJson(jsonStr, AdConfigBean.AdConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdConfigBean.AdConfig getAdConfig() {
        // Covers setAdConfig(null) or a parse that yielded null, so callers can read fields
        // without a null check.
        if (adConfig == null) {
            return new AdConfigBean.AdConfig();
        } else {
            return adConfig;
        }
    }

    public void setAdConfig(AdConfigBean.AdConfig adConfig) {
        this.adConfig = adConfig;
    }
}
