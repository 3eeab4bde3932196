package android.taobao.windvane.module.rule;

/** Told the outcome of fetching a module's rule. */
public interface RuleInfoListener {
    void onRuleGetResult(int code, String msg, String moduleName, RuleInfo rule);
}
