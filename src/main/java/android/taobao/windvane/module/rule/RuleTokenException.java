package android.taobao.windvane.module.rule;

/** A rule whose token doesn't match its content. */
public class RuleTokenException extends Exception {
    public RuleTokenException(String msg) {
        super(msg);
    }
}
