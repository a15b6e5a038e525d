/*
 * Holds the parsed QR login configuration for two login sections, corp_wx and dingding, as public
 * fields with no logic. Each section bean carries a callback URL, a nested configuration object,
 * an id, a login URL, a display name and a type. When GetQrCodeConfigAO.fromJson fills these
 * beans, a section or its configuration is left null if the reply lacks it.
 */
package com.zalsatec.professionnetwork.operation.remote.authLogin.module;

public class QrConfig {


    /**
     * corp_wx : {"codeCallbackUrl":"","configuration":{"schema":"wxwork","identification":"corp_wx","corpid":"YOUR_CORP_ID","agent_id":"YOUR_AGENT_ID","secret":"YOUR_CORP_SECRET"},"id":1,"loginUrl":"/wxwork/scan","name":"企业微信","type":"qrcode"}
     * dingding : {"codeCallbackUrl":"","configuration":{"identification":"dingding","appIdMobile":"","appSecretMobile":"","appKey":"YOUR_APP_KEY","appKeySecret":"YOUR_APP_KEY_SECRET"},"id":1,"loginUrl":"/wxwork/scan","name":"钉钉","type":"qrcode"}
     */

    public CorpWxBean corp_wx;
    public DingdingBean dingding;

    /**
     * Mirrors the corp_wx JSON object field for field and keeps the key spelling agent_id.
     */
    public static class CorpWxBean {
        /**
         * codeCallbackUrl :
         * configuration : {"schema":"wxwork","identification":"corp_wx","corpid":"YOUR_CORP_ID","agent_id":"YOUR_AGENT_ID","secret":"YOUR_CORP_SECRET"}
         * id : 1
         * loginUrl : /wxwork/scan
         * name : 企业微信
         * type : qrcode
         */

        public String codeCallbackUrl;
        public ConfigurationBean configuration;
        /**
         * Read with optInt, so it is 0 when the key is missing.
         */
        public int id;
        public String loginUrl;
        public String name;
        public String type;

        public static class ConfigurationBean {
            /**
             * schema : wxwork
             * identification : corp_wx
             * corpid : YOUR_CORP_ID
             * agent_id : YOUR_AGENT_ID
             * secret : YOUR_CORP_SECRET
             */

            public String schema;
            public String identification;
            public String corpid;
            public String agent_id;
            public String secret;
        }
    }

    /**
     * Mirrors the dingding JSON object. Its nested configuration uses its own type,
     * ConfigurationBeanX, whose fields differ from those of ConfigurationBean.
     */
    public static class DingdingBean {
        /**
         * codeCallbackUrl :
         * configuration : {"identification":"dingding","appIdMobile":"","appSecretMobile":"","appKey":"YOUR_APP_KEY","appKeySecret":"YOUR_APP_KEY_SECRET"}
         * id : 1
         * loginUrl : /wxwork/scan
         * name : 钉钉
         * type : qrcode
         */

        public String codeCallbackUrl;
        public ConfigurationBeanX configuration;
        /**
         * Read with optInt, so it is 0 when the key is missing.
         */
        public int id;
        public String loginUrl;
        public String name;
        public String type;

        public static class ConfigurationBeanX {
            /**
             * identification : dingding
             * appIdMobile :
             * appSecretMobile :
             * appKey : YOUR_APP_KEY
             * appKeySecret : YOUR_APP_KEY_SECRET
             */

            public String identification;
            /**
             * Filled from the JSON key appIdMobile, not from a key named appId.
             */
            public String appId;
            /**
             * Filled from the JSON key appSecretMobile.
             */
            public String appSecret;
            public String appKey;
            public String appKeySecret;
        }
    }
}
