/*
 * Plugin base whose three hooks all return null until a subclass overrides them.
 */
package anet.channel.plugin;

public class BasePlugin {
    public Object beforeCall(Object... params) {
        return null;
    }

    public Object afterCall(Object... params) {
        return null;
    }

    public Object call(Object... params) {
        return null;
    }
}
