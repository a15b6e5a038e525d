package thirdparty.oauth.data;

/**
 * Stand-in for WeComConfig (thirdparty.oauth.data, outside code the first commit does not hold;
 * imported as thirdparty.auth.config.WeWorkConfig too): the WeCom sign-in settings the server
 * gave.
 */
public class WeComConfig {
    public static String corpId;
    public static String agentId;
    public static String schema;
    public static int configId;
}
