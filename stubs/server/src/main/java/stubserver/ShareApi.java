package stubserver;

final class ShareApi {
    private final Store s;

    ShareApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
    }
}
