/*
 * Sends three signed JSON POST requests to a push backend whose base URL comes from a system
 * property: a device info report that yields a guid, a message receipt, and an alias binding. Each
 * method turns a bean into JSON with Gson and signs the method, path and body with PushUtils.sign.
 * The signature goes in the Authorization header, and the call is enqueued on the shared
 * ITPushClient.okHttpClient, so ITPushClient.init must have run first. Responses arrive on
 * OkHttp's background threads and are parsed as BaseResponse, where code 0 means success.
 * updateUserInfo shares the "it_push" preferences with ITPushClient and reads and writes the
 * online_* snapshot that lets it skip the request.
 */
package com.brinotia.itfcmlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ads.adapter.GuidUtils;
import com.ads.adapter.PushUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brinotia.itfcmlib.bean.AliasBean;
import com.brinotia.itfcmlib.bean.BaseResponse;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.Guid;
import com.brinotia.itfcmlib.bean.Info;
import com.brinotia.itfcmlib.bean.UserInfoModel;
import com.brinotia.itfcmlib.receiver.RequestCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ITApi {
    /**
     * The base URL is read once, when the class is initialized, so winner.base_url must be set
     * before ITApi is first used. One trailing slash is stripped, so a base "x/" becomes "x"
     * followed by the path. With no property set, the URL is just the path.
     */
    public static final String URL_UPDATE_USER_INFO = System.getProperty("winner.base_url", "").replaceFirst("/$", "") + ITApi.PATH_UPDATE_USER_INFO;
    public static final String URL_CLIENT_MSG_NOTIFY = System.getProperty("winner.base_url", "").replaceFirst("/$", "") + ITApi.PATH_CLIENT_MSG_NOTIFY;
    public static final String URL_ALIAS = System.getProperty("winner.base_url", "").replaceFirst("/$", "") + ITApi.PATH_ALIAS;
    /**
     * The PATH values are compile-time constants, so the URL fields above can use them even though
     * they are declared later. The same path string is passed to PushUtils.sign for each request.
     */
    public static final String PATH_UPDATE_USER_INFO = "/v1/pushaksk/updateuserinfo";
    public static final String PATH_CLIENT_MSG_NOTIFY = "/v1/pushaksk/clientmsgnotify";
    public static final String PATH_ALIAS = "/v1/pushaksk/userbindalias";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Reports the device's current info and hands a guid to the registered PushReceiver, either
     * from cache or from the server. Each value built from UserInfoModel is compared with the copy
     * saved after the last successful report. The request is skipped only when the cached guid is
     * non-empty, every value matches and the last report fell on the same local calendar day.
     */
    public static void updateUserInfo(final Context context) {
        final UserInfoModel userInfoModel = new UserInfoModel(context);
        String guidCache = GuidUtils.getGuid(context);

        int appIdCache = PushUtils.getInt(context, "online_app_id", 0);
        int appId = userInfoModel.getApp_id();

        String tokenCache = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString("online_token", "");
        String token = userInfoModel.getDevice_token1();

        String channelCache = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString("online_channel", "");
        String channel = userInfoModel.getChannel();

        String openNoticeCache = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString("online_open_notice", "");
        // The boolean becomes "true" or "false" so it can be compared with the string stored under
        // online_open_notice.
        String openNotice = userInfoModel.isOpen_notice() + "";

        String versionCache = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getString("online_version", "");
        String version = userInfoModel.getVersion();

        long curTimeMillis = System.currentTimeMillis();
        // When online_time was never saved, the default is now, so the day check passes by itself
        // and the outcome rests on the other checks.
        long timeMillis = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).getLong("online_time", curTimeMillis);
        Date timeMillisDate = new Date(timeMillis);
        // Only the date part is compared, using the default time zone. A report cached at 23:59
        // and a call at 00:01 the next day give different dates and trigger a new report, while
        // two calls hours apart on the same date do not.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String timeMillisDateStr = dateFormat.format(timeMillisDate);

        Date curTimeMillisDate = new Date(curTimeMillis);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String curTimeMillisDateStr = dateFormat2.format(curTimeMillisDate);


        if (!TextUtils.isEmpty(guidCache)
                && appIdCache == appId
                && tokenCache.equals(token)
                && channelCache.equals(channel)
                && openNoticeCache.equals(openNotice)
                && versionCache.equals(version)
                && timeMillisDateStr.equals(curTimeMillisDateStr)) {
            // Cache hit: the guid is delivered on the caller's thread, while the server path below
            // delivers it on an OkHttp thread.
            if (ITPushClient.getPushReciver() != null) {
                ITPushClient.getPushReciver().onReceiveGuid(context, guidCache);
            } else {
                PushUtils.log("该应用未注册推送监听");
            }
            PushUtils.log("使用本地guid");
        } else {
            // Info is built from the same UserInfoModel instance whose values are cached on
            // success, so the saved snapshot matches what was sent.
            Info info = new Info(userInfoModel);

            String json = new Gson().toJson(info);

            String signContent = PushUtils.sign("POST", PATH_UPDATE_USER_INFO, json);

            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(URL_UPDATE_USER_INFO)
                    .addHeader("Authorization", signContent)
                    .post(body)
                    .build();
            // Uses the client created by ITPushClient.init. The call runs asynchronously and this
            // method returns before any response.
            ITPushClient.okHttpClient.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            PushUtils.log("用户上报信息失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // On 200 the body string is read, which consumes the body. Any other
                            // status closes the response explicitly and only logs, leaving the
                            // cache unchanged so the next call reports again.
                            if (response.code() == 200) {
                                String body = response.body().string();

                                // The TypeToken keeps the generic Guid type so that getData()
                                // returns a Guid.
                                BaseResponse<Guid> bean = new Gson().fromJson(body, new TypeToken<BaseResponse<Guid>>() {
                                }.getType());

                                // Nothing is persisted unless the server code is 0 and a receiver
                                // is registered. Without a receiver the guid is not saved, and the
                                // next call reports again.
                                if (bean.getCode() == 0) {
                                    if (ITPushClient.getPushReciver() != null) {
                                        // Persist the guid as {"GUID": ...} in the private file "file_token"
                                        String guid = bean.getData().getGuid();
                                        JsonObject guidObject = new JsonObject();
                                        guidObject.addProperty("GUID", guid);
                                        String guidJson = guidObject.toString();
                                        try {
                                            // MODE_PRIVATE replaces any earlier file content. A
                                            // write failure is only logged, and the preferences
                                            // below are still saved.
                                            FileOutputStream stream = context.openFileOutput("file_token", Context.MODE_PRIVATE);
                                            try {
                                                stream.write(guidJson.getBytes());
                                            } finally {
                                                stream.close();
                                            }
                                        } catch (Exception e) {
                                            PushUtils.log("写file_token异常");
                                        }
                                        // commit writes synchronously on this callback thread. The
                                        // whole snapshot is written before onReceiveGuid is
                                        // invoked.
                                        SharedPreferences.Editor appIdEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
                                        appIdEditor.putInt("online_app_id", userInfoModel.getApp_id());
                                        appIdEditor.commit();
                                        PushUtils.putString(context, "online_token", userInfoModel.getDevice_token1());
                                        PushUtils.putString(context, "online_channel", userInfoModel.getChannel());
                                        PushUtils.putString(context, "online_open_notice", userInfoModel.isOpen_notice() + "");
                                        PushUtils.putString(context, "online_version", userInfoModel.getVersion());
                                        SharedPreferences.Editor timeEditor = context.getSharedPreferences("it_push", Context.MODE_PRIVATE).edit();
                                        // The timestamp is taken after the response arrives, and
                                        // it is what the same-day check compares against on later
                                        // calls.
                                        timeEditor.putLong("online_time", System.currentTimeMillis());
                                        timeEditor.commit();

                                        ITPushClient.getPushReciver().onReceiveGuid(context, bean.getData().getGuid());
                                    } else {
                                        PushUtils.log("该应用未注册推送监听");
                                    }
                                } else {
                                    // A non-zero server code logs the server message and caches
                                    // nothing.
                                    PushUtils.log(bean.getMsg());
                                }
                            } else {
                                response.close();
                                PushUtils.log("用户上报信息失败");
                            }
                        }
                    });
        }
    }

    /**
     * Posts a delivery receipt built from the given bean. The outcome is only logged and never
     * reported back to the caller. If init has not yet created okHttpClient, the request is built
     * but never sent.
     */
    public static void clientMsgNotify(final ClientMsgNotifyBean bean) {

        String json = new Gson().toJson(bean);

        String signContent = PushUtils.sign("POST", PATH_CLIENT_MSG_NOTIFY, json);

        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(URL_CLIENT_MSG_NOTIFY)
                .addHeader("Authorization", signContent)
                .post(body)
                .build();
        if (ITPushClient.okHttpClient != null) {
            ITPushClient.okHttpClient.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            PushUtils.log("客户端消息回执失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.code() == 200) {
                                String body = response.body().string();

                                // Parsed as a raw BaseResponse because only code and msg are read.
                                BaseResponse bean = new Gson().fromJson(body, BaseResponse.class);

                                if (bean.getCode() == 0) {
                                    PushUtils.log("客户端消息回执成功");
                                } else {
                                    PushUtils.log(bean.getMsg());
                                }
                            } else {
                                response.close();
                                PushUtils.log("客户端消息回执失败");
                            }
                        }
                    });
        } else {
            PushUtils.log("客户端消息回执失败");
        }
    }

    /**
     * Binds an alias to this device's guid on the server and reports the outcome through callback
     * on an OkHttp thread. An empty alias, or a guid not yet obtained, makes it log and return
     * without calling callback. The app id comes from the "app_id" preference written by
     * ITPushClient.init and defaults to 0.
     */
    public static void setAlias(final Context context, String alias, final RequestCallback callback) {
        if (TextUtils.isEmpty(alias)) {
            PushUtils.log("别名不能为空");
            return;
        }
        String guid = GuidUtils.getGuid(context);
        if (TextUtils.isEmpty(guid)) {
            PushUtils.log("guid不能为空");
            return;
        }

        AliasBean bean = new AliasBean(PushUtils.getInt(context, "app_id", 0), guid, alias);

        String json = new Gson().toJson(bean);

        String signContent = PushUtils.sign("POST", PATH_ALIAS, json);
        // 准备请求
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(URL_ALIAS)
                .addHeader("Authorization", signContent)
                .post(body)
                .build();
        ITPushClient.okHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        PushUtils.log("设置别名失败");
                        // The exception message is appended to the failure text passed to the
                        // caller.
                        callback.onFail("设置别名失败，异常：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == 200) {
                            String body;
                            try {
                                body = response.body().string();
                            } catch (IOException e) {
                                // A failed body read is routed through onFailure, so the caller
                                // gets the same failure callback as for a network error.
                                onFailure(call, e);
                                return;
                            }

                            BaseResponse bean = new Gson().fromJson(body, BaseResponse.class);

                            if (bean.getCode() == 0) {
                                callback.onSuccess("设置别名成功");
                            } else {
                                PushUtils.log(bean.getMsg());
                                callback.onFail(bean.getMsg());
                            }
                        } else {
                            response.close();
                            PushUtils.log("设置别名失败");
                            // The failure text ends with the HTTP status; a 500, for example,
                            // yields the message followed by 500.
                            callback.onFail("设置别名失败，http code：" + response.code());
                        }
                    }
                });
    }

}
