/*
 * Wraps every backend call in an ApiRequest typed with the class its answer is decoded into. A
 * public method copies the caller's map through body(), asks api() for the current Retrofit
 * Service, calls the matching Service method and pairs the resulting Call with the result class.
 * One OkHttp client is built lazily and reused, while the Service is rebuilt whenever
 * AppConfig.getBaseUrl() returns a different string. Both lazy fields are built under the
 * instance's lock, so threads calling at the same moment share one client and one Service.
 */
package com.zentafen.winner.common.http;

import com.ads.adapter.GsonConverterFactory;
import com.google.gson.JsonObject;
import com.zentafen.winner.common.bean.AdConfigBean;
import com.zentafen.winner.common.bean.AppTaskBean;
import com.zentafen.winner.common.bean.BaoquGameBean;
import com.zentafen.winner.common.bean.BaoquMissions;
import com.zentafen.winner.common.bean.BubbleBean;
import com.zentafen.winner.common.bean.CardStateBean;
import com.zentafen.winner.common.bean.CheckInBean;
import com.zentafen.winner.common.bean.CoinRainConfig;
import com.zentafen.winner.common.bean.CoinRainNumber;
import com.zentafen.winner.common.bean.CoinRainRecord;
import com.zentafen.winner.common.bean.CommonResultBean;
import com.zentafen.winner.common.bean.DoubleRewardBean;
import com.zentafen.winner.common.bean.EggsBean;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.bean.EveryNineResult;
import com.zentafen.winner.common.bean.GiftCard;
import com.zentafen.winner.common.bean.HomeDataBean;
import com.zentafen.winner.common.bean.LoginBean;
import com.zentafen.winner.common.bean.LottoCardBean;
import com.zentafen.winner.common.bean.LottoRecordBean;
import com.zentafen.winner.common.bean.LottoRuleBean;
import com.zentafen.winner.common.bean.LottoUpdateBean;
import com.zentafen.winner.common.bean.LottoWinRecordBean;
import com.zentafen.winner.common.bean.LuckWheelConfigBean;
import com.zentafen.winner.common.bean.LuckWheelWidBean;
import com.zentafen.winner.common.bean.MissionRewardBean;
import com.zentafen.winner.common.bean.NoResultBean;
import com.zentafen.winner.common.bean.OfferWallBean;
import com.zentafen.winner.common.bean.OnlineConfig;
import com.zentafen.winner.common.bean.OnlineSecond;
import com.zentafen.winner.common.bean.RankBean;
import com.zentafen.winner.common.bean.RecentWinnerBean;
import com.zentafen.winner.common.bean.RewardBean;
import com.zentafen.winner.common.bean.RewardIntBean;
import com.zentafen.winner.common.bean.ShareBean;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.bean.UpdateBean;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.AppConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Entry point to the app's backend. Every endpoint posts its parameters as a JSON body to
 * "api/<method>" under AppConfig.getBaseUrl() and returns an ApiRequest, which runs only when one
 * of its execute aliases is called. The stored token goes out as the "token" header, to that base
 * URL only. Parameters are taken as Map<?, ?>, whatever map the caller built; the four endpoints
 * whose Kotlin callers pass a new empty map take Map<String, Object> so that its types can be
 * inferred.
 */
public class ApiClient {

    /**
     * getInstance, getApi and service all return this same object.
     */
    public static final ApiClient instance = new ApiClient();

    /**
     * Built on first use by client() and never replaced afterwards, so the Retrofit service and
     * download requests share its connections and timeouts.
     */
    private OkHttpClient okHttpClient;
    /**
     * Cached Retrofit proxy, valid only for serviceBaseUrl. It is null until the first api() call.
     */
    private Service service;
    /**
     * The base URL that service was built with. api() compares it on every call to decide whether
     * to rebuild.
     */
    private String serviceBaseUrl;

    /**
     * Private, so instance stays the only ApiClient.
     */
    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public static ApiClient getApi() {
        return instance;
    }

    public static ApiClient service() {
        return instance;
    }

