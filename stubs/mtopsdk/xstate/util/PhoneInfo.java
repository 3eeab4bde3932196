package mtopsdk.xstate.util;

public class PhoneInfo {
}
