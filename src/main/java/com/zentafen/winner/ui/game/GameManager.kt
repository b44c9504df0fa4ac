/*
 * Downloads, unpacks and opens HTML games kept under filesDir/games, then starts
 * AppWebViewActivity with either the local index.html or a remote URL. launchGame is the entry
 * point: it marks the active game and its progress, then calls updateAndLoadGame. That method
 * first makes sure the shared archive game_libs.lgp exists through downloadGameLibrary. If the
 * config version is newer than the one in info.json, it then fetches and unzips the game package
 * through downloadGameFromNetwork. preloadGame runs the same two stages silently, and clearAll
 * resets the shared state held in the fields below.
 */
package com.zentafen.winner.ui.game

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ads.adapter.Scheduler
import com.google.gson.Gson
import com.zentafen.winner.common.bean.GameInfo
import com.zentafen.winner.common.bean.HomeConfigBean
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.common.http.DownloadRequest.DownloadListener
import com.zentafen.winner.common.utils.IoUtils
import com.zentafen.winner.common.utils.Logger
import com.zentafen.winner.common.utils.PrefsStore
import com.zentafen.winner.config.ConfigConstants
import com.zentafen.winner.config.ConfigManager
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader

object GameManager {
    private const val TAG = "GameManager"

    private val gson = Gson()
    /**
     * Keyed by game id; a key is present only while a launch of that game is under way, and its
     * value is the last reported percent from 0 to 100.
     */
    private val downloadProgress = mutableMapOf<String, Int>()
    /**
     * Game id whose launch is currently shown to the user; an empty string means none, and it is
     * reset after the launch succeeds or fails.
     */
    private var currentGameId: String = ""

    /**
     * Keyed by package URL. A later request for the same URL overwrites the entry, so callbacks go
     * to the newest listener. The entry is removed once the download succeeds or fails.
     */
    private val downloadListeners = LinkedHashMap<String, DownloadListener>()
    /**
     * A non-empty set means a library download is in flight; every member is notified of its
     * result, then the set is cleared.
     */
    private val pendingLibListeners = LinkedHashSet<DownloadListener>()

    /**
     * Callbacks for launchGame; updateAndLoadGame delivers each of them through Scheduler.runOnUi.
     */
    interface GameLaunchListener {
        fun onProgress(progress: Int)
        fun onSuccess(indexUri: String)
        fun onError(throwable: Throwable)
    }

    /**
     * Downloads already running are not stopped, but their later callbacks find no listener in the
     * cleared map and set.
     */
    fun clearAll() {
        currentGameId = ""
        downloadProgress.clear()
        downloadListeners.clear()
        pendingLibListeners.clear()
    }

    /**
     * True while a launch of this game has started and not finished, and the game is still the
     * active one.
     */
    fun isGameReady(config: HomeConfigBean.HomeConfig): Boolean {
        return downloadProgress.containsKey(config.game_id) && currentGameId == config.game_id
    }

    /**
     * Returns 0 when no launch of the game is in progress.
     */
    fun getGameProgress(config: HomeConfigBean.HomeConfig): Int {
        return downloadProgress[config.game_id] ?: 0
    }