    /**
     * The null check and the assignment both run under the instance lock, so two first calls at
     * once still build only one client.
     */
    synchronized OkHttpClient client() {
        if (okHttpClient == null) {
            // Every call made through this client gets a 15 second connect timeout and a 30 second
            // read timeout, downloads included.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The builder is a copy of the outgoing request, so a header can be added
                        // without changing the request the chain holds.
                        Request.Builder builder = chain.request().newBuilder();
                        // The token is read on every request, not when the client is built. A
                        // token stored after login is therefore sent on the very next call without
                        // rebuilding anything.
                        TokenBean token = PrefsStore.getInstance().getToken();
                        // Only the app's backend gets the token, not an absolute URL on another host.
                        if (token != null && token.getToken() != null
                                && chain.request().url().toString().startsWith(AppConfig.getBaseUrl())) {
                            // header() replaces any "token" header already present rather than
                            // adding a second one.
                            builder.header("token", token.getToken());
                        }
                        // When no token is stored, or the URL string does not begin with the base
                        // URL, the request goes on untouched. An absolute URL given to get, post
                        // or download on another host therefore carries no token.
                        return chain.proceed(builder.build());
                    })
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Rebuilt whenever the configured base URL changes, so tests can point it at a new server.
     */
    private synchronized Service api() {
        // Read on each call, so a change in AppConfig takes effect for the next ApiRequest
        // created. An ApiRequest created earlier keeps the Call, and so the URL, it was built
        // with.
        String baseUrl = AppConfig.getBaseUrl();
        // Plain string equality decides. A base URL that differs only by a trailing slash still
        // counts as new and causes a rebuild.
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            // Retrofit's builder rejects a base URL whose path does not end in "/", so the
            // configured value must end with one.
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
            // Set only after the build succeeds. If the build throws, service and serviceBaseUrl
            // keep their old pair and the next call tries the rebuild again.
            serviceBaseUrl = baseUrl;
        }
        return service;
    }

    /**
     * The cast is unchecked because generics are erased at runtime. Whatever key and value types
     * the caller's map holds are copied over as they are.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(Map<?, ?> params) {
        // Returns a copy, so later changes to the caller's map don't alter a call that has not run
        // yet. Null becomes an empty map, which Gson writes as {}, because Retrofit refuses a null
        // @Body.
        return params == null ? new HashMap<>() : new HashMap<>((Map<String, Object>) params);
    }

    /**
     * Nothing is sent here; the Call only runs when one of the ApiRequest's execute methods is
     * called.
     */
    private static <R> ApiRequest<R> request(Call<R> call, Type type) {
        return new ApiRequest<>(call, type);
    }

    /**
     * The interceptor looks only at the URL, not the path, so this call also carries a token if
     * one is already stored.
     */
    public ApiRequest<TokenBean> getToken(Map<?, ?> params) {
        return request(api().getToken(body(params)), TokenBean.class);
    }

    /**
     * The answer is kept as a raw JsonObject instead of a bean, so callers pick the fields out
     * themselves.
     */
    public ApiRequest<JsonObject> getConfig(Map<?, ?> params) {
        return request(api().getConfig(body(params)), JsonObject.class);
    }

    /**
     * body() still copies this map, exactly as it does for the Map<?, ?> overloads.
     */
    public ApiRequest<BaoquMissions> baoquConfig(Map<String, Object> params) {
        return request(api().baoquConfig(body(params)), BaoquMissions.class);
    }

    /**
     * baoquReward and baoquRewardV2 post to separate paths and decode into different classes:
     * BaoquGameBean here and CommonResultBean for the second.
     */
    public ApiRequest<BaoquGameBean> baoquReward(Map<?, ?> params) {
        return request(api().baoquReward(body(params)), BaoquGameBean.class);
    }

    public ApiRequest<CommonResultBean> baoquRewardV2(Map<?, ?> params) {
        return request(api().baoquRewardV2(body(params)), CommonResultBean.class);
    }

    /**
     * The check-in endpoints share MissionRewardBean with obtainMissionReward, so their answers
     * are decoded the same way.
     */
    public ApiRequest<MissionRewardBean> checkInDoubleReward(Map<?, ?> params) {
        return request(api().checkInDoubleReward(body(params)), MissionRewardBean.class);
    }

    public ApiRequest<CheckInBean> checkInList(Map<?, ?> params) {
        return request(api().checkInList(body(params)), CheckInBean.class);
    }

    public ApiRequest<MissionRewardBean> checkInReward(Map<?, ?> params) {
        return request(api().checkInReward(body(params)), MissionRewardBean.class);
    }

    public ApiRequest<NoResultBean> checkStatus(Map<?, ?> params) {
        return request(api().checkStatus(body(params)), NoResultBean.class);
    }

    public ApiRequest<CoinRainConfig> coinRainConfig(Map<?, ?> params) {
        return request(api().coinRainConfig(body(params)), CoinRainConfig.class);
    }

    public ApiRequest<CoinRainNumber> coinRainNumbers(Map<?, ?> params) {
        return request(api().coinRainNumbers(body(params)), CoinRainNumber.class);
    }

    public ApiRequest<CoinRainRecord> coinRainRecord(Map<?, ?> params) {
        return request(api().coinRainRecord(body(params)), CoinRainRecord.class);
    }

    public ApiRequest<CommonResultBean> coinRainReward(Map<?, ?> params) {
        return request(api().coinRainReward(body(params)), CommonResultBean.class);
    }

    public ApiRequest<NoResultBean> counter(Map<?, ?> params) {
        return request(api().counter(body(params)), NoResultBean.class);
    }

    public ApiRequest<DoubleRewardBean> doubleReward(Map<?, ?> params) {
        return request(api().doubleReward(body(params)), DoubleRewardBean.class);
    }

    /**
     * Uses the shared OkHttp client directly, without Retrofit. The token header is therefore
     * added only when url starts with the base URL, as the interceptor requires.
     */
    public DownloadRequest download(String url) {
        return new DownloadRequest(client(), url);
    }

    public ApiRequest<CommonResultBean> eggsReward(Map<?, ?> params) {
        return request(api().eggsReward(body(params)), CommonResultBean.class);
    }

    public ApiRequest<EveryNineResult> everyDayMission(Map<?, ?> params) {
        return request(api().everyDayMission(body(params)), EveryNineResult.class);
    }

    public ApiRequest<EveryDayMission> everyDayMissionList(Map<String, Object> params) {
        return request(api().everyDayMissionList(body(params)), EveryDayMission.class);
    }

    public ApiRequest<NoResultBean> feedback(Map<?, ?> params) {
        return request(api().feedback(body(params)), NoResultBean.class);
    }

    public ApiRequest<BubbleBean> fetchBubbleList(Map<?, ?> params) {
        return request(api().fetchBubbleList(body(params)), BubbleBean.class);
    }

    public ApiRequest<CommonResultBean> fetchBubbleReward(Map<?, ?> params) {
        return request(api().fetchBubbleReward(body(params)), CommonResultBean.class);
    }

    public ApiRequest<GiftCard> fetchGiftCards(Map<?, ?> params) {
        return request(api().fetchGiftCards(body(params)), GiftCard.class);
    }

    /**
     * The whole answer comes back as text; a relative url is resolved against the base URL.
     */
    public ApiRequest<String> get(String url) {
        // No body and no parameter map: anything the server needs must already be in url.
        return request(api().get(url), String.class);
    }

    public ApiRequest<AdConfigBean> getAdConfig(Map<?, ?> params) {
        return request(api().getAdConfig(body(params)), AdConfigBean.class);
    }

    public ApiRequest<HomeDataBean> getCards(int versionCode) {
        // Builds its own body from the single argument, so getCards(42) posts {"version_code":42}.
        // Nothing else from the caller is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("version_code", versionCode);
        return request(api().getCards(params), HomeDataBean.class);
    }

    public ApiRequest<EggsBean> getEggList(Map<String, Object> params) {
        return request(api().getEggList(body(params)), EggsBean.class);
    }

    public ApiRequest<CommonResultBean> getGiftCard(Map<?, ?> params) {
        return request(api().getGiftCard(body(params)), CommonResultBean.class);
    }

    public ApiRequest<NoResultBean> getGuide(Map<?, ?> params) {
        return request(api().getGuide(body(params)), NoResultBean.class);
    }

    /**
     * The calls that take no parameters pass body(null), so the server receives {} instead of a
     * missing body.
     */
    public ApiRequest<LottoCardBean> getLottoList() {
        return request(api().getLottoList(body(null)), LottoCardBean.class);
    }

    public ApiRequest<LottoRecordBean> getLottoRecord(Map<?, ?> params) {
        return request(api().getLottoRecord(body(params)), LottoRecordBean.class);
    }

    public ApiRequest<LottoRuleBean> getLottoRule(Map<?, ?> params) {
        return request(api().getLottoRule(body(params)), LottoRuleBean.class);
    }

    public ApiRequest<LottoWinRecordBean> getLottoWinResult(Map<?, ?> params) {
        return request(api().getLottoWinResult(body(params)), LottoWinRecordBean.class);
    }

    /**
     * The config and status calls both decode into LuckWheelConfigBean; only the path differs.
     */
    public ApiRequest<LuckWheelConfigBean> getLuckWheelConfig() {
        return request(api().getLuckWheelConfig(body(null)), LuckWheelConfigBean.class);
    }

    public ApiRequest<LuckWheelConfigBean> getLuckWheelStatus() {
        return request(api().getLuckWheelStatus(body(null)), LuckWheelConfigBean.class);
    }

    public ApiRequest<ShareBean> getShareContent(Map<?, ?> params) {
        return request(api().getShareContent(body(params)), ShareBean.class);
    }

    public ApiRequest<StatusBean> getStatus() {
        return request(api().getStatus(body(null)), StatusBean.class);
    }

    public ApiRequest<UpdateBean> getUpdate(Map<?, ?> params) {
        return request(api().getUpdate(body(params)), UpdateBean.class);
    }

    public ApiRequest<RecentWinnerBean> getWinners(String versionName) {
        Map<String, Object> params = new HashMap<>();
        // The key here is "version" and the value is the name string, unlike the "version_code"
        // number that getCards sends.
        params.put("version", versionName);
        return request(api().getWinners(params), RecentWinnerBean.class);
    }

    public ApiRequest<LoginBean> login(Map<?, ?> params) {
        return request(api().login(body(params)), LoginBean.class);
    }

    public ApiRequest<AppTaskBean> missionsList() {
        return request(api().missionsList(body(null)), AppTaskBean.class);
    }

    public ApiRequest<MissionRewardBean> obtainMissionReward(Map<?, ?> params) {
        return request(api().obtainMissionReward(body(params)), MissionRewardBean.class);
    }

    public ApiRequest<OfferWallBean> offerWallReward(Map<?, ?> params) {
        return request(api().offerWallReward(body(params)), OfferWallBean.class);
    }

    public ApiRequest<OnlineConfig> onLineTimeConfig(Map<?, ?> params) {
        return request(api().onLineTimeConfig(body(params)), OnlineConfig.class);
    }

    public ApiRequest<CommonResultBean> onLineTimeReward(Map<?, ?> params) {
        return request(api().onLineTimeReward(body(params)), CommonResultBean.class);
    }

    public ApiRequest<LuckWheelWidBean> playLuckWheel(Map<?, ?> params) {
        return request(api().playLuckWheel(body(params)), LuckWheelWidBean.class);
    }

    /**
     * The whole answer comes back as text; a relative url is resolved against the base URL.
     */
    public ApiRequest<String> post(String url, Map<?, ?> params) {
        // params goes through body() like the named endpoints, so null posts {} and the caller's
        // map is copied.
        return request(api().post(url, body(params)), String.class);
    }

    public ApiRequest<RewardBean> postReward(Map<?, ?> params) {
        return request(api().postReward(body(params)), RewardBean.class);
    }

    public ApiRequest<RankBean> rankList(Map<?, ?> params) {
        return request(api().rankList(body(params)), RankBean.class);
    }

    public ApiRequest<RewardIntBean> reWardInt(Map<?, ?> params) {
        return request(api().reWardInt(body(params)), RewardIntBean.class);
    }

    public ApiRequest<DoubleRewardBean> scratcherDouble(Map<?, ?> params) {
        return request(api().scratcherDouble(body(params)), DoubleRewardBean.class);
    }

    public ApiRequest<LottoUpdateBean> setLottoChoose(Map<?, ?> params) {
        return request(api().setLottoChoose(body(params)), LottoUpdateBean.class);
    }

    public ApiRequest<CardStateBean> setResult(Map<?, ?> params) {
        return request(api().setResult(body(params)), CardStateBean.class);
    }

    /**
     * Decodes into EggsBean, the same class getEggList uses, so both answers have the same shape.
     */
    public ApiRequest<EggsBean> showEggsAd(Map<String, Object> params) {
        return request(api().showEggsAd(body(params)), EggsBean.class);
    }

    public ApiRequest<CommonResultBean> treasureReward(Map<?, ?> params) {
        return request(api().treasureReward(body(params)), CommonResultBean.class);
    }

    public ApiRequest<CommonResultBean> treasureWheelReward(Map<?, ?> params) {
        return request(api().treasureWheelReward(body(params)), CommonResultBean.class);
    }

    public ApiRequest<OnlineSecond> updateOnLineTime(Map<?, ?> params) {
        return request(api().updateOnLineTime(body(params)), OnlineSecond.class);
    }

    public ApiRequest<DoubleRewardBean> userRewardDouble(Map<?, ?> params) {
        return request(api().userRewardDouble(body(params)), DoubleRewardBean.class);
    }

    public ApiRequest<NoResultBean> withDrawCallBack() {
        return request(api().withDrawCallBack(body(null)), NoResultBean.class);
    }

    /**
     * Retrofit builds an implementation of this interface at runtime in api(). Every annotated
     * path is relative, so with a base URL ending in "/" a call lands at the base URL followed by
     * "api/<method>".
     */
    interface Service {
        @POST("api/getToken") Call<TokenBean> getToken(@Body Map<String, Object> params);
        @POST("api/getConfig") Call<JsonObject> getConfig(@Body Map<String, Object> params);
        @POST("api/baoquConfig") Call<BaoquMissions> baoquConfig(@Body Map<String, Object> params);
        @POST("api/baoquReward") Call<BaoquGameBean> baoquReward(@Body Map<String, Object> params);
        @POST("api/baoquRewardV2") Call<CommonResultBean> baoquRewardV2(@Body Map<String, Object> params);
        @POST("api/checkInDoubleReward") Call<MissionRewardBean> checkInDoubleReward(@Body Map<String, Object> params);
        @POST("api/checkInList") Call<CheckInBean> checkInList(@Body Map<String, Object> params);
        @POST("api/checkInReward") Call<MissionRewardBean> checkInReward(@Body Map<String, Object> params);
        @POST("api/checkStatus") Call<NoResultBean> checkStatus(@Body Map<String, Object> params);
        @POST("api/coinRainConfig") Call<CoinRainConfig> coinRainConfig(@Body Map<String, Object> params);
        @POST("api/coinRainNumbers") Call<CoinRainNumber> coinRainNumbers(@Body Map<String, Object> params);
        @POST("api/coinRainRecord") Call<CoinRainRecord> coinRainRecord(@Body Map<String, Object> params);
        @POST("api/coinRainReward") Call<CommonResultBean> coinRainReward(@Body Map<String, Object> params);
        @POST("api/counter") Call<NoResultBean> counter(@Body Map<String, Object> params);
        @POST("api/doubleReward") Call<DoubleRewardBean> doubleReward(@Body Map<String, Object> params);
        @POST("api/eggsReward") Call<CommonResultBean> eggsReward(@Body Map<String, Object> params);
        @POST("api/everyDayMission") Call<EveryNineResult> everyDayMission(@Body Map<String, Object> params);
        @POST("api/everyDayMissionList") Call<EveryDayMission> everyDayMissionList(@Body Map<String, Object> params);
        @POST("api/feedback") Call<NoResultBean> feedback(@Body Map<String, Object> params);
        @POST("api/fetchBubbleList") Call<BubbleBean> fetchBubbleList(@Body Map<String, Object> params);
        @POST("api/fetchBubbleReward") Call<CommonResultBean> fetchBubbleReward(@Body Map<String, Object> params);
        @POST("api/fetchGiftCards") Call<GiftCard> fetchGiftCards(@Body Map<String, Object> params);
        @GET Call<String> get(@Url String url);
        @POST("api/getAdConfig") Call<AdConfigBean> getAdConfig(@Body Map<String, Object> params);
        @POST("api/getCards") Call<HomeDataBean> getCards(@Body Map<String, Object> params);
        @POST("api/getEggList") Call<EggsBean> getEggList(@Body Map<String, Object> params);
        @POST("api/getGiftCard") Call<CommonResultBean> getGiftCard(@Body Map<String, Object> params);
        @POST("api/getGuide") Call<NoResultBean> getGuide(@Body Map<String, Object> params);
        @POST("api/getLottoList") Call<LottoCardBean> getLottoList(@Body Map<String, Object> params);
        @POST("api/getLottoRecord") Call<LottoRecordBean> getLottoRecord(@Body Map<String, Object> params);
        @POST("api/getLottoRule") Call<LottoRuleBean> getLottoRule(@Body Map<String, Object> params);
        @POST("api/getLottoWinResult") Call<LottoWinRecordBean> getLottoWinResult(@Body Map<String, Object> params);
        @POST("api/getLuckWheelConfig") Call<LuckWheelConfigBean> getLuckWheelConfig(@Body Map<String, Object> params);
        @POST("api/getLuckWheelStatus") Call<LuckWheelConfigBean> getLuckWheelStatus(@Body Map<String, Object> params);
        @POST("api/getShareContent") Call<ShareBean> getShareContent(@Body Map<String, Object> params);
        @POST("api/getStatus") Call<StatusBean> getStatus(@Body Map<String, Object> params);
        @POST("api/getUpdate") Call<UpdateBean> getUpdate(@Body Map<String, Object> params);
        @POST("api/getWinners") Call<RecentWinnerBean> getWinners(@Body Map<String, Object> params);
        @POST("api/login") Call<LoginBean> login(@Body Map<String, Object> params);
        @POST("api/missionsList") Call<AppTaskBean> missionsList(@Body Map<String, Object> params);
        @POST("api/obtainMissionReward") Call<MissionRewardBean> obtainMissionReward(@Body Map<String, Object> params);
        @POST("api/offerWallReward") Call<OfferWallBean> offerWallReward(@Body Map<String, Object> params);
        @POST("api/onLineTimeConfig") Call<OnlineConfig> onLineTimeConfig(@Body Map<String, Object> params);
        @POST("api/onLineTimeReward") Call<CommonResultBean> onLineTimeReward(@Body Map<String, Object> params);
        @POST("api/playLuckWheel") Call<LuckWheelWidBean> playLuckWheel(@Body Map<String, Object> params);
        /**
         * As with get, the path comes entirely from url, while the map is sent as the JSON body.
         */
        @POST Call<String> post(@Url String url, @Body Map<String, Object> params);
        @POST("api/postReward") Call<RewardBean> postReward(@Body Map<String, Object> params);
        @POST("api/rankList") Call<RankBean> rankList(@Body Map<String, Object> params);
        @POST("api/reWardInt") Call<RewardIntBean> reWardInt(@Body Map<String, Object> params);
        @POST("api/scratcherDouble") Call<DoubleRewardBean> scratcherDouble(@Body Map<String, Object> params);
        @POST("api/setLottoChoose") Call<LottoUpdateBean> setLottoChoose(@Body Map<String, Object> params);
        @POST("api/setResult") Call<CardStateBean> setResult(@Body Map<String, Object> params);
        @POST("api/showEggsAd") Call<EggsBean> showEggsAd(@Body Map<String, Object> params);
        @POST("api/treasureReward") Call<CommonResultBean> treasureReward(@Body Map<String, Object> params);
        @POST("api/treasureWheelReward") Call<CommonResultBean> treasureWheelReward(@Body Map<String, Object> params);
        @POST("api/updateOnLineTime") Call<OnlineSecond> updateOnLineTime(@Body Map<String, Object> params);
        @POST("api/userRewardDouble") Call<DoubleRewardBean> userRewardDouble(@Body Map<String, Object> params);
        @POST("api/withDrawCallBack") Call<NoResultBean> withDrawCallBack(@Body Map<String, Object> params);
    }
}
