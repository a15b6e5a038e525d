package stubserver;

final class SdkApi {
    private final Store s;

    SdkApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
    }
}
