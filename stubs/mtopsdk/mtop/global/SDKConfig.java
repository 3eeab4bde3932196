package mtopsdk.mtop.global;

public class SDKConfig {
}
