/*
 * Holds parsed third-party login settings, with one optional section each in corpWx and dingding.
 * When the object is built by ThirdPartyConfigTask, a section is null if the response lacked it.
 * Each section carries an integer id and a nested configuration object that may itself be null.
 */
package com.zalsatec.professionnetwork.binding.v1.model;

/**
 * third party配置文件
 */
public class ThirdPartyConfig {
    /**
     * 企业微信的第三方登录配置
     */
    public CorpWxConfig corpWx;

    /**
     * 钉钉的第三方登录配置
     */
    public DingdingConfig dingding;

    public static class CorpWxConfig{
        /**
         * 企业微信配置的id
         */
        public int id;

        /**
         * 关联的配置信息
         */
        public CorpWxSettings configuration;
        public static class CorpWxSettings{
            /**
             * 企业id
             */
            public String corpId;

            /**
             * 应用的agent_id
             */
            public String agentId;

            /**
             * 企业微信的schema
             */
            public String schema;
        }
    }

    public static class DingdingConfig{
        /**
         * Zero when the response had no id.
         */
        public int id;

        public DingdingAppConfig configuration;

        public String codeCallbackUrl;

        public static class DingdingAppConfig{
            public String appIdMobile;

            public String appSecretMobile;
        }
    }
}
