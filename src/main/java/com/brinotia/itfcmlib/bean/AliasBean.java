/*
 * Serializable holder that ties an alias to a guid within one app id, with a getter and a setter
 * for each public field.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

public class AliasBean implements Serializable {

    public String guid;
    public String alias;
    public Integer app_id;

    /**
     * Arguments come in the order app id, guid, alias, which differs from the field order, so
     * callers must match this order and not the declarations.
     */
    public AliasBean(Integer app_id,String guid,String alias) {
        this.app_id = app_id;
        this.guid = guid;
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public Integer getApp_id() {
        return app_id;
    }

    public String getGuid() {
        return guid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setApp_id(Integer app_id) {
        this.app_id = app_id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