    fun preloadGame(context: Context, config: HomeConfigBean.HomeConfig) {
        // Skips when a package download for this URL is already registered, so a preload never
        // starts a second download of the same file.
        if (downloadListeners.containsKey(config.pkg_url)) {
            return
        }
        Scheduler.execute {
            downloadGameLibrary(context, object : DownloadListener {
                override fun onProgress(progress: Int) {
                }

                override fun onSuccess() {
                    var gameInfo = readLocalGameInfo(context, config.game_id)
                    // Fetches only when the config version is strictly newer; a missing or
                    // unreadable info.json yields a default GameInfo to compare against.
                    if (config.version > gameInfo.version) {
                        val pkgUrl = config.pkg_url
                        if (!pkgUrl.isNullOrEmpty()) {
                            Logger.debug(TAG, "开始预加载" + config.game_id)
                            downloadGameFromNetwork(context, pkgUrl, config.game_id, object :
                                DownloadListener {
                                override fun onProgress(progress: Int) {
                                }

                                override fun onSuccess() {
                                    gameInfo = readLocalGameInfo(context, config.game_id)
                                    // Stamps info.json with the config's id and version, so the
                                    // next comparison at the version check sees the package as
                                    // current.
                                    if (gameInfo.version != config.version) {
                                        gameInfo.game_id = config.game_id
                                        gameInfo.version = config.version
                                        saveLocalGameInfo(context, gameInfo)
                                    }
                                }

                                override fun onError(throwable: Throwable) {
                                }
                            })
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                }
            })
        }
    }

    fun updateAndLoadGame(
        context: Context,
        config: HomeConfigBean.HomeConfig,
        listener: GameLaunchListener
    ) {
        Scheduler.execute {
            // Read before the library stage, so the comparison uses the version installed before
            // any update.
            var gameInfo = readLocalGameInfo(context, config.game_id)
            downloadGameLibrary(context, object : DownloadListener {
                override fun onProgress(progress: Int) {
                    Scheduler.runOnUi {
                        // Library progress fills 0–20% of the bar; for example, 50 becomes 10.
                        listener.onProgress((progress * 0.2f).toInt())
                    }
                }

                override fun onSuccess() {
                    if (config.version > gameInfo.version) {
                        val pkgUrl = config.pkg_url
                        if (!pkgUrl.isNullOrEmpty()) {
                            Scheduler.runOnUi {
                                listener.onProgress(20)
                            }
                            Logger.debug(TAG, "下载并更新游戏" + config.game_id)
                            downloadGameFromNetwork(context, pkgUrl, config.game_id, object :
                                DownloadListener {
                                override fun onProgress(progress: Int) {
                                    Scheduler.runOnUi {
                                        // Package progress fills the remaining 20–100%; for
                                        // example, 50 becomes 40 + 20 = 60.
                                        listener.onProgress((progress * 0.8f).toInt() + 20)
                                    }
                                }

                                override fun onSuccess() {
                                    gameInfo = readLocalGameInfo(context, config.game_id)
                                    if (gameInfo.version != config.version) {
                                        gameInfo.game_id = config.game_id
                                        gameInfo.version = config.version
                                        saveLocalGameInfo(context, gameInfo)
                                    }
                                    val localIndexUri = getLocalIndexUri(context, config.game_id)

                                    Scheduler.runOnUi {
                                        listener.onSuccess(localIndexUri)
                                    }
                                }

                                override fun onError(throwable: Throwable) {
                                    Scheduler.runOnUi {
                                        listener.onError(throwable)
                                    }
                                }
                            })
                            // Without this return, control would fall through to the
                            // already-current path and call onSuccess a second time.
                            return
                        }
                    }
                    // Reached when the stored version is not older or pkg_url is empty; the bar
                    // jumps straight to 100.
                    Scheduler.runOnUi {
                        listener.onProgress(100)
                    }

                    // 检查是否已经解压
                    val gamesDir = File(context.filesDir, "games")
                    val gameDir = File(gamesDir, config.game_id)
                    val libsDir = File(gameDir, "libs")
                    val libsArchive = File(context.filesDir, "game_libs.lgp")
                    // Unpacks the shared library into this game only when its libs folder is
                    // absent; an existing folder's contents are not checked.
                    if (!libsDir.exists()) {
                        Logger.debug(TAG, "解压游戏库" + config.game_id)
                        IoUtils.unzip(
                            libsArchive.inputStream(), libsDir
                        )
                    }

                    // May be an empty string if index.html is absent; launchGame reports that case
                    // as a FileNotFoundException.
                    val localIndexUri = getLocalIndexUri(context, config.game_id)
                    Scheduler.runOnUi {
                        listener.onSuccess(localIndexUri)
                    }
                }

                override fun onError(throwable: Throwable) {
                    Scheduler.runOnUi {
                        listener.onError(throwable)
                    }
                }
            })
        }
    }

    fun launchGame(
        context: Context,
        config: HomeConfigBean.HomeConfig,
        listener: GameLaunchListener?
    ) {
        // Disabled configs are ignored without any callback to the listener.
        if (!config.enable) {
            return
        }

        Logger.debug(TAG, "准备启动游戏" + config.game_id + config.pkg_url)
        // A repeated request for the game that is already active is dropped.
        if (currentGameId == config.game_id) {
            return
        }
        currentGameId = config.game_id
        // A download started by an earlier call is still running. Making this game active again
        // lets that call's callbacks act on it. They report to the listener passed with that
        // earlier call, not to this one.
        if (downloadProgress.containsKey(config.game_id)) {
            return
        } else {
            downloadProgress[config.game_id] = 0
        }

        // A positive version plus a package URL means a locally stored package is used; otherwise
        // config.url is opened directly.
        if (config.version > 0 && !config.pkg_url.isNullOrEmpty()) {
            Logger.debug(TAG, "下载并启动游戏" + config.game_id)
            updateAndLoadGame(context, config, object : GameLaunchListener {
                override fun onProgress(progress: Int) {
                    Logger.debug(TAG, config.game_id + "下载进度: " + progress)
                    // Progress is always recorded, but it reaches the caller only while this game
                    // is still the active one.
                    if (currentGameId == config.game_id) {
                        listener?.onProgress(progress)
                    }
                    downloadProgress[config.game_id] = progress
                }

                override fun onSuccess(indexUri: String) {
                    Logger.debug(TAG, "下载完成" + config.game_id)
                    // Removing the entry lets a later launch start fresh and makes isGameReady
                    // false.
                    downloadProgress.remove(config.game_id)
                    // An empty URI means no index.html was found after the update.
                    if (indexUri.isEmpty()) {
                        if (config.game_id == currentGameId) {
                            listener?.onError(FileNotFoundException("index.html"))
                            currentGameId = ""
                        }
                        return
                    }
                    // If another game became active meanwhile, this finished game is not opened.
                    if (config.game_id == currentGameId) {
                        listener?.onSuccess(indexUri)
                        currentGameId = ""
                        Logger.debug(TAG, indexUri)
                        startGameActivity(context, indexUri, config.game_id, "landscape" == config.orientation)
                    }
                }

                override fun onError(throwable: Throwable) {
                    Logger.error(TAG, "下载错误" + config.game_id, throwable)
                    if (currentGameId == config.game_id) {
                        listener?.onError(throwable)
                        currentGameId = ""
                    }
                    downloadProgress.remove(config.game_id)
                }
            })
        } else {
            // Direct path: no files are involved, and onSuccess receives an empty string.
            Logger.debug(TAG, "直接进入游戏")
            downloadProgress.remove(config.game_id)
            currentGameId = ""
            listener?.onSuccess("")
            startGameActivity(context, config.url, config.game_id, "landscape" == config.orientation)
        }
    }

    /**
     * Returns a file URI string for games/<gameId>/index.html, or an empty string if that file is
     * absent; the games folder is created as a side effect.
     */
    private fun getLocalIndexUri(context: Context, gameId: String): String {
        Logger.debug(TAG, "从本地加载游戏")
        val gamesLocalDir = File(context.filesDir, "games")
        // 检查本地是否有该游戏的文件夹
        if (!gamesLocalDir.exists()) {
            gamesLocalDir.mkdir()
        }
        val localUri = File(gamesLocalDir, "$gameId/index.html")
        if (!localUri.exists()) {
            return ""
        }
        return Uri.fromFile(localUri)?.toString() ?: ""
    }

    private fun downloadGameFromNetwork(
        context: Context,
        url: String,
        gameId: String,
        listener: DownloadListener
    ) {
        // If this URL is already downloading, only the listener is swapped. The running download
        // looks up the map on every callback, so it reports to the new listener.
        synchronized(downloadListeners) {
            if (downloadListeners.containsKey(url)) {
                downloadListeners[url] = listener
                return
            }
            Logger.debug(TAG, "从网络下载游戏$gameId")
            downloadListeners[url] = listener
        }
        // The package is saved as <gameId>.lgp in cacheDir; it is deleted only when the download
        // fails.
        val gamePkgFile = File(context.cacheDir, gameId + ".lgp")
        val libsArchive = File(context.filesDir, "game_libs.lgp")
        ApiClient.getInstance().download(url).start(gamePkgFile.absolutePath, object : DownloadListener {
            override fun onProgress(progress: Int) {
                val listenerRef = downloadListeners[url]
                // The scale is 1.0 when the library archive already exists and 0.8 otherwise; for
                // example, 50 becomes 40 without the archive.
                listenerRef?.onProgress((progress * if (libsArchive.exists()) 1.0f else 0.8f).toInt())
            }

            override fun onSuccess() {
                // 解压文件
                val gamesDir = File(context.filesDir, "games")
                // 检查本地是否有该游戏的文件夹
                if (!gamesDir.exists()) {
                    gamesDir.mkdir()
                }

                try {
                    val gameDir = File(gamesDir, gameId)
                    IoUtils.unzip(
                        gamePkgFile.inputStream(), gameDir
                    )

                    val libsDir = File(gameDir, "libs")
                    // A game whose libs folder already has entries succeeds without unpacking the
                    // shared library again.
                    if (libsDir.exists() && libsDir.list().isNotEmpty()) {
                        // already unzipped
                        val listenerRef = downloadListeners[url]
                        listenerRef?.onSuccess()
                        downloadListeners.remove(url)
                    } else if (libsArchive.exists()) {
                        try {
                            Logger.debug(TAG, "解压游戏库$gameId")
                            IoUtils.unzip(
                                libsArchive.inputStream(), libsDir
                            )
                            val listenerRef = downloadListeners[url]
                            listenerRef?.onSuccess()
                            downloadListeners.remove(url)
                        } catch (e: Exception) {
                            // unzip failed, remove broken archive
                            libsArchive.delete()
                            val listenerRef = downloadListeners[url]
                            listenerRef?.onError(e)
                            downloadListeners.remove(url)
                        }
                        return
                    } else {
                        // Without the shared archive the game cannot be completed, so its path is
                        // reported as missing.
                        val listenerRef = downloadListeners[url]
                        listenerRef?.onError(FileNotFoundException(libsArchive.absolutePath))
                        downloadListeners.remove(url)
                    }
                } catch (e: Exception) {
                    val listenerRef = downloadListeners[url]
                    listenerRef?.onError(e)
                    downloadListeners.remove(url)
                }
            }

            override fun onError(throwable: Throwable) {
                // The partial package file is removed so no broken archive is left in the cache.
                gamePkgFile.delete()
                val listenerRef = downloadListeners[url]
                listenerRef?.onError(throwable)
                downloadListeners.remove(url)
            }
        })
    }

    /**
     * A missing file, a parse failure or a null result from Gson all produce a fresh GameInfo
     * rather than an exception.
     */
    private fun readLocalGameInfo(context: Context, gameId: String): GameInfo {
        val gamesLocalDir = File(context.filesDir, "games")
        // 检查本地是否有该游戏的文件夹
        if (!gamesLocalDir.exists()) {
            gamesLocalDir.mkdir()
        }
        val localUri = File(gamesLocalDir, "$gameId/info.json")
        val gameInfo: GameInfo = try {
            FileReader(localUri).use { gson.fromJson(it, GameInfo::class.java) } ?: GameInfo()
        } catch (e: Exception) {
            GameInfo()
        }
        Logger.debug(TAG, "读取本地游戏信息", gameId, gameInfo.game_id, gameInfo.version)
        return gameInfo
    }

    /**
     * Overwrites games/<game_id>/info.json with the JSON form. The game's own folder is not
     * created here, so a missing folder makes the write fail, and the failure is only logged.
     */
    private fun saveLocalGameInfo(context: Context, gameInfo: GameInfo) {
        Logger.debug(TAG, "更新本地游戏信息")
        val gamesLocalDir = File(context.filesDir, "games")
        // 检查本地是否有该游戏的文件夹
        if (!gamesLocalDir.exists()) {
            gamesLocalDir.mkdir()
        }
        val localGameInfoFile = File(gamesLocalDir, "${gameInfo.game_id}/info.json")
        try {
            val json = gson.toJson(gameInfo)
            IoUtils.copy(
                json.toByteArray().inputStream(), localGameInfoFile.outputStream()
            )
        } catch (e: Exception) {
            Logger.error(TAG, "update info error", e)
        }
    }

    private fun downloadGameLibrary(context: Context, listener: DownloadListener) {
        val gamesLocalDir = File(context.filesDir, "games")
        // 检查本地是否有该游戏的文件夹
        if (!gamesLocalDir.exists()) {
            gamesLocalDir.mkdir()
        }

        val libsArchive = File(context.filesDir, "game_libs.lgp")
        val libsUrl = ConfigManager.getInstance().config.gameLibUrl

        // A library download is already running; this listener waits in the set for its result.
        if (pendingLibListeners.size > 0) {
            pendingLibListeners.add(listener)
            return
        }

        // The caller itself is added before starting, so the non-empty set signals "in flight" to
        // later callers.
        pendingLibListeners.add(listener)
        try {
            // An existing archive is taken as complete; its contents are not verified here.
            if (!libsArchive.exists()) {
                Logger.debug(TAG, "下载游戏库")
                ApiClient.getInstance().download(libsUrl).start(libsArchive.absolutePath, object :
                    DownloadListener {
                    override fun onProgress(progress: Int) {
                        for (l in pendingLibListeners) {
                            l.onProgress(progress)
                        }
                    }

                    override fun onSuccess() {
                        for (l in pendingLibListeners) {
                            l.onSuccess()
                        }
                        pendingLibListeners.clear()
                    }

                    override fun onError(throwable: Throwable) {
                        // remove broken archive
                        libsArchive.delete()
                        for (l in pendingLibListeners) {
                            l.onError(throwable)
                        }
                        pendingLibListeners.clear()
                    }
                })
            } else {
                // Success is reported synchronously, inside this call, to every waiting listener.
                for (l in pendingLibListeners) {
                    l.onSuccess()
                }
                pendingLibListeners.clear()
            }
        } catch (e: Exception) {
            // remove potentially corrupted archive
            libsArchive.delete()
            for (l in pendingLibListeners) {
                l.onError(e)
            }
            pendingLibListeners.clear()
        }
    }

    /**
     * Opens the game screen with the resolved URL, the game id and the orientation flag as extras
     * named "url", "game_id" and "landscape".
     */
    private fun startGameActivity(
        context: Context, url: String, gameId: String, isLandscape: Boolean
    ) {
        Logger.debug(TAG, "启动游戏" + gameId)
        context.startActivity(
            Intent(
                context, AppWebViewActivity::class.java
            )
                .putExtra("url", ConfigConstants.resolveUrl(url))
                .putExtra("game_id", gameId)
                .putExtra("landscape", isLandscape)
        )
        // Only the game with this id records a played flag in PrefsStore, set after the activity
        // is started.
        if ("luckytree" == gameId) {
            PrefsStore.getInstance().setBoolean("luckytree_played", true)
        }
    }
}
