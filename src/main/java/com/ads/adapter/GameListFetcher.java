/*
 * Requests the game list from the server and, when the reply carries a non-empty list, merges it
 * with the locally held list, then publishes and saves the result. The merge keeps the local
 * entries and only copies each matching network entry's H5Game onto them by game id. The result is
 * flagged as from network, passed to GameCache, announced on the default EventBus with a string
 * event, and written as JSON to the storage file that GameConfigLoader reads first on the next
 * load.
 */
package com.ads.adapter;

import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

public class GameListFetcher {

    public static void fetchGameList() {
        NetworkClient.newRequest()
                .withUrl(Urls.gameListUrl)
                .send(new JsonCallback<GameConfigResponse>(GameConfigResponse.class) {
                    @Override
                    public void onSuccess(GameConfigResponse response) {
                        Log.i("FunnyGameRequest", "get game list back");
                        if (response.getGameConfig() != null &&
                                response.getGameConfig().getGameLists() != null &&
                                response.getGameConfig().getGameLists().size() > 0) {
                            Log.i("FunnyGameRequest", "get game list " + response.getGameConfig().getGameLists());
                            List<GameInfo2> localList = GameListManager.getLocalGameList();
                            // With no local list, the network list is kept as received; otherwise
                            // the local list replaces it, so network-only entries are dropped and
                            // unmatched local entries keep their old H5Game.
                            if (localList != null) {
                                for (GameInfo2 g : localList) {
                                    for (GameInfo2 n : response.getGameConfig().getGameLists()) {
                                        // If several network entries share an id, the last one's
                                        // H5Game wins.
                                        if (n.getGameId().equals(g.getGameId())) {
                                            g.setH5Game(n.getH5Game());
                                        }
                                    }
                                }
                                response.getGameConfig().setGameLists(localList);
                            }
                            response.getGameConfig().setFromNetwork(true);
                            GameCache.save(response.getGameConfig());
                            org.greenrobot.eventbus.EventBus.getDefault().post("BaoQuGameListUpdate");
                            String path = PathUtils.withSeparator(FileUtils.getStorageDir(SdkContext.getContext()).getPath()) +
                                    "cmgamenetinfo_v2.json";
                            FileUtils.writeFile(path, new Gson().toJson(response.getGameConfig()));
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        Log.e("FunnyGameRequest", "get game list failure", e);
                    }
                });
    }

}
