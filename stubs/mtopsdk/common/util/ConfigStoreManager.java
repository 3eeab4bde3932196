package mtopsdk.common.util;

public class ConfigStoreManager {
}
