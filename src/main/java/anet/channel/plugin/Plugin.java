/*
 * Common base type for the plugins PluginManager creates by class.
 */
package anet.channel.plugin;

public class Plugin extends BasePlugin {
}
