package mtopsdk.mtop.global;

public class SwitchConfig {
}
