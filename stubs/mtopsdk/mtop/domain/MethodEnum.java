package mtopsdk.mtop.domain;

/** HTTP method of a gateway call. */
public enum MethodEnum {
    GET("GET"), POST("POST");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
