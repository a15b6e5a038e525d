package stubserver;

final class PowerApi {
    private final Store s;

    PowerApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
    }
}
