package stubserver;

final class SocialApi {
    private final Store s;

    SocialApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
    }
}
