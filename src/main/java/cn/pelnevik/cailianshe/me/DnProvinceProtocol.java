/*
 * Province list reply: DnAck's common fields plus province, a list of id and name pairs, shaped
 * exactly like the city reply.
 */
package cn.pelnevik.cailianshe.me;

import java.util.List;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnProvinceProtocol extends DnAck {

    /**
     * The setter keeps the caller's list reference and the getter hands that same list back.
     */
    private List<ProvinceData> province;

    public List<ProvinceData> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceData> province) {
        this.province = province;
    }

    public static class ProvinceData {
        /**
         * The id is held as a String rather than a number, so it is compared with equals.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
