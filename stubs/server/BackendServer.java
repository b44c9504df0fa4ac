// Stand-in for the app's backend (the ApiClient endpoints, config modules and raw H5 requests) and
// for the other servers the app calls: the push gateway, the report SDK's upload and rules urls and
// the cmgame "xyx_sdk" gateway, Branch's API and CDN host (its session open) and Bugly's crash upload
// url. No such server can be reached here, so this small in-memory one answers in their formats on a
// local port (and on a second, TLS port for Branch, which takes only https). Java 8,
// com.sun.net.httpserver and Gson only.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Backend stand-in. Every "api/<method>" path of ApiClient answers {"code":0,"error":"","data":...}
 * computed from the request and the caller's state, found by the "token" header. Limits answer
 * their error codes: 9014 daily reward limit, 9066 scratch double limit, 9097 bubble not ready,
 * 9079 game task already claimed, 9061 lotto ticket already picked, 9029 config unchanged, 9035 /
 * 9060 blocked account (see blockUser), 9001 anything else refused.
 */
public class BackendServer {

    /**
     * Request bodies are decoded and every answer body is encoded with this charset.
     */
    static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Added by now() to the machine clock, in seconds. It is static, so every server in the
     * process shares one offset, and volatile, so handler threads see a new value from
     * setClockOffset at once.
     */
    static volatile long clockOffset;
    /**
     * The daily caps are checked against counters in User.daily, which newDay clears. WHEEL_COST
     * is in coins and is taken per coin spin; CARDS_PER_DAY is how many scratch cards newDay
     * deals.
     */
    static final int REWARD_INT_LIMIT = 10, SCRATCH_DOUBLE_LIMIT = 5, WHEEL_FREE = 3, WHEEL_AD_MAX = 10,
            WHEEL_COIN_MAX = 5, WHEEL_COST = 4000, BUBBLE_LIMIT = 3, RAIN_TIMES = 5, RAIN_FREE = 1, EGG_FREE = 3, CARDS_PER_DAY = 6;
    // cash is kept in millionths of a dollar, as StatusBean.country_rate.rate says; lotto and wheel
    // amounts are cents
    static final int MICRO_PER_CENT = 10_000;
    /**
     * The config handler sends a module only when the client's file_version is below the matching
     * value here; an equal or higher version answers 9029.
     */
    static final long APP_CONFIG_VERSION = 20190101010102L, NOTIFICATION_CONFIG_VERSION = 20200101150111L,
            AD_CONFIG_VERSION = 20190101010102L;

