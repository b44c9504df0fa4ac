/*
 * Holds a list of share platforms, each an integer id and a name, exposed both as a public field
 * and through getters and setters.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class ShareConfigBean {

    public ArrayList<ShareBean> list;

    public ArrayList<ShareBean> getList() {
        return list;
    }

    public void setList(ArrayList<ShareBean> list) {
        this.list = list;
    }

    public static class ShareBean implements Serializable {

        private int platform_id;
        private String platform_name;

        /**
         * Accessor names drop the underscore, so getPlatformid and setPlatformname map to
         * platform_id and platform_name.
         */
        public int getPlatformid() {
            return platform_id;
        }

        public void setPlatformid(int platformid) {
            this.platform_id = platformid;
        }

        public String getPlatformname() {
            return platform_name;
        }

        public void setPlatformname(String platformname) {
            this.platform_name = platformname;
        }
    }
}
