package thirdparty.oauth.data;

/**
 * Stand-in for AuthCodeEvent (thirdparty.oauth.data, outside code the first commit does not hold;
 * also imported as dd.auth.event and thirdparty.auth.config): the code a third-party sign-in
 * handed back, with the id of the server's sign-in configuration it belongs to.
 */
public class AuthCodeEvent {
    private final int id;
    private final String code;

    public AuthCodeEvent(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
