package mtopsdk.common.util;

public class RemoteConfig {
}
