/*
 * Response wrapper for a network lookup of the client: data holds the client IP, ISP area, numeric
 * ISP code and country. The JSON keys match the field names, and the fields are private behind
 * getters and setters.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class ISPModel extends BaseModel {

    @JsonKey("data")
    public ISPBean mData;

    public static class ISPBean extends BaseBean {

        @JsonKey("clientIp")
       private String clientIp;
        @JsonKey("ispArea")
       private String ispArea;
        @JsonKey("ispCode")
       private int ispCode;
        @JsonKey("ispCountry")
       private String ispCountry;

        /**
         * Getters return the stored values directly, and setters replace them without any checks.
         */
        public String getClientIp() {
            return clientIp;
        }

        public String getIspArea() {
            return ispArea;
        }

        public int getIspCode() {
            return ispCode;
        }

        public String getIspCountry() {
            return ispCountry;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        public void setIspArea(String ispArea) {
            this.ispArea = ispArea;
        }

        public void setIspCode(int ispCode) {
            this.ispCode = ispCode;
        }

        public void setIspCountry(String ispCountry) {
            this.ispCountry = ispCountry;
        }

    }
}
