/*
 * City list reply: DnAck's common fields plus city, a list of id and name pairs kept as Strings.
 */
package cn.pelnevik.cailianshe.me;

import java.util.List;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnCityProtocol extends DnAck {

    /**
     * The list is stored and returned as the same reference, with no copy made.
     */
    private List<CityData> city;

    public List<CityData> getCity() {
        return city;
    }

    public void setCity(List<CityData> city) {
        this.city = city;
    }

    public static class CityData {
        /**
         * The id is a String, so comparisons need equals, not ==.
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