    /**
     * Gets the parsed request and returns the data part of the envelope; a thrown ApiError becomes
     * the envelope's code and error text instead.
     */
    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    static class ApiError extends Exception {
        /**
         * The envelope code callApi answers with; the message becomes its error field.
         */
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: caller state, parameters (JSON body or query) and the server's own base url. */
    static class Req {
        /**
         * Null in getToken only; every other handler gets the user of the request's token, made on
         * first sight.
         */
        User u;
        /**
         * Query parameters first, then the JSON body's top-level fields, which replace query
         * values of the same name.
         */
        JsonObject p;
        /**
         * Built from the Host header, so urls in answers point back at the address and port the
         * client used.
         */
        String base;

        int i(String k) {
            JsonElement e = p.get(k);
            // A missing or JSON-null key reads as 0. Query values are stored as strings, yet a
            // numeric one still converts (card_id "7" gives 7); a non-numeric string throws, which
            // serve answers with HTTP 500.
            return e == null || e.isJsonNull() ? 0 : e.getAsNumber().intValue();
        }

        String s(String k) {
            JsonElement e = p.get(k);
            // A missing or JSON-null key reads as an empty string; a number comes back in its
            // string form.
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /**
     * A scratch card dealt by newDay. id is the card_id clients send; eventId is given on the
     * first postReward and keys User.rewards. won, coin and cash are fixed when dealt, while used,
     * credited and doubled follow setResult and scratcherDouble.
     */
    static class Card {
        int id, uiId, coin, cash, eventId;
        long uniqueId, ts;
        boolean won, used, credited, doubled;
    }

    /**
     * status 1 is an unpicked ticket, 2 picked and waiting for openTime, 3 drawn by drawIfDue.
     * credited keeps getLottoWinResult from paying a ticket twice.
     */
    static class Lotto {
        int id, status = 1;
        long openTime;
        String picked, winning;
        boolean credited;
    }

    /**
     * callApi runs each handler while holding this object's monitor; hooks such as addCoin,
     * addCash and addMessage take the same lock before changing it.
     */
    static class User {
        String token, deviceId, userName;
        long userId, createTime, coin;
        int cash, blocked, guideStatus;
        /**
         * The date newDay last reset for; it starts empty, so the user's first call always resets
         * and deals the first cards.
         */
        String day = "";
        /**
         * Today's counters by key ("cards", "wheel", "rewardInt:<type>" and so on), read by count
         * and raised by bump. Bubble claim times also live here, as epoch seconds under
         * "bubbleAt:<id>".
         */
        Map<String, Integer> daily = new HashMap<>();
        /**
         * Keys claimed today: treasure boxes, tasks, nine-grid missions and baoqu tasks. newDay
         * empties it, so each can be claimed again the next day.
         */
        Set<String> claimed = new HashSet<>();
        // follow / notification tasks: claimed once for good
        Set<String> followed = new HashSet<>();
        // devices that joined through this user's invite link (first invite, mission 6001)
        Set<String> invitees = new HashSet<>();
        /**
         * Set when mission 6001 pays; no code resets it, so the invite reward is paid once per
         * user.
         */
        boolean inviteClaimed;
        // scratch
        List<Card> cards = new ArrayList<>();
        /**
         * Cards by eventId, filled by postReward, so setResult finds a card by event_id and
         * scratcherDouble by record_id.
         */
        Map<Integer, Card> rewards = new HashMap<>();
        // the no-ad counter as reported: "page_name/ad_name/ad_status" -> times
        Map<String, Integer> counters = new HashMap<>();
        // check-in: days claimed so far, the date of the last claim and each day's multiplier
        int checkedDays;
        /**
         * The date of the last check-in claim; comparing it with today() allows one claim a day.
         */
        String lastCheckIn = "";
        /**
         * Indexed by check-in day 1..14, so slot 0 is unused: 0 unclaimed, 1 claimed, a higher
         * value after checkInDoubleReward raised the multiplier.
         */
        int[] checkInMult = new int[15];
        // wheel
        List<Long> adSpins = new ArrayList<>();
        /**
         * Type (1 coins, 2 cents) and amount of the last spin, kept for doubleReward; an amount of
         * 0 means nothing is left to double.
         */
        int lastWheelType, lastWheelAmount;
        // lotto
        List<Lotto> lotto = new ArrayList<>();
        // eggs
        int[] eggReward = new int[3], eggStatus = new int[3];
        /**
         * Epoch second until which no egg opens; eggsReward sets it 600 seconds ahead once all
         * three eggs are open.
         */
        long eggSleepUntil;
        // coin rain
        int rainPending;
        /**
         * Coin-rain payouts, newest first, as coinRainRecord lists them; newDay clears them.
         */
        List<Object> rainRecords = new ArrayList<>();
        // baoqu double: game_type -> last reward
        Map<String, Integer> lastGameReward = new HashMap<>();
        // online reward: tier and when its timer started
        int onlineTier = 1;
        /**
         * Epoch second the current tier's timer started; 0 makes the next online() call start it.
         */
        long onlineStart;
        /**
         * Cents won today from the nine-grid draw, sent as the list's running total.
         */
        int nineCash;
        // message box: newest first; the first unreadMessages are unread until listed
        List<Object> messages = new ArrayList<>();
        /**
         * How many of the leading messages are unread; messageList sets it back to 0.
         */
        int unreadMessages;
        /**
         * Gift card id to the code made by its first getGiftCard; later calls answer the same
         * code.
         */
        Map<Integer, String> giftCodes = new HashMap<>();
        /**
         * Offer-wall rewards waiting to be claimed; getStatus lists a copy and offerWallReward
         * removes one by its transaction_id.
         */
        List<Map<String, Object>> offerRewards = new ArrayList<>();
        // the discount ("off") sale's start in epoch seconds; 0 is none
        long discountStart;
        // status switches: two_dollars, is_prompt, gift_cards_can_pop (test hooks), can_pop (a withdrawal)
        Map<String, Integer> flags = new HashMap<>();
    }

    /**
     * HTML escaping is off, so characters such as '=', '&' and '<' in urls and pages stay literal
     * in the JSON answers.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * One generator for card prizes, wheel slots, lotto draws, egg and rain coins and gift codes,
     * shared by all handler threads.
     */
    private final Random random = new Random();
    /**
     * Method name, the path after "/api/", to its handler; filled once by the constructor.
     */
    private final Map<String, Handler> api = new HashMap<>();
    /**
     * Token to user; no entry is ever removed. An unknown token, the empty one included, makes a
     * new user.
     */
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /**
     * getToken's device_id to the token it gave, so a returning device gets back the same account.
     */
    private final Map<String, String> tokensByDevice = new ConcurrentHashMap<>();
    /**
     * Request path to the HTTP status the one next request on that path answers; serve removes the
     * entry as it uses it.
     */
    private final Map<String, Integer> failNext = new ConcurrentHashMap<>();
    /**
     * Upload and call logs for the getters below, each of which returns a copy.
     */
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Texts set by failReportsContaining; a report upload containing any of them answers 500 and
     * is not logged.
     */
    private final Set<String> failReports = ConcurrentHashMap.newKeySet();
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> pushCalls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Read by getUpdate on handler threads and written by setUpdate on the caller's thread, hence
     * volatile.
     */
    private volatile int updateType = 1, updateVersionCode = 26;
    /**
     * One counter for user, card, event, withdrawal and Branch session ids and offer transaction
     * numbers; it starts at 1000, so the first id handed out is 1001.
     */
    private final AtomicInteger seq = new AtomicInteger(1000);
    private volatile long lottoDelaySeconds = 600;
    /**
     * When set, every ticket drawn gets these winning numbers instead of random ones.
     */
    private volatile String lottoDraw;
    /**
     * Both 0 means the coin rain is open the whole of today; otherwise coinRainNumbers is refused
     * outside the window.
     */
    private volatile long rainBegin, rainEnd;
    private HttpServer http;
    /**
     * The https server shares the http server's executor; tls also backs getTrustingSocketFactory.
     */
    private HttpsServer https;
    private SSLContext tls;
    /**
     * Bugly bodies exactly as received, never decoded.
     */
    private final List<byte[]> buglyUploads = Collections.synchronizedList(new ArrayList<byte[]>());

    public BackendServer() {
        // Registering only fills the api map; nothing listens until start.
        registerAccount();
        registerScratch();
        registerWheelAndLotto();
        registerRewards();
        registerMissions();
        registerMisc();
    }

    // ---- lifecycle and test hooks ----

    /** Starts on the loopback interface; port 0 takes a free port. */
    public synchronized BackendServer start(int port) throws IOException {
        // Bound to the loopback address, so only this machine can connect; a backlog of 0 takes
        // the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        // A cached pool gives each concurrent request its own thread; the threads are daemons, so
        // they alone never keep the JVM running.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        // startHttps takes http's executor, so it must run after setExecutor; a keytool or key
        // store failure surfaces here as an IOException after the http server has started.
        startHttps();
        return this;
    }

    public int getPort() {
        // Valid only after start; with port 0 this is the port the system picked.
        return http.getAddress().getPort();
    }

    /** "http://<loopback>:<port>/", the value for AppConfig.setBaseUrl and the other hosts. */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/";
    }

    public synchronized void stop() {
        // http becomes null below, so a second stop does nothing; stop(0) does not wait for
        // exchanges still in progress.
        if (http != null) {
            http.stop(0);
            http = null;
            https.stop(0);
            https = null;
        }
    }

    /** 9035 blocks every call of the user; 9060 only the home cards; 0 lifts the block. */
    public void blockUser(String token, int code) {
        // user() makes the user when the token is unknown, so a token can be blocked before its
        // first call.
        user(token).blocked = code;
    }

    /** The next request to path ("api/getStatus", "/report/events"...) answers this HTTP status. */
    public void failNext(String path, int httpStatus) {
        // Keys carry a leading slash to match HttpExchange paths, so "api/getStatus" and
        // "/api/getStatus" name the same entry; a second call on the same path replaces the
        // status.
        failNext.put(path.startsWith("/") ? path : "/" + path, httpStatus);
    }

    /** While on, report uploads whose body contains the text answer HTTP 500 and are not kept. */
    public void failReportsContaining(String text, boolean fail) {
        if (fail) {
            failReports.add(text);
        } else {
            failReports.remove(text);
        }
    }

    /** Seconds from a lotto pick to its draw (default 600; 0 draws at once). */
    public void setLottoDrawDelay(long seconds) {
        lottoDelaySeconds = seconds;
    }

    /** The winning numbers of the next draws ("a,b,c,d,e,f"); null draws at random. */
    public void setLottoDraw(String winning) {
        lottoDraw = winning;
    }

    /** Seconds the server's clock (the times its answers carry) runs ahead of this machine's. */
    public void setClockOffset(long seconds) {
        clockOffset = seconds;
    }

    /** The coin-rain window in epoch seconds; 0, 0 is the whole of today. */
    public void setCoinRainWindow(long begin, long end) {
        rainBegin = begin;
        rainEnd = end;
    }

    /** A reward credited by an offer wall, waiting in StatusBean.fyber_offer_wall_reward. */
    public void addOfferWallReward(String token, int platformId, long amount) {
        User u = user(token);
        synchronized (u) {
            // The transaction id is "tx" plus a fresh counter value; offerWallReward matches it to
            // pay the amount in coins.
            u.offerRewards.add(o("platform_id", platformId, "transaction_id", "tx" + seq.incrementAndGet(),
                    "amount", amount));
        }
    }

    /** A discount ("off") sale starting at the epoch second; the status then names it. */
    public void setDiscountStart(String token, long startSeconds) {
        user(token).discountStart = startSeconds;
    }

    /** Switches a status flag of the user: "two_dollars", "is_prompt" or "gift_cards_can_pop" (1 on, 0 off). */
    public void setStatusFlag(String token, String name, int value) {
        user(token).flags.put(name, value);
    }

    private static int flag(User u, String name) {
        // A flag never set reads as 0, the switch's off state.
        return u.flags.getOrDefault(name, 0);
    }

    public long getCoin(String token) {
        return user(token).coin;
    }

    /** Credits coins, e.g. for a paid wheel spin. */
    public void addCoin(String token, long coin) {
        User u = user(token);
        synchronized (u) {
            u.coin += coin;
        }
    }

    /** How often the user reported the no-ad counter "page_name/ad_name/ad_status". */
    public int getCounter(String token, String key) {
        return user(token).counters.getOrDefault(key, 0);
    }

    public int getCash(String token) {
        return user(token).cash;
    }

    /** Credits cash (millionths of a dollar), e.g. for a withdrawal test. */
    public void addCash(String token, int micro) {
        User u = user(token);
        synchronized (u) {
            u.cash += micro;
        }
    }

    /** Bodies received by the report upload url, oldest first. */
    public List<String> getReports() {
        // A copy, so uploads arriving later do not change the list the caller holds.
        return new ArrayList<>(reports);
    }

    /** The next getUpdate answers: type 1 once, 2 every fourth check, 3 forced; a code above 26 prompts. */
    public void setUpdate(int type, int versionCode) {
        updateType = type;
        updateVersionCode = versionCode;
    }

    /** A new unread message at the top of the user's message box. */
    public void addMessage(String token, String subject, String content) {
        User u = user(token);
        synchronized (u) {
            // Added first, keeping the list newest first; the time stamp is the server clock's
            // epoch second.
            u.messages.add(0, o("time_stamps", now(), "scenario_id", "", "subject", subject, "content", content));
            u.unreadMessages++;
        }
    }

    /** Bodies posted to the push gateway, each as "path body", oldest first. */
    public List<String> getPushCalls() {
        return new ArrayList<>(pushCalls);
    }

    public List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    public static void main(String[] args) throws Exception {
        // The first argument is the port; with none, port 0 lets the system pick a free one.
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening at " + server.getBaseUrl() + " and " + server.getHttpsBaseUrl());
        // Joining the current thread never returns, which keeps the JVM alive while the daemon
        // handler threads serve.
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The body is read in full before anything else, a forced failure included, so each
            // exchange is drained before it is answered.
            byte[] raw = readAll(ex.getRequestBody());
            // A forced failure matches the exact decoded path and is used once, by the first
            // request to it.
            Integer status = failNext.remove(path);
            if (status != null) {
                send(ex, status, "text/plain", "forced failure".getBytes(UTF8));
                return;
            }
            // The Host header carries the port the client dialled, so links built on base reach
            // this server back.
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            // The order of checks matters: "/api/" first, then the fixed service paths; any other
            // path falls through to rawPage, which echoes it.
            if (path.startsWith("/api/")) {
                // Dropping the five characters "/api/" leaves the method name, e.g.
                // "/api/getStatus" gives "getStatus".
                sendJson(ex, callApi(path.substring(5), ex, raw, base));
            } else if (path.startsWith("/v1/pushaksk/")) {
                pushCalls.add(path + " " + new String(raw, UTF8));
                // The guid is a name-based UUID of the body, so the same body always gets the same
                // guid.
                sendJson(ex, o("code", 0, "msg", "ok", "data",
                        o("guid", UUID.nameUUIDFromBytes(raw).toString())));
            } else if (path.equals("/v1/install") || path.equals("/v1/open")) {
                sendJson(ex, branchSession(path, params(ex, raw)));
            } else if (path.equals("/rqd/async")) {
                // Bodies are kept as raw bytes and answered with an empty 200.
                buglyUploads.add(raw);
                send(ex, 200, "application/octet-stream", new byte[0]);
            } else if (path.equals("/xyx_sdk/gw/get_token")) {
                // Both tokens expire a week after the server's now(); the game token's expiry goes
                // out as a string, the biz token's as a number.
                long expire = now() + 7 * 24 * 3600;
                sendJson(ex, o("resp_common", o("ret", 0, "msg", "ok"),
                        "biz_token", o("token", "biz-" + UUID.randomUUID(), "uid", seq.incrementAndGet(),
                                "expire_time", expire),
                        "channel_token", o("cmcp", o("game_token", "game-" + UUID.randomUUID(),
                                "expire_time", String.valueOf(expire)))));
            } else if (path.equals("/xyx_sdk/gw/get_game")) {
                // the local list (assets cmgamesdkinfo*.json) names the games; this answer brings their h5Game
                List<Object> games = new ArrayList<>();
                // Games game1 to game3, with server ids 1 to 3, each pointing at its own route of
                // the offline H5 page.
                for (int g = 1; g <= 3; g++) {
                    games.add(o("game_id", "game" + g, "game_id_server", g, "game_name", "Mini Game " + g,
                            "game_icon_url", "", "type", 1, "game_type", "casual",
                            "h5Game", o("h5_game_url", base + "app_h5/index.html#/game" + g, "h5_game_ver", "1",
                                    "pkg_ver", "1", "pkg_root_url", base, "game_channel_id", "",
                                    "back_position", 0, "rewardvideoid", "")));
                }
                sendJson(ex, o("resp_common", o("ret", 0, "msg", "ok"), "game_config", o("game_lists", games)));
            } else if (path.equals("/report/events")) {
                // the report SDK pads its body to 16-byte blocks (last byte = pad length)
                int pad = raw.length > 0 ? raw[raw.length - 1] : 0;
                String body = new String(raw, 0, pad > 0 && pad <= 16 ? raw.length - pad : raw.length, UTF8);
                // Checked before inviteJoined and before logging, so a failed upload neither
                // records an invite nor shows in getReports.
                for (String text : failReports) {
                    if (body.contains(text)) {
                        send(ex, 500, "text/plain", "forced failure".getBytes(UTF8));
                        return;
                    }
                }
                inviteJoined(body);
                reports.add(body);
                sendJson(ex, o("code", 0));
            } else if (path.equals("/report/rules")) {
                // desensitisation rules, padded the same way: card-like numbers lose their digits
                byte[] rules = gson.toJson(Arrays.asList(o("type", "9", "filter", "\\d{4}-\\d{4}-\\d{4}-\\d{4}",
                        "replace", Arrays.asList(o("from", "\\d", "to", "#"))))).getBytes(UTF8);
                // At least one pad byte is always added: a 40-byte body grows to 48 with eight
                // bytes of 8, while a 48-byte body gets a whole block of sixteen 16s.
                byte[] padded = Arrays.copyOf(rules, (rules.length / 16 + 1) * 16);
                Arrays.fill(padded, rules.length, padded.length, (byte) (padded.length - rules.length));
                send(ex, 200, "application/json; charset=utf-8", padded);
            } else if (path.startsWith("/download/")) {
                // The file name after the last slash names the package: "/download/game1.zip"
                // gives one whose info.json says game1.
                send(ex, 200, "application/zip", zip(path.substring(path.lastIndexOf('/') + 1)));
            } else if (path.equals("/feed/v1/offers.json")) {
                sendJson(ex, offers(params(ex, raw)));
            } else if (path.startsWith("/app_h5/")) {
                send(ex, 200, "text/html; charset=utf-8",
                        "<!DOCTYPE html><html><body><h1>Lucky Winner</h1><p>Offline page</p></body></html>".getBytes(UTF8));
            } else {
                // Any other path is echoed by rawPage, apart from the withdraw form, which it
                // handles itself.
                sendJson(ex, rawPage(path, ex, raw));
            }
        } catch (Exception e) {
            // Any exception a handler throws that is not an ApiError, such as a bad number or a
            // malformed link, ends as HTTP 500 carrying the exception's text.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
    }

    // the install referrer an invite link hands the store: its "u=<inviter's user id>"
    static final Pattern INVITE_REFERRER = Pattern.compile("(?:^|[?&#])u=(\\d+)");

    /** A report whose common params carry an invite's install referrer: a friend of that user joined. */
    private void inviteJoined(String body) {
        try {
            // A body that is not a JSON object with a "common" object throws here, and the catch
            // below skips it.
            JsonObject common = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("common");
            JsonElement referrer = common.get("install_referrer");
            // find() takes "u=" at the start or after '?', '&' or '#': a referrer
            // "utm_source=x&u=1005" gives inviter 1005, while no match leaves inviter null, which
            // equals no user id.
            Matcher m = INVITE_REFERRER.matcher(referrer == null ? "" : referrer.getAsString());
            String inviter = m.find() ? m.group(1) : null;
            // Users are matched by id, because the referrer carries the inviter's user id rather
            // than a token.
            for (User u : users.values()) {
                if (String.valueOf(u.userId).equals(inviter)) {
                    synchronized (u) {
                        // The device id is stored in its JSON text form; invitees is a set, so
                        // each device counts once per inviter.
                        u.invitees.add(String.valueOf(common.get("@_android_id")));
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // not a report body
        }
    }

    private Object callApi(String name, HttpExchange ex, byte[] raw, String base) {
        Handler h = api.get(name);
        if (h == null) {
            // An unknown method still answers HTTP 200, with code 404 in the envelope.
            return envelope(404, "no such method: " + name, null);
        }
        Req r = new Req();
        r.p = params(ex, raw);
        r.base = base;
        String token = ex.getRequestHeaders().getFirst("token");
        try {
            // getToken runs with no user, no lock and no block check, since it hands out the token
            // the other calls need.
            if (name.equals("getToken")) {
                return envelope(0, "", h.handle(r));
            }
            // A missing token header becomes the empty token, which is a user like any other.
            r.u = user(token == null ? "" : token);
            // Holding the user's monitor makes each call atomic per user: two calls with one token
            // run one after the other, while different users run side by side.
            synchronized (r.u) {
                // newDay runs before the block check and the handler, so every handler sees
                // today's counters, cards and tickets.
                newDay(r.u);
                // 9035 refuses every method but getToken; 9060 refuses only getCards, the home
                // cards.
                if (r.u.blocked == 9035 || (r.u.blocked == 9060 && name.equals("getCards"))) {
                    throw new ApiError(r.u.blocked, "This account has been blocked.");
                }
                return envelope(0, "", h.handle(r));
            }
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    /** H5 pages' own requests (ApiClient.get / post), the withdraw form among them. */
    private Object rawPage(String path, HttpExchange ex, byte[] raw) {
        JsonObject p = params(ex, raw);
        String token = ex.getRequestHeaders().getFirst("token");
        // As in callApi, a missing token header means the empty token, and an unknown token makes
        // a user.
        User u = user(token == null ? "" : token);
        if (path.equals("/user/withdraw/v2")) {
            synchronized (u) {
                // amount is in cents, and the cast drops any fraction before scaling: 12.7 becomes
                // 12 cents, 120000 millionths. A missing amount gives 0 and is refused.
                long micro = p.has("amount") ? (long) p.get("amount").getAsDouble() * MICRO_PER_CENT : 0;
                if (micro <= 0 || micro > u.cash) {
                    return envelope(9001, "Not enough cash", null);
                }
                u.cash -= micro;
                // the withdraw-success popup is due until withDrawCallBack acknowledges it
                u.flags.put("can_pop", 1);
                return envelope(0, "", o("success", 1, "record_id", seq.incrementAndGet()));
            }
        }
        // Any other path is echoed back: the path, the HTTP method and the merged parameters.
        return envelope(0, "", o("path", path, "method", ex.getRequestMethod(), "params", p));
    }

    static final int OFFER_PAGES = 3, OFFERS_PER_PAGE = 8;

    /** The Fyber Offer API's feed (custom offer list): OFFER_PAGES pages of OFFERS_PER_PAGE offers. */
    private Map<String, Object> offers(JsonObject p) {
        // A missing page means page 1; a page that is not a number throws and ends as HTTP 500.
        int page = p.has("page") ? Integer.parseInt(p.get("page").getAsString()) : 1;
        List<Object> list = new ArrayList<>();
        // A page past OFFER_PAGES gives an empty list and the code NO_CONTENT; page 0 or below
        // still yields offers.
        for (int i = 1; page <= OFFER_PAGES && i <= OFFERS_PER_PAGE; i++) {
            // Ids encode page and slot: page 2 gives offers 201 to 208, paying 1000 to 8000.
            int id = page * 100 + i;
            list.add(o("offer_id", id, "title", "Offer " + id, "teaser", "Install and open the app",
                    "required_actions", "Reach level " + (1 + i % 5), "detailed_actions_text", "",
                    "link", "http://offers.invalid/click/" + id, "store_id", "com.example.offer" + id,
                    "payout", 1000 * i, "thumbnail", o("lowres", "", "hires", ""),
                    "time_to_payout", o("amount", 900 * i, "readable", (15 * i) + " minutes"),
                    "offer_types", Arrays.asList(o("offer_type_id", i % 2 == 0 ? 112 : 101, "readable", "Free"))));
        }
        return o("code", list.isEmpty() ? "NO_CONTENT" : "OK", "message", "", "count", list.size(),
                "pages", OFFER_PAGES, "information", o("appid", p.has("appid") ? p.get("appid").getAsString() : "",
                        "virtual_currency", "Coins", "country", "US", "language", "EN"), "offers", list);
    }

    private static Map<String, Object> envelope(int code, String error, Object data) {
        // A null data becomes an empty object, so "data" is an object or the handler's own value,
        // never JSON null.
        return o("code", code, "error", error, "data", data == null ? new LinkedHashMap<>() : data);
    }

    private JsonObject params(HttpExchange ex, byte[] raw) {
        JsonObject p = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // A pair without '=' gets an empty value; URLDecoder also turns '+' into a space.
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    p.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (IOException ignored) {
                }
            }
        }
        if (raw.length > 0) {
            try {
                // A body that is not valid JSON throws and is caught below; valid JSON that is not
                // an object, such as an array, is ignored.
                JsonElement body = JsonParser.parseString(new String(raw, UTF8));
                if (body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        // Body fields replace query values of the same name, since they are added
                        // second.
                        p.add(e.getKey(), e.getValue());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: only the query counts
            }
        }
        return p;
    }

    private void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of 0 makes HttpServer send the body chunked; closing the stream below ends it,
        // so an empty body still completes the exchange.
        ex.sendResponseHeaders(status, body.length);
        // Closing the body stream is what finishes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until end of stream, so a request's body is taken whole whatever its size.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A game package: index.html and info.json naming the game (the file name without .zip). */
    /** A GAME entry of the home config list: its package under download/, unpacked to url. */
    private static Map<String, Object> game(String base, String id, String name) {
        // Each GAME tile points at "download/<id>.zip", which zip() builds on request from that
        // same id.
        return o("type", "GAME", "name", name, "game_id", id, "url", "index.html", "pkg_url",
                base + "download/" + id + ".zip", "version", 1, "orientation", "portrait", "enable", true, "size", 2);
    }

    private static byte[] zip(String fileName) throws IOException {
        // Only the last extension is dropped: "game1.zip" gives "game1", and a name without a dot
        // stays as it is.
        String id = fileName.replaceAll("\\.[^.]*$", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<!DOCTYPE html><html><body><h1>" + id + "</h1></body></html>").getBytes(UTF8));
            zip.putNextEntry(new ZipEntry("info.json"));
            zip.write(("{\"game_id\":\"" + id + "\",\"version\":1}").getBytes(UTF8));
            // putNextEntry closed the first entry; the try block's close finishes the archive
            // before its bytes are taken.
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- shared helpers ----

    static Map<String, Object> o(Object... kv) {
        // Arguments alternate key and value, and a LinkedHashMap keeps their order in the JSON.
        // Keys must be Strings, and an odd count throws ArrayIndexOutOfBoundsException.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static long now() {
        // Epoch seconds of the server clock; today() does not apply clockOffset, so the offset
        // shifts the times answers carry but not the day newDay resets on.
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    static String today() {
        // The local date in the system time zone, as "yyyy-MM-dd" text.
        return LocalDate.now().toString();
    }

    private User user(String token) {
        // computeIfAbsent makes at most one user per token even under concurrent calls; a new user
        // gets the next counter value as id and a name such as "Player1001".
        return users.computeIfAbsent(token, t -> {
            User u = new User();
            u.token = t;
            u.userId = seq.incrementAndGet();
            u.userName = "Player" + u.userId;
            u.createTime = now();
            return u;
        });
    }

    /** Day-bound state starts over on the first call of a new day. */
    private void newDay(User u) {
        // Day-bound state resets on the first call whose local date differs from the stored one.
        if (u.day.equals(today())) {
            return;
        }
        u.day = today();
        u.daily.clear();
        u.claimed.clear();
        u.adSpins.clear();
        u.rainRecords.clear();
        u.onlineTier = 1;
        u.onlineStart = 0;
        u.nineCash = 0;
        u.cards.clear();
        // the deal varies with the balance: past the app's get-5000 threshold a day holds one win
        // and a losing run of five
        boolean lean = u.coin > GET5000_MIN_COIN;
        for (int i = 0; i < CARDS_PER_DAY; i++) {
            Card c = new Card();
            c.id = seq.incrementAndGet();
            // uniqueId is the card id offset by one million, e.g. card 1005 gives 1001005.
            c.uniqueId = 1_000_000L + c.id;
            // Cover art cycles through 1 to 4, card by card.
            c.uiId = 1 + i % 4;
            c.ts = System.currentTimeMillis();
            // Otherwise cards 2 and 5 (i % 3 == 2) lose and the other four win.
            c.won = lean ? i == 0 : i % 3 != 2;
            // Even winners pay 500, 1000, 1500 or 2000 coins and odd winners pay cash instead, so
            // no card pays both.
            c.coin = c.won && i % 2 == 0 ? 500 * (1 + random.nextInt(4)) : 0;
            // Cash is 10000 to 50000 millionths of a dollar, that is 1 to 5 cents.
            c.cash = c.won && i % 2 == 1 ? 10_000 * (1 + random.nextInt(5)) : 0;
            u.cards.add(c);
        }
        u.lotto.clear();
        // Three fresh tickets, ids 1 to 3, all in status 1; getCards relies on there always being
        // some.
        for (int i = 1; i <= 3; i++) {
            Lotto l = new Lotto();
            l.id = i;
            u.lotto.add(l);
        }
        Arrays.fill(u.eggStatus, 0);
        // Today's eggs get new rewards, all closed, and with no sleep they can be opened at once.
        newEggs(u);
        u.eggSleepUntil = 0;
    }

    private static int count(User u, String key) {
        Integer n = u.daily.get(key);
        return n == null ? 0 : n;
    }

    private static int bump(User u, String key) {
        // Returns the new count, so the first bump of a day gives 1.
        int n = count(u, key) + 1;
        u.daily.put(key, n);
        return n;
    }

    /** Each key can be claimed once a day; a second claim answers the given code. */
    private static void claimOnce(User u, String key, int code) throws ApiError {
        // Set.add is false for a key already present, which is what marks a second claim on the
        // same day.
        if (!u.claimed.add(key)) {
            throw new ApiError(code, "Already claimed today.");
        }
    }

    private static ApiError refused(String msg) {
        // 9001 is the code for every refusal that has no code of its own.
        return new ApiError(9001, msg);
    }

    private static long secondsToMidnight() {
        LocalDateTime midnight = LocalDate.now().plusDays(1).atStartOfDay();
        // Local midnight minus now(), which includes clockOffset, so a positive offset shortens
        // the count.
        return midnight.atZone(ZoneId.systemDefault()).toEpochSecond() - now();
    }

    // ---- account, status and config ----

    private void registerAccount() {
        api.put("getToken", r -> {
            String device = r.s("device_id");
            // An empty device_id always gets a fresh token that is not remembered; a known device
            // gets its old token and so its old user.
            String token = device.isEmpty() ? null : tokensByDevice.get(device);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                if (!device.isEmpty()) {
                    tokensByDevice.put(device, token);
                }
            }
            User u = user(token);
            // The device id of the latest getToken for this token.
            u.deviceId = device;
            return o("token", token, "user_id", String.valueOf(u.userId), "new_guide_switch", 1,
                    "new_guide_ab_test", 1, "two_dollars", 0);
        });
        api.put("login", r -> o("play_one_dollars", 0, "play_one_dollars_dialogs", 0, "message", ""));
        api.put("checkStatus", r -> o());
        api.put("getStatus", r -> {
            User u = r.u;
            // bucket_num is the user id modulo 10, e.g. 1001 gives 1. discount_gray turns 1 once a
            // discount start is set.
            return o("coin", u.coin, "cash", u.cash, "create_time", u.createTime, "two_dollars", flag(u, "two_dollars"),
                    "guide_status", u.guideStatus, "bucket_num", (int) (u.userId % 10), "message_count", u.unreadMessages,
                    "can_pop", flag(u, "can_pop"), "user_name", u.userName, "fyber_offer_wall_reward", new ArrayList<>(u.offerRewards),
                    "megam_balance", 0, "every_day_mission", 1, "every_day_mission_max", 3,
                    "invite_friends_enable", 0, "is_prompt", flag(u, "is_prompt"), "activity_entrance", 0, "discount_gray", u.discountStart > 0 ? 1 : 0,
                    "coin_rain_gray", 1, "discount_start_time", u.discountStart, "country_code", "US",
                    "country_rate", o("rate", 1_000_000, "unit", "$", "total_cash", u.cash),
                    "megam_mission_ab", "0", "gift_cards_can_pop", flag(u, "gift_cards_can_pop"), "seven_day_mission_gray", 0);
        });
        Handler config = r -> {
            int module = r.i("module_id");
            // A missing file_version counts as 0, so the first request for a module always gets
            // it.
            long have = r.p.has("file_version") ? r.p.get("file_version").getAsLong() : 0;
            // Only modules 4, 6 and 1 are served; any other id, or a client already up to date,
            // gets 9029.
            if (module == 4 && have < APP_CONFIG_VERSION) {
                return o("app_config", o("file_version", APP_CONFIG_VERSION, "module_id", 4,
                        "h5UrlBase", r.base + "app_h5/index.html", "gameLibUrl", r.base + "download/game_libs.zip",
                        "homeCarouseRefer", Arrays.asList(referApp("com.scratch.goldentime", "homebanner", r.base)),
                        "freeCoinsRefer", Arrays.asList(referApp("com.match.winner", "homefreecoins", r.base))));
            }
            if (module == 6 && have < NOTIFICATION_CONFIG_VERSION) {
                return o("notification_config", o("file_version", NOTIFICATION_CONFIG_VERSION, "module_id", 6));
            }
            if (module == 1 && have < AD_CONFIG_VERSION) {
                return o("advertising_config", adConfig());
            }
            // the game module (5) has nothing newer than the bundled copy
            throw new ApiError(9029, "Config unchanged.");
        };
        api.put("getConfig", config);
        // getAdConfig shares this handler, so it too needs module_id 1 to get the ad config.
        api.put("getAdConfig", config);
        // The answer's version is the larger of the configured one and the client's own, so a
        // client ahead of the setting gets its own version back.
        api.put("getUpdate", r -> o("type", updateType, "version_code", Math.max(updateVersionCode, r.i("version_code")),
                "subject", "New version", "content", "Bug fixes and new games."));
        api.put("messageList", r -> {
            // The list is copied before the unread count is reset, so the answer holds every
            // message and all of them become read.
            List<Object> list = new ArrayList<>(r.u.messages);
            r.u.unreadMessages = 0;
            return o("list", list);
        });
        api.put("feedback", r -> {
            feedback.add(r.s("subject") + ": " + r.s("content"));
            return o();
        });
        api.put("counter", r -> {
            // The key joins page, ad name and status, e.g. "home/banner/1"; merge starts a new key
            // at 1 and adds 1 after that.
            String key = r.s("page_name") + "/" + r.s("ad_name") + "/" + r.i("ad_status");
            r.u.counters.merge(key, 1, Integer::sum);
            return o("times", r.u.counters.get(key));
        });
        api.put("getGuide", r -> {
            // Any getGuide call marks the guide done; getStatus then reports guide_status 1.
            r.u.guideStatus = 1;
            return o();
        });
        api.put("withDrawCallBack", r -> {
            // With the flag removed, getStatus reports can_pop 0 until the next withdrawal.
            r.u.flags.remove("can_pop");
            return o();
        });
    }

    /** The account's creation (epoch seconds), e.g. a day back for the ads held back from new accounts. */
    public void setCreateTime(String token, long seconds) {
        user(token).createTime = seconds;
    }

    /** The online-time count-down of the current tier runs on by the seconds. */
    public void passOnlineTime(String token, long seconds) {
        // Once the timer has started, moving its start back makes online() count those seconds as
        // passed; 60 seconds completes the first tier.
        user(token).onlineStart -= seconds;
    }

    /** The ad placements the app names, each one facebook unit of the kind the placement shows. */
    private static Map<String, Object> adConfig() {
        // Each row starts with the unit type; the other names are placements of that type, each
        // with one enabled facebook unit whose ad_id is the placement name.
        String[][] kinds = {
                {"reward", "game_reward", "extra_reward", "baoqu_reward", "offline_reward", "timetask_reward"},
                {"int", "game_int", "extra_int", "enter_int", "exitfyber_int", "wheel_int", "scratcher_int",
                        "baoqu_interstital", "quitcheetahgame_int"},
                {"nativeint", "exitapp_int"},
                {"splash", "openint", "push_openint"},
                {"banner", "game_banner", "letto_banner", "scratcher_bigbanner", "task_midbanner", "home_bigbanner",
                        "home_bigbanner2", "ranklist_banner", "prize_banner", "wheel_banner", "cheatah_game_banner"},
                {"native", "game_native", "letto_messagenative", "result_native", "egg_resultnative", "baoqu_native",
                        "task_messagenative"}};
        List<Object> placements = new ArrayList<>();
        for (String[] kind : kinds) {
            // Starts at 1 to skip the row's type name.
            for (int i = 1; i < kind.length; i++) {
                placements.add(o("name", kind[i], "enable", true, "refresh_interval", 0, "units", Arrays.asList(
                        o("enable", true, "platform", "facebook", "type", kind[0], "ad_id", kind[i],
                                "clickable_area", "all", "closebutton_size", 30))));
            }
        }
        return o("file_version", AD_CONFIG_VERSION, "config_version", 1, "update_interval", 1800,
                "ad_refresh_interval", 180, "ad_load_timeout", 30, "max_used_platform", "", "placements", placements);
    }

    // ---- scratch cards and the home list ----

    /** A refer list entry: another app, its store link (the app appends "_<user id>") and its banner. */
    private static Map<String, Object> referApp(String pkg, String from, String base) {
        // The referrer text names the list the link came from: "homebanner" or "homefreecoins".
        return o("pk_name", pkg, "url", "market://details?id=" + pkg + "&referrer=" + from,
                "image", base + "static/refer_" + from + ".png");
    }

    private Map<String, Object> cardJson(Card c, String base, int order) {
        // Cover art follows the card's uiId.
        Map<String, Object> cover = o("id", c.uiId, "url", base + "static/cover_" + c.uiId + ".png");
        // symbol 1 is the one to match: a winning card holds match_num of it
        Map<String, Object> match = o("id", 1, "url", base + "static/symbol_1.png");
        return o("card_id", c.id, "card_type", 1, "status", 0, "unique_id", c.uniqueId, "ui_id", c.uiId,
                "card_generate_ts", String.valueOf(c.ts), "reward_coin_num", c.coin, "reward_cash_num", c.cash,
                "match_num", 3, "cover", cover, "match_element", match, "order", order, "priority", order,
                "open_time", 0, "life_cycle", 0, "refresh_cycle", 0, "interval", 0);
    }

    /** Treasure boxes: is_receive 1 not reached, 2 ready to open, 3 opened. */
    private static List<Object> boxes(int done, String prefix, User u, int[][] table) {
        List<Object> list = new ArrayList<>();
        for (int[] box : table) {
            // 3 once claimed today, 2 when enough cards are done, 1 otherwise. With 4 credited
            // cards and box 2 claimed the states are 3, 2, 1.
            int state = u.claimed.contains(prefix + box[0]) ? 3 : done >= box[0] ? 2 : 1;
            list.add(o("scratch_num", box[0], "is_receive", state, "reward_coin", box[1]));
        }
        return list;
    }

    // every card pays this bonus on top of its prize (the app shows it on a losing card too)
    static final int SCRATCH_BONUS = 50, GET5000_MIN_COIN = 200_000;
    /**
     * Each row is the number of cards or spins needed and the coins the box pays.
     */
    static final int[][] SCRATCH_BOXES = {{2, 500}, {4, 1000}, {6, 3000}};
    static final int[][] WHEEL_BOXES = {{3, 500}, {6, 1000}, {10, 3000}};

    private static List<Object> scratchBoxes(User u) {
        // Counts only credited cards, since setResult bumps "cards" only when it pays.
        return boxes(count(u, "cards"), "scratchBox:", u, SCRATCH_BOXES);
    }

    private Card card(User u, int id) throws ApiError {
        for (Card c : u.cards) {
            if (c.id == id) {
                return c;
            }
        }
        // An unknown card id, including a card dealt on an earlier day, is refused with 9001.
        throw refused("No such card.");
    }

    private void registerScratch() {
        api.put("getCards", r -> {
            List<Object> list = new ArrayList<>();
            int order = 0;
            for (Card c : r.u.cards) {
                // Used cards leave the list, and order numbers only the cards shown.
                if (!c.used) {
                    list.add(cardJson(c, r.base, order++));
                }
            }
            Lotto shown = null;
            // The ticket shown is the one with the lowest status after due draws, ties keeping the
            // first: statuses 3, 2, 1 show ticket 3. newDay always deals three tickets, so shown
            // is set.
            for (Lotto l : r.u.lotto) {
                drawIfDue(l);
                if (shown == null || l.status < shown.status) {
                    shown = l;
                }
            }
            // Lotto card ids are offset by 9000, e.g. ticket 2 shows as 9002.
            list.add(o("card_id", 9000 + shown.id, "card_type", 2, "status", shown.status,
                    "open_time", shown.openTime, "order", order));
            // The grid sizes add up in spans of 6; the app adds the refer apps of the app config
            // to CAROUSEL and FreeCoinsRefer.
            List<Object> config = Arrays.asList(
                    o("type", "SCRATCH", "name", "Scratch", "game_id", "scratch", "enable", true, "size", 6),
                    o("type", "LOTTO", "name", "Lotto", "game_id", "lotto", "enable", true, "size", 3),
                    o("type", "WHEEL", "name", "Lucky Wheel", "game_id", "wheel", "enable", true, "size", 3),
                    o("type", "H5", "name", "Cash Out", "url", "#/withdraw", "enable", true, "size", 2),
                    game(r.base, "game1", "Mini Game"),
                    // the H5 games the app names: leaderboard, ongoing notification, tree push
                    game(r.base, "luckyprize", "Lucky Prize"), game(r.base, "luckyknife", "Lucky Knife"),
                    game(r.base, "luckyfish", "Lucky Fish"), game(r.base, "luckytree", "Lucky Tree"),
                    // grid spans of 6: the wide tiles take 6, the others 3 or 2
                    o("type", "GET5000", "name", "Get 5000", "enable", true, "size", 2),
                    // a cmgame game (assets cmgamesdkinfo.json), coin rain and the offer wall
                    o("type", "BAOQU", "name", "Hot Game", "game_id", "game2", "enable", true, "size", 2),
                    o("type", "COIN_RAIN", "name", "Coin Rain", "enable", true, "size", 2),
                    o("type", "OFFER_WALL", "name", "Offer Wall", "enable", true, "size", 2),
                    // the app adds the refer apps of the app config to these two
                    o("type", "CAROUSEL", "name", "Banners", "enable", true, "size", 6, "list", Arrays.asList(
                            o("type", "H5", "url", "#/withdraw", "cover", r.base + "static/banner_withdraw.png"),
                            o("type", "COIN_RAIN", "cover", r.base + "static/banner_coin_rain.png"))),
                    o("type", "FreeCoinsRefer", "name", "Free Coins", "enable", true, "size", 6));
            // system_time lets the client measure open times against the server clock rather than
            // its own.
            return o("config", o("list", config), "list", list, "system_time", now());
        });
        api.put("postReward", r -> {
            Card c = card(r.u, r.i("card_id"));
            // The event id is given once, so repeating postReward for a card answers the same
            // event_id.
            if (c.eventId == 0) {
                c.eventId = seq.incrementAndGet();
                r.u.rewards.put(c.eventId, c);
            }
            Map<String, Object> reward = o("event_id", c.eventId, "card_id", c.id, "won", c.won ? 1 : 0,
                    "match_num", 3, "reward_coin_num", c.coin, "reward_cash_num", c.cash, "bouns", SCRATCH_BONUS,
                    "unique_id", c.uniqueId, "refresh_time", 0, "expire_time", now() + 3600,
                    "user_day_card_num", count(r.u, "cards"), "treasure_box_list", scratchBoxes(r.u));
            // eight symbols; a winning card holds three of symbol 1
            for (int i = 0; i < 8; i++) {
                // Non-winning slots get symbols 2 to 7, never 1: card 1003 puts symbol 3 in slot
                // 0, because 1003 % 6 is 1.
                int symbol = c.won && i < 3 ? 1 : 2 + (i + c.id) % 6;
                reward.put("element_" + i, o("id", symbol, "url", r.base + "static/symbol_" + symbol + ".png"));
            }
            // Each art part is chosen by the card's uiId.
            for (String part : new String[]{"cover", "background", "bouns_area", "paintcoat"}) {
                reward.put(part, o("id", c.uiId, "url", r.base + "static/" + part + "_" + c.uiId + ".png"));
            }
            return reward;
        });
        api.put("setResult", r -> {
            Card c = r.u.rewards.get(r.i("event_id"));
            if (c == null) {
                throw refused("No such card.");
            }
            int status = r.i("status");
            // Any status marks the card used, so it leaves getCards; only status 2 pays, and only
            // once.
            c.used = true;
            if (status == 2 && !c.credited) {
                c.credited = true;
                // Coins include the fixed bonus, so a losing card still pays 50.
                r.u.coin += c.coin + SCRATCH_BONUS;
                r.u.cash += c.cash;
                // Only credited cards count toward the boxes and the card tasks.
                bump(r.u, "cards");
            }
            return o("status", status, "coin", r.u.coin, "cash", r.u.cash,
                    "user_day_card_num", count(r.u, "cards"), "treasure_box_list", scratchBoxes(r.u));
        });
        api.put("scratcherDouble", r -> {
            Card c = r.u.rewards.get(r.i("record_id"));
            // A card must be credited and not yet doubled; doubling reads record_id as the card's
            // event id.
            if (c == null || !c.credited || c.doubled) {
                throw refused("Nothing to double.");
            }
            if (count(r.u, "scratchDouble") >= SCRATCH_DOUBLE_LIMIT) {
                throw new ApiError(9066, "Daily double limit reached.");
            }
            int n = bump(r.u, "scratchDouble");
            c.doubled = true;
            // The extra is paid on top of the first credit: a 1000-coin card with reward_double 2
            // adds 2100. A missing or 0 multiplier counts as 1.
            int extra = (c.coin + SCRATCH_BONUS) * Math.max(1, r.i("reward_double"));
            r.u.coin += extra;
            // The remaining count falls with each successful double, reaching 0 at
            // SCRATCH_DOUBLE_LIMIT.
            return o("double_reward", extra, "reward_remaining_num", SCRATCH_DOUBLE_LIMIT - n, "coin", r.u.coin);
        });
        api.put("treasureReward", r -> {
            int coin = takeBox(r, "scratchBox:", SCRATCH_BOXES, count(r.u, "cards"));
            // the box of 4 cards also holds a gift-card ticket (dollars)
            int ticket = r.i("scratch_num") == 4 ? 5 : 0;
            return o("reward_coin", coin, "coin", r.u.coin, "card_reward", o("status", ticket > 0 ? 1 : 0, "amount", ticket, "unit", "$"));
        });
    }

    private int takeBox(Req r, String prefix, int[][] table, int done) throws ApiError {
        int num = r.i("scratch_num");
        for (int[] box : table) {
            // The box must exist in the table and be reached; a second claim today answers 9014,
            // and an unknown or unreached box is refused.
            if (box[0] == num && done >= num) {
                claimOnce(r.u, prefix + num, 9014);
                r.u.coin += box[1];
                return box[1];
            }
        }
        throw refused("Box not ready.");
    }

    // ---- wheel and lotto ----

    // slot: id, amount, reward_type (1 coins, 2 cents), weight
    static final int[][] WHEEL = {{1, 100, 1, 20}, {2, 200, 1, 20}, {3, 10, 2, 10}, {4, 500, 1, 15},
            {5, 1000, 1, 10}, {6, 100, 2, 5}, {7, 2000, 1, 10}, {8, 5000, 1, 10}};

    private Map<String, Object> wheel(User u) {
        // A sliding half-hour window, measured in milliseconds of the machine clock.
        long halfHourAgo = System.currentTimeMillis() - 30 * 60 * 1000L;
        int recent = 0;
        long oldest = Long.MAX_VALUE;
        for (long t : u.adSpins) {
            if (t > halfHourAgo) {
                recent++;
                oldest = Math.min(oldest, t);
            }
        }
        // With three or more ad spins in the window, the wait is the time until the oldest leaves
        // it: an oldest spin 20 minutes ago gives 600 seconds.
        int wait = recent >= 3 ? (int) ((oldest - halfHourAgo) / 1000) : 0;
        List<Object> slots = new ArrayList<>();
        for (int[] s : WHEEL) {
            slots.add(o("id", s[0], "amount", s[1], "reward_type", s[2],
                    "unit_amount", s[2] == 1 ? String.valueOf(s[1]) : "$" + s[1] / 100.0));
        }
        // "free" 0: a free spin is left; 1: free spins are used up and a spin needs an ad
        return o("free", count(u, "wheelFree") >= WHEEL_FREE ? 1 : 0, "need_money", WHEEL_COST,
                "half_hour_watch_ad_num", recent, "half_hour_watch_ad_max_num", 3,
                "every_day_watch_num", count(u, "wheelAd"), "every_day_watch_max_num", WHEEL_AD_MAX,
                "watch_ad_time", wait, "play_money_ad_num", 0, "money_play_times", count(u, "wheelCoin"),
                "money_play_max_times", WHEEL_COIN_MAX, "user_day_card_num", count(u, "wheel"),
                "wheel_double_reward_gray", 1, "treasure_box_list", boxes(count(u, "wheel"), "wheelBox:", u, WHEEL_BOXES),
                "wheel_data", slots);
    }

    /**
     * Indexed by matches minus one: reward type 1 is coins, 2 is cents. Five matches pay 100 cents
     * and six pay 10000.
     */
    static final int[][] LOTTO_RULE = {{1, 100}, {1, 500}, {1, 1000}, {1, 5000}, {2, 100}, {2, 10000}};

    private void drawIfDue(Lotto l) {
        // Only a picked ticket whose open time has come is drawn, once; it then stays at status 3.
        if (l.status == 2 && now() >= l.openTime) {
            // five of 1..60 and one more of 1..60, as the app picks
            List<Integer> pool = new ArrayList<>();
            for (int i = 1; i <= 60; i++) {
                pool.add(i);
            }
            Collections.shuffle(pool, random);
            StringBuilder win = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                win.append(pool.get(i)).append(',');
            }
            // A set lottoDraw overrides every draw; otherwise the first five numbers are distinct
            // and the sixth is drawn on its own and may repeat one of them.
            l.winning = lottoDraw != null ? lottoDraw : win.append(1 + random.nextInt(60)).toString();
            l.status = 3;
        }
    }

    private Lotto lotto(Req r) throws ApiError {
        for (Lotto l : r.u.lotto) {
            // Tickets are found by card_id, and a due draw happens on lookup, so every lotto call
            // sees a ticket's current status.
            if (l.id == r.i("card_id")) {
                drawIfDue(l);
                return l;
            }
        }
        throw refused("No such ticket.");
    }

    private void registerWheelAndLotto() {
        api.put("getLuckWheelConfig", r -> wheel(r.u));
        api.put("getLuckWheelStatus", r -> wheel(r.u));
        api.put("playLuckWheel", r -> {
            User u = r.u;
            Map<String, Object> w = wheel(u);
            int type = r.i("wheel_type");
            // A free spin needs "free" at 0; an ad spin needs the daily ad cap not reached and no
            // half-hour wait; a coin spin needs its daily cap not reached. An unknown type passes
            // here and is refused below.
            if (type == 1 && (Integer) w.get("free") != 0
                    || type == 2 && (count(u, "wheelAd") >= WHEEL_AD_MAX || (Integer) w.get("watch_ad_time") > 0)
                    || type == 3 && count(u, "wheelCoin") >= WHEEL_COIN_MAX) {
                throw new ApiError(9014, "No spins left today.");
            }
            // The coin check comes after the limit check, so a capped user gets 9014 even when
            // short of coins.
            if (type == 3 && u.coin < WHEEL_COST) {
                throw refused("Not enough coins.");
            }
            if (type == 1) {
                bump(u, "wheelFree");
            } else if (type == 2) {
                bump(u, "wheelAd");
                u.adSpins.add(System.currentTimeMillis());
            } else if (type == 3) {
                bump(u, "wheelCoin");
                u.coin -= WHEEL_COST;
            } else {
                throw refused("Unknown spin.");
            }
            bump(u, "wheel");
            // Weights add up to 100, so a pick of 0 to 99 walks the table: a pick of 45 leaves 25
            // after slot 1 and 5 after slot 2, which lands on id 3, 10 cents.
            int pick = random.nextInt(100), slot = 0;
            while (pick >= WHEEL[slot][3]) {
                pick -= WHEEL[slot++][3];
            }
            u.lastWheelType = WHEEL[slot][2];
            u.lastWheelAmount = WHEEL[slot][1];
            if (u.lastWheelType == 1) {
                u.coin += u.lastWheelAmount;
            } else {
                // Cents become millionths: 10 cents adds 100000.
                u.cash += u.lastWheelAmount * MICRO_PER_CENT;
            }
            return o("wid", WHEEL[slot][0], "coin", u.coin, "cash", u.cash, "wheel_double_reward_gray", 1);
        });
        api.put("doubleReward", r -> {
            User u = r.u;
            if (u.lastWheelAmount == 0) {
                throw refused("Nothing to double.");
            }
            // The extra uses the last spin's amount: 500 coins with reward_double 2 adds 1000, and
            // 10 cents with reward_double 3 adds 30 cents.
            int extra = u.lastWheelAmount * Math.max(1, r.i("reward_double"));
            if (u.lastWheelType == 1) {
                u.coin += extra;
            } else {
                u.cash += extra * MICRO_PER_CENT;
            }
            // Clearing the amount allows one double per spin.
            u.lastWheelAmount = 0;
            return o("double_reward", extra, "coin", u.coin);
        });
        api.put("treasureWheelReward", r -> {
            int coin = takeBox(r, "wheelBox:", WHEEL_BOXES, count(r.u, "wheel"));
            return o("reward_coin", coin, "coin", r.u.coin);
        });
        api.put("getLottoList", r -> {
            List<Object> list = new ArrayList<>();
            for (Lotto l : r.u.lotto) {
                drawIfDue(l);
                list.add(o("card_id", l.id, "status", l.status, "picked_num", l.picked == null ? "" : l.picked,
                        "open_time", l.openTime, "lottery_code", 1000 + l.id,
                        "card_url", r.base + "static/lotto_" + l.id + ".png"));
            }
            return o("list", list, "system_time", now());
        });
        api.put("setLottoChoose", r -> {
            Lotto l = lotto(r);
            if (l.status != 1) {
                throw new ApiError(9061, "This ticket has already been picked.");
            }
            StringBuilder picked = new StringBuilder();
            for (int i = 1; i <= 6; i++) {
                // The six picks are joined in order, a missing one as 0, e.g. "3,14,15,9,26,5".
                picked.append(i > 1 ? "," : "").append(r.i("num_" + i));
            }
            l.picked = picked.toString();
            l.status = 2;
            // The draw is due lottoDelaySeconds after the pick, on the server clock.
            l.openTime = now() + lottoDelaySeconds;
            // The count feeds nine-grid mission 3.
            bump(r.u, "lotto");
            return o("open_time", l.openTime, "lottery_code", 1000 + l.id);
        });
        api.put("getLottoRecord", r -> {
            Lotto l = lotto(r);
            return o("picked_num", l.picked == null ? "" : l.picked, "open_time", l.openTime, "system_time", now());
        });
        api.put("getLottoRule", r -> {
            Map<String, Object> rule = o();
            for (int i = 0; i < 6; i++) {
                rule.put("match_" + (i + 1) + "_reward", o("reward_type", LOTTO_RULE[i][0], "amount", LOTTO_RULE[i][1]));
            }
            return rule;
        });
        api.put("getLottoWinResult", r -> {
            Lotto l = lotto(r);
            if (l.status != 3) {
                throw refused("Not drawn yet.");
            }
            List<String> win = Arrays.asList(l.winning.split(","));
            String[] own = l.picked.split(",");
            // The sixth number must match the sixth; each of the first five counts if it is
            // anywhere among the first five winners. Winning "1,2,3,4,5,6" and picked
            // "5,9,1,20,30,6" make 3 matches and pay 1000 coins.
            int match = own[5].equals(win.get(5)) ? 1 : 0;
            for (int i = 0; i < 5; i++) {
                if (win.subList(0, 5).contains(own[i])) {
                    match++;
                }
            }
            int coin = match > 0 && LOTTO_RULE[match - 1][0] == 1 ? LOTTO_RULE[match - 1][1] : 0;
            int cash = match > 0 && LOTTO_RULE[match - 1][0] == 2 ? LOTTO_RULE[match - 1][1] : 0;
            // The prize is credited once, but every call answers the same amounts.
            if (!l.credited) {
                l.credited = true;
                r.u.coin += coin;
                r.u.cash += cash * MICRO_PER_CENT;
            }
            return o("winning_num", l.winning, "picked_num", l.picked, "cash", cash, "coin", coin);
        });
    }

    // ---- rewards: ad rewards, check-in, bubbles, eggs, coin rain, game tasks, online time ----

    private Map<String, Object> checkInList(User u) {
        boolean claimedToday = u.lastCheckIn.equals(today());
        List<Object> list = new ArrayList<>();
        for (int day = 1; day <= 14; day++) {
            // 3 for a multiplied day, 2 for a claimed one, 1 for the next day when today is not
            // yet claimed, 0 otherwise: after three days, day 4 shows 1 until claimed.
            int status = day <= u.checkedDays ? (u.checkInMult[day] > 1 ? 3 : 2)
                    : day == u.checkedDays + 1 && !claimedToday ? 1 : 0;
            // Days 7 and 14 add 1000 coins, and day 14 adds a dollar in millionths.
            list.add(o("day", day, "coin", 100 * day, "status", status, "draw_status", 0,
                    "extra_coin", day % 7 == 0 ? 1000 : 0, "extra_cash", day == 14 ? 1_000_000 : 0,
                    "mission_id", 100 + day));
        }
        return o("list", list);
    }

    private void newEggs(User u) {
        for (int i = 0; i < 3; i++) {
            // Each egg pays 50 to 300 coins, in steps of 50.
            u.eggReward[i] = 50 * (1 + random.nextInt(6));
            u.eggStatus[i] = 0;
        }
    }

    private Map<String, Object> eggs(User u) {
        long sleep = Math.max(0, u.eggSleepUntil - now());
        // Once the sleep is over and all three are open, new rewards are drawn and the eggs close
        // again.
        if (sleep == 0 && u.eggStatus[0] + u.eggStatus[1] + u.eggStatus[2] == 3) {
            newEggs(u);
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(o("id", i + 1, "is_double", 1, "reward", u.eggReward[i], "status", u.eggStatus[i]));
        }
        // Free times count down with each egg opened today and stop at 0.
        return o("list", list, "sleep_time", sleep, "free_times", Math.max(0, EGG_FREE - count(u, "eggFree")));
    }

    /**
     * Each row is the tier's seconds and the coins it pays.
     */
    static final int[][] ONLINE = {{60, 100}, {300, 300}, {600, 600}};

    private Map<String, Object> online(User u) {
        // Past the last tier every field is 0, so onLineTimeReward refuses.
        if (u.onlineTier > ONLINE.length) {
            return o("id", 0, "second", 0, "reward", 0, "cd_time", 0, "status", 0);
        }
        // The timer starts on the first ask, not at login.
        if (u.onlineStart == 0) {
            u.onlineStart = now();
        }
        int[] tier = ONLINE[u.onlineTier - 1];
        // Elapsed time is capped at the tier's length: tier 2 started 120 seconds ago gives
        // cd_time 180 and status 0.
        long elapsed = Math.min(tier[0], now() - u.onlineStart);
        return o("id", u.onlineTier, "second", tier[0], "reward", tier[1], "cd_time", tier[0] - elapsed,
                "status", elapsed >= tier[0] ? 1 : 0, "seconds", elapsed);
    }

    private void registerRewards() {
        api.put("reWardInt", r -> {
            int rt = r.i("reward_type");
            if (rt == 6 || rt == 8 || rt == 11) {
                // game exit / enter and offline popups: 6, 8 and 11 only quote what 7, 9 and 12 (after
                // the ad) will pay
                return o("reward_remaining_num", REWARD_INT_LIMIT - count(r.u, "rewardInt:" + (rt + 1)),
                        "coin", rt == 6 ? 300 : rt == 8 ? 200 : 500);
            }
            String key = "rewardInt:" + rt;
            if (count(r.u, key) >= REWARD_INT_LIMIT) {
                throw new ApiError(9014, "Daily reward limit reached.");
            }
            int n = bump(r.u, key);
            // Types 1 to 3 pay 5000, 7 pays 300, 9 pays 200, and any other type, 12 included, pays
            // 500.
            int coin = rt == 1 || rt == 2 || rt == 3 ? 5000 : rt == 7 ? 300 : rt == 9 ? 200 : 500;
            r.u.coin += coin;
            return o("reward_remaining_num", REWARD_INT_LIMIT - n, "coin", coin);
        });
        api.put("checkInList", r -> checkInList(r.u));
        api.put("checkInReward", r -> {
            User u = r.u;
            int day = r.i("day");
            // Only the next day, once per local day and up to day 14; every refusal answers 9014.
            if (day != u.checkedDays + 1 || u.lastCheckIn.equals(today()) || day > 14) {
                throw new ApiError(9014, "Already checked in today.");
            }
            u.checkedDays = day;
            u.lastCheckIn = today();
            u.checkInMult[day] = 1;
            int extraCash = day == 14 ? 1_000_000 : 0;
            // Coins include the 1000 extra on days 7 and 14, though the answer names only the
            // base: day 7 credits 1700 and answers 700.
            u.coin += 100 * day + (day % 7 == 0 ? 1000 : 0);
            u.cash += extraCash;
            bump(u, "checkin");
            return o("coin", 100 * day, "cash", extraCash, "game_type", "checkin",
                    "card_reward", o("status", extraCash > 0 ? 1 : 0, "amount", extraCash / MICRO_PER_CENT, "unit", "$"));
        });
        api.put("checkInDoubleReward", r -> {
            User u = r.u;
            int day = r.i("day"), mult = r.i("reward_double");
            // Only today's claim can be multiplied, and only by more than its current multiplier.
            if (day != u.checkedDays || !u.lastCheckIn.equals(today()) || mult <= u.checkInMult[day]) {
                throw new ApiError(9014, "This reward cannot be multiplied again.");
            }
            // Pays the difference to the new multiplier: day 5 raised from 1 to 3 adds 1000, and
            // raising it to 5 later adds 1000 more.
            int extra = 100 * day * (mult - u.checkInMult[day]);
            u.checkInMult[day] = mult;
            u.coin += extra;
            return o("double_reward", extra, "coin", u.coin, "game_type", r.s("game_type"));
        });
        // bubbles 1-2 pay after a rewarded ad, 3-4 at once (then an interstitial); each claim starts
        // a 30-minute count-down; after BUBBLE_LIMIT claims a day the rest are at the limit (-1, 9097)
        api.put("fetchBubbleList", r -> {
            List<Object> list = new ArrayList<>();
            boolean limit = count(r.u, "bubbles") >= BUBBLE_LIMIT;
            for (int id = 1; id <= 4; id++) {
                Integer claimedAt = r.u.daily.get("bubbleAt:" + id);
                // The claim time is stored as an int of epoch seconds; the wait is what is left of
                // 1800 seconds after it.
                long wait = claimedAt == null ? 0 : Math.max(0, claimedAt + 1800 - now());
                list.add(o("id", id, "ad_type", id <= 2 ? "reward_bubble" : "int_bubble", "coin", 50 * id,
                        "status", wait > 0 ? 0 : limit ? -1 : 1, "count_down", wait));
            }
            return o("list", list);
        });
        api.put("fetchBubbleReward", r -> {
            int id = r.i("bubble_id");
            Integer claimedAt = r.u.daily.get("bubbleAt:" + id);
            if (id < 1 || id > 4 || claimedAt != null && claimedAt + 1800 > now()
                    || count(r.u, "bubbles") >= BUBBLE_LIMIT) {
                throw new ApiError(9097, "This bubble is not ready yet.");
            }
            bump(r.u, "bubbles");
            // The claim starts the bubble's 30-minute wait.
            r.u.daily.put("bubbleAt:" + id, (int) now());
            // Bubble 3 pays 150 coins.
            r.u.coin += 50 * id;
            return o("add_coin", 50 * id, "coin", r.u.coin);
        });
        api.put("getEggList", r -> eggs(r.u));
        api.put("showEggsAd", r -> {
            // the ad halves the cooldown left
            long left = Math.max(0, r.u.eggSleepUntil - now());
            r.u.eggSleepUntil = now() + left / 2;
            return eggs(r.u);
        });
        api.put("eggsReward", r -> {
            User u = r.u;
            int i = r.i("id") - 1;
            // Refused when the id is outside 1 to 3, the egg is open, or the eggs are asleep.
            if (i < 0 || i > 2 || u.eggStatus[i] != 0 || u.eggSleepUntil > now()) {
                throw new ApiError(9014, "This egg is already open.");
            }
            u.eggStatus[i] = 1;
            bump(u, "eggFree");
            // is_double 1 pays twice the egg's reward, e.g. 150 becomes 300.
            int coin = u.eggReward[i] * (r.i("is_double") == 1 ? 2 : 1);
            u.coin += coin;
            if (u.eggStatus[0] + u.eggStatus[1] + u.eggStatus[2] == 3) {
                // The last egg opened starts a ten-minute sleep before eggs() deals new ones.
                u.eggSleepUntil = now() + 600;
            }
            return o("add_coin", coin, "coin", u.coin);
        });
        api.put("coinRainConfig", r -> {
            long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int times = count(r.u, "rain");
            // start + 86399 is the last second of today in the system time zone.
            boolean today = rainBegin == 0 && rainEnd == 0;
            return o("free_times", RAIN_FREE, "begin_time", today ? start : rainBegin,
                    "end_time", today ? start + 86399 : rainEnd,
                    "current_times", times, "total_times", RAIN_TIMES, "sys_time", now(), "ad_coin", 100);
        });
        api.put("coinRainNumbers", r -> {
            if (count(r.u, "rain") >= RAIN_TIMES) {
                throw new ApiError(9014, "No more coin rain today.");
            }
            // The window applies only when set; outside it, coinRainNumbers is refused with 9001.
            if ((rainBegin != 0 || rainEnd != 0) && (now() < rainBegin || now() > rainEnd)) {
                throw refused("Coin rain is closed.");
            }
            int n = bump(r.u, "rain");
            // Twenty coins of 10 to 50, so one rain is worth 200 to 1000 coins.
            int[] coins = new int[20];
            r.u.rainPending = 0;
            for (int i = 0; i < coins.length; i++) {
                coins[i] = 10 + random.nextInt(41);
                r.u.rainPending += coins[i];
            }
            return o("list", coins, "remain_times", RAIN_TIMES - n);
        });
        api.put("coinRainReward", r -> {
            // The claim is clamped to what the last rain dealt: 600 pending and a claim of 900
            // pays 600, and a negative claim pays 0.
            int coin = Math.max(0, Math.min(r.i("coin"), r.u.rainPending));
            // Pending is emptied, so a second claim pays 0 while still adding a record.
            r.u.rainPending = 0;
            r.u.coin += coin;
            r.u.rainRecords.add(0, o("reward", coin, "create_time", now()));
            return o("add_coin", coin, "coin", r.u.coin);
        });
        api.put("coinRainRecord", r -> o("list", r.u.rainRecords));
        api.put("baoquConfig", r -> o("list", Arrays.asList(o("game_id", "game1", "config", Arrays.asList(
                o("time", 60, "coin", 100, "type", 1), o("time", 120, "coin", 200, "type", 2),
                o("time", 60, "coin", 300, "type", 3))))));
        api.put("baoquReward", r -> {
            // "task_duration" names the task id; the app's task config (ConfigBean's BaoquGameTask, served
            // unchanged) pays its base coins scaled down for each million coins already held
            int task = r.i("task_duration");
            claimOnce(r.u, "baoqu:" + task, 9079);
            int[] base = {2000, 4000, 8000, 12000, 20000, 30000};
            float[] multiply = {1.2f, 1.1f, 1f, 0.8f, 0.5f, 0.3f};
            // The task id is clamped to 1..6 for the base, and the multiplier index is millions of
            // coins held, capped at 5: task 3 with 2.5 million coins pays 8000 × 1.0, that is
            // 8000.
            int coin = (int) (base[Math.max(1, Math.min(task, 6)) - 1] * multiply[(int) Math.min(5, r.u.coin / 1_000_000)]);
            String type = "baoqu_" + task;
            r.u.coin += coin;
            // userRewardDouble can later double this payout by its game_type.
            r.u.lastGameReward.put(type, coin);
            return o("add_coin", coin, "coin", coin, "total_coin", r.u.coin, "no_times", 0, "game_type", type);
        });
        api.put("baoquRewardV2", r -> {
            int type = r.i("type");
            claimOnce(r.u, "baoquV2:" + r.s("game_id") + ":" + type, 9079);
            // Type 3 pays 300, and other types pay 100 per type with a minimum of 100: type 2 pays
            // 200.
            int coin = type == 3 ? 300 : 100 * Math.max(1, type);
            r.u.coin += coin;
            return o("add_coin", coin, "coin", r.u.coin);
        });
        api.put("userRewardDouble", r -> {
            // Removing the base allows one double per payout.
            Integer base = r.u.lastGameReward.remove(r.s("game_type"));
            if (base == null) {
                throw new ApiError(9014, "Nothing to double.");
            }
            int extra = base * Math.max(1, r.i("reward_double"));
            r.u.coin += extra;
            return o("double_reward", extra, "coin", r.u.coin);
        });
        api.put("onLineTimeConfig", r -> online(r.u));
        // Asking also starts the tier's timer if it has not started yet.
        api.put("updateOnLineTime", r -> o("seconds", online(r.u).get("seconds")));
        api.put("onLineTimeReward", r -> {
            Map<String, Object> cfg = online(r.u);
            // The id must be the current tier's and its time must be up; past the last tier the id
            // is 0 and status 0, so the call answers 9014.
            if ((Integer) cfg.get("id") != r.i("reward_id") || (Integer) cfg.get("status") != 1) {
                throw new ApiError(9014, "This reward is not ready yet.");
            }
            int coin = (Integer) cfg.get("reward");
            r.u.coin += coin;
            r.u.onlineTier++;
            // The next tier starts its timer as this one pays.
            r.u.onlineStart = now();
            return o("add_coin", coin, "coin", r.u.coin);
        });
        api.put("offerWallReward", r -> {
            for (Map<String, Object> reward : r.u.offerRewards) {
                if (reward.get("transaction_id").equals(r.s("transaction_id"))) {
                    // Returning right after the removal ends the loop before the iterator moves
                    // again.
                    r.u.offerRewards.remove(reward);
                    r.u.coin += ((Number) reward.get("amount")).longValue();
                    return reward;
                }
            }
            throw refused("No such offer reward.");
        });
    }

    // ---- missions: tasks tab and the daily nine-grid draw ----

    // id, title, goal, counter, coin, cash
    static final Object[][] TASKS = {{3001, "Scratch 5 cards", 5, "cards", 1000, 0},
            {3002, "Spin the wheel 3 times", 3, "wheel", 800, 0},
            {3003, "Check in today", 1, "checkin", 0, 10_000}};
    // mission 1 is the free draw the app offers at once (status 1 until drawn, then 2)
    static final Object[][] NINE_MISSIONS = {{1, "Free draw", 0, "draw"}, {2, "Spin the wheel 3 times", 3, "wheel"},
            {3, "Pick a lotto ticket", 1, "lotto"}, {4, "Scratch 3 cards", 3, "cards"}};
    // the eight ring values of the nine-grid draw, in cents (shown as value * Rate / 100 dollars)
    static final int[] NINE = {10, 20, 50, 100, 150, 200, 300, 500};

    private List<Object> tasks(User u) {
        List<Object> list = new ArrayList<>();
        for (Object[] t : TASKS) {
            // Progress is capped at the goal, so 7 cards still shows "5/5".
            int goal = (Integer) t[2], done = Math.min(goal, count(u, (String) t[3]));
            // 2 claimed today, 1 ready to claim, 0 still in progress.
            int status = u.claimed.contains("task:" + t[0]) ? 2 : done >= goal ? 1 : 0;
            list.add(o("type_name", "daily", "id", t[0], "order", list.size(), "title", t[1], "enable", true,
                    "reward_coin", t[4], "reward_cash", t[5], "follow_platform_name", "", "status", status,
                    "progress_desc", done + "/" + goal, "current_progres", done, "max_progres", goal,
                    "mission_type", 1));
        }
        return list;
    }

    // the first-invite reward (mission 6001), in millionths of a dollar
    static final int INVITE_CASH = 1_000_000;
    // id, title, platform, coin: claimed when the user comes back from the page (or settings)
    static final Object[][] FOLLOWS = {{4001, "Follow us on Facebook", "facebook", 500},
            {4002, "Turn on notifications", "push", 300}};

    private List<Object> follows(User u) {
        List<Object> list = new ArrayList<>();
        for (Object[] t : FOLLOWS) {
            // A follow task is 2 once claimed for good and 0 before; it is never 1, as it is
            // claimed on coming back from the page.
            list.add(o("id", t[0], "order", list.size(), "title", t[1], "enable", true, "reward_coin", t[3],
                    "reward_cash", 0, "follow_platform_name", t[2], "status", u.followed.contains("follow:" + t[0]) ? 2 : 0,
                    "progress_desc", "", "current_progres", 0, "max_progres", 0, "mission_type", 4));
        }
        return list;
    }

    private List<Object> nineMissions(User u) {
        List<Object> list = new ArrayList<>();
        for (Object[] m : NINE_MISSIONS) {
            // Mission 1's goal of 0 is met at once, so the free draw is ready as soon as the day
            // starts.
            int goal = (Integer) m[2], done = Math.min(goal, count(u, (String) m[3]));
            int status = u.claimed.contains("nine:" + m[0]) ? 2 : done >= goal ? 1 : 0;
            list.add(o("mission_id", m[0], "mission_name", m[1], "current_progress", done, "max_progress", goal,
                    "mission_type", m[0], "mission_status", status, "cash", 0,
                    "extend", o("icon", "", "mission_name", m[1], "game_id", "cards".equals(m[3]) ? "scratch" : m[3])));
        }
        return list;
    }

    private void registerMissions() {
        // The invite card is 2 once claimed, 1 when at least one friend has joined, 0 before.
        api.put("missionsList", r -> o("play_one_dollars", 0, "mission_data", Arrays.asList(
                o("mission_type_name", "Daily tasks", "list_id", 1, "order", 1, "enable", true,
                        "mission_list", tasks(r.u)),
                o("mission_type_name", "Follow us", "list_id", 2, "order", 2, "enable", true,
                        "mission_list", follows(r.u)),
                // the first-invite card: 6001 is done once a friend joined through the invite link
                o("mission_type_name", "Invite", "list_id", 5, "order", 3, "enable", true,
                        "mission_list", Arrays.asList(o("id", 6001, "title", "Invite your first friend",
                                "enable", true, "reward_coin", 0, "reward_cash", INVITE_CASH,
                                "status", r.u.inviteClaimed ? 2 : Math.min(1, r.u.invitees.size()),
                                "progress_desc", Math.min(1, r.u.invitees.size()) + "/1",
                                "current_progres", Math.min(1, r.u.invitees.size()), "max_progres", 1,
                                "mission_type", 1, "follow_platform_name", ""))))));
        api.put("obtainMissionReward", r -> {
            for (Object[] t : TASKS) {
                if ((Integer) t[0] == r.i("mission_id")) {
                    // A task must reach its goal today, and a second claim today answers 9014.
                    if (Math.min((Integer) t[2], count(r.u, (String) t[3])) < (Integer) t[2]) {
                        throw refused("Task not finished.");
                    }
                    claimOnce(r.u, "task:" + t[0], 9014);
                    r.u.coin += (Integer) t[4];
                    r.u.cash += (Integer) t[5];
                    return o("coin", t[4], "cash", t[5], "amazon_card_status", 0);
                }
            }
            for (Object[] t : FOLLOWS) {
                if ((Integer) t[0] == r.i("mission_id")) {
                    // A follow task pays once for good, since followed is never cleared.
                    if (!r.u.followed.add("follow:" + t[0])) {
                        throw new ApiError(9014, "Already claimed.");
                    }
                    r.u.coin += (Integer) t[3];
                    return o("coin", t[3], "cash", 0, "amazon_card_status", 0);
                }
            }
            if (r.i("mission_id") == 6001) {
                if (r.u.invitees.isEmpty() || r.u.inviteClaimed) {
                    // A second claim answers 9014, and a claim before any friend joined is refused
                    // with 9001.
                    throw r.u.inviteClaimed ? new ApiError(9014, "Already claimed.") : refused("No friend has joined yet.");
                }
                r.u.inviteClaimed = true;
                r.u.cash += INVITE_CASH;
                return o("coin", 0, "cash", INVITE_CASH, "amazon_card_status", 0);
            }
            throw refused("No such task.");
        });
        api.put("everyDayMissionList", r -> o("coin_reward", 0, "nine", NINE, "list", nineMissions(r.u),
                "cash", r.u.nineCash, "rate", o("Rate", 1, "Unit", "$", "Max", 1000)));
        api.put("everyDayMission", r -> {
            int id = r.i("mission_id");
            for (Object m : nineMissions(r.u)) {
                @SuppressWarnings("unchecked") Map<String, Object> mission = (Map<String, Object>) m;
                // A mission is found by its id and must be ready (status 1) to draw.
                if ((Integer) mission.get("mission_id") == id) {
                    if ((Integer) mission.get("mission_status") != 1) {
                        throw new ApiError(9014, "No draw available.");
                    }
                    r.u.claimed.add("nine:" + id);
                    // The draw takes one of the first six ring values, 10 to 200 cents.
                    int cash = NINE[random.nextInt(6)];
                    r.u.nineCash += cash;
                    // Cents become millionths, so a 50-cent draw adds 500000.
                    r.u.cash += cash * MICRO_PER_CENT;
                    return o("cash", r.u.nineCash, "this_cash", cash);
                }
            }
            throw refused("No such mission.");
        });
    }

    // ---- rank, gift cards, share, winners ----

    private void registerMisc() {
        api.put("rankList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                // Ten fixed rivals, from 2,000,000 coins down by 150,000 to 650,000.
                list.add(o("nick_name", "Winner" + (i + 1), "avatar", "", "Coin", 2_000_000L - 150_000L * i, "rank", 0));
            }
            list.add(o("nick_name", r.u.userName, "avatar", "", "Coin", r.u.coin, "rank", 0));
            // Sorted by coins, highest first; ranks are then given in that order.
            list.sort((a, b) -> Long.compare((Long) b.get("Coin"), (Long) a.get("Coin")));
            Map<String, Object> mine = null;
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("rank", i + 1);
                // The user's own row is found by name, so my_rank is set even when the user ranks
                // eleventh.
                if (list.get(i).get("nick_name").equals(r.u.userName)) {
                    mine = list.get(i);
                }
            }
            // Only the top ten are listed, while my_rank can lie outside them.
            return o("rank_list", list.subList(0, 10), "my_rank", mine, "rank_reward", 100_000,
                    "open_reward_ts", secondsToMidnight());
        });
        api.put("fetchGiftCards", r -> {
            List<Object> list = new ArrayList<>();
            // A missing Page reads 0 and lists like page 1; any later page is empty.
            if (r.i("Page") <= 1) {
                for (int id = 1; id <= 2; id++) {
                    list.add(o("id", id, "amount", 500 * id, "end_time", now() + 30 * 86400,
                            "card_code", r.u.giftCodes.containsKey(id) ? r.u.giftCodes.get(id) : ""));
                }
            }
            return o("list", list);
        });
        api.put("getGiftCard", r -> {
            int id = r.i("card_id");
            if (id < 1 || id > 2) {
                throw refused("No such gift card.");
            }
            if (!r.u.giftCodes.containsKey(id)) {
                // The middle part is the user id times 7919 plus the card id in base 36: user 1001
                // and card 1 give "GC-4PWG8-" followed by four random digits.
                r.u.giftCodes.put(id, "GC-" + Long.toString(r.u.userId * 7919 + id, 36).toUpperCase() + "-"
                        + (1000 + random.nextInt(9000)));
            }
            return o("card_code", r.u.giftCodes.get(id));
        });
        api.put("getShareContent", r -> {
            // The invite link carries "u=<user id>", which INVITE_REFERRER reads back from a
            // report's install referrer.
            String url = r.base + "app_h5/index.html#/invite?u=" + r.u.userId;
            String text = "Scratch, spin and win with me!";
            return o("share_title", "Lucky Winner", "share_text", text, "share_pic", r.base + "static/share.png",
                    "share_domain_url", url, "new_text", text + " " + url);
        });
        api.put("getWinners", r -> {
            List<Object> list = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                // Five winners with 100 to 500 cash, each an hour further back.
                list.add(o("avatar_url", "", "cash_num", 100 * i, "get_time", now() - 3600L * i,
                        "nick_name", "Winner" + i, "sign_num", i));
            }
            return o("list", list);
        });
    }

    // ---- Branch and Bugly ----

    /** Branch takes only https: the same answers on a second port, with a certificate made for it. */
    private void startHttps() throws IOException {
        try {
            File store = File.createTempFile("stand-in", ".p12");
            // The file is deleted at once, so that keytool makes a new store under the name
            // instead of reading an empty file; deleteOnExit removes what keytool writes.
            store.delete();
            store.deleteOnExit();
            // A self-signed EC key whose subject alternative name is the loopback IP, so https
            // clients of that address can check the host name.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stand-in", "-keyalg", "EC",
                    "-dname", "CN=stand-in", "-ext", "san=ip:" + InetAddress.getLoopbackAddress().getHostAddress(),
                    "-validity", "2").redirectErrorStream(true).start();
            // Reading the output to its end waits for keytool to finish before the store is
            // loaded.
            readAll(keytool.getInputStream());
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "stand-in".toCharArray());
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, "stand-in".toCharArray());
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust comes from the same store, so the context trusts its own certificate, which
            // getTrustingSocketFactory relies on.
            tm.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        // A second free port on the loopback address, separate from the http port.
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::serve);
        // The same serve method and thread pool, so both ports give identical answers.
        https.setExecutor(http.getExecutor());
        https.start();
    }

