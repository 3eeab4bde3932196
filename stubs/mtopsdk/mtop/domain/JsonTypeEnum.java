package mtopsdk.mtop.domain;

/** How the gateway is asked to format its JSON answer. */
public enum JsonTypeEnum {
    JSON("json"), ORIGINALJSON("originaljson");

    private final String type;

    JsonTypeEnum(String type) {
        this.type = type;
    }

    public String getJsonType() {
        return type;
    }
}
