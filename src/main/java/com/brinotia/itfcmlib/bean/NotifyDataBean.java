/*
 * Body of a message-event report. The no-argument constructor fills app id, guid, IMEI and open id
 * from ITPushClient.context and stored preferences. Callers then set id_types and wrap the bean in
 * a ClientMsgNotifyBean for ITApi.clientMsgNotify. Because construction reads the static
 * ITPushClient.context, that context has to be set before any instance is made.
 */
package com.brinotia.itfcmlib.bean;

import android.content.Context;

import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.utils.Utils;
import com.ads.adapter.GuidProvider;
import com.ads.adapter.PushHelper;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

public class NotifyDataBean implements Serializable {

    public int app_id;
    public String guid;
    public String imei;
    public String open_id;
    public List<IdTypesBean> id_types;
    public int try_time;

    /**
     * app_id falls back to 0 when no "app_id" value is stored under PushHelper. This constructor
     * leaves try_time at 0 and id_types null.
     */
    public NotifyDataBean() {
        guid = GuidProvider.getGuid(ITPushClient.context);
        imei = Utils.getIMEI(ITPushClient.context);
        open_id = getTK();
        app_id = PushHelper.getInt(ITPushClient.context,"app_id", 0);
    }

    // Reads the TK from the optional InnoMain SDK via reflection; empty if it is absent.
    private String getTK() {
        // Starts as an empty string so that an exception anywhere below, such as a missing class
        // or method, still returns a non-null value.
        String result = "";
        try {
            Class<?> rpc =  Class.forName("com.sylelix.innosdk.pb.InnoMain");
            Method getStringMethodObject=rpc.getMethod("checkInfo", new Class[]{Context.class});
            // checkInfo is called on a fresh instance made through the no-argument constructor, so
            // the reflected class needs an accessible one; otherwise the catch below logs the
            // failure.
            Object object=rpc.newInstance();
            result=(String) getStringMethodObject.invoke(object, new Object[]{ITPushClient.context});
            PushHelper.log("TK:" + result);
        } catch (Exception e) {
            PushHelper.log("get TK exception:"+e.getMessage());
        }
        return result;
    }


    public int getApp_id() {
        return app_id;
    }

    public String getGuid() {
        return guid;
    }

    public List<IdTypesBean> getId_types() {
        return id_types;
    }

    public String getImei() {
        return imei;
    }

    public String getOpen_id() {
        return open_id;
    }

    public int getTry_time() {
        return try_time;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId_types(List<IdTypesBean> id_types) {
        this.id_types = id_types;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setTry_time(int try_time) {
        this.try_time = try_time;
    }
}