    /** "https://<loopback>:<port>/", the value for Branch's API and CDN url (branch.api_url). */
    public String getHttpsBaseUrl() {
        // Valid only after start; the port is the one the https server picked.
        return "https://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + https.getAddress().getPort() + "/";
    }

    /** Sockets that trust this server's certificate, for a client of the https port. */
    public SSLSocketFactory getTrustingSocketFactory() {
        return tls.getSocketFactory();
    }

    /** Bodies received by Bugly's upload url, as they came, oldest first. */
    public List<byte[]> getBuglyUploads() {
        return new ArrayList<>(buglyUploads);
    }

    /**
     * Branch's session open (v1/install on the first run, v1/open after): the link the app was opened
     * with (android_app_link_url or external_intent_uri) gives its query parameters as the session data.
     */
    private Map<String, Object> branchSession(String path, JsonObject p) throws IOException {
        // android_app_link_url wins when both are sent; with neither, the session has no link
        // data.
        String link = p.has("android_app_link_url") ? p.get("android_app_link_url").getAsString()
                : p.has("external_intent_uri") ? p.get("external_intent_uri").getAsString() : null;
        Map<String, Object> data = new LinkedHashMap<>();
        // A malformed link makes URI.create throw, which serve answers with HTTP 500.
        String query = link == null ? null : URI.create(link).getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            // Query pairs become session data: a query "a=1&b=x%20y" gives a "1" and b "x y".
            data.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if (link != null) {
            data.put("~referring_link", link);
        }
        data.put("+clicked_branch_link", link != null);
        // A first session is one opened through the install path.
        data.put("+is_first_session", path.equals("/v1/install"));
        String id = String.valueOf(seq.incrementAndGet());
        // All three ids carry the same counter value, and data is sent as JSON text inside the
        // JSON answer.
        return o("session_id", id, "randomized_bundle_token", id, "randomized_device_token", id,
                "link", getHttpsBaseUrl() + "?%24randomized_bundle_token=" + id, "data", gson.toJson(data));
    }
}
