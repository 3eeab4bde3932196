package mtopsdk.xstate;

public class XState {
}
