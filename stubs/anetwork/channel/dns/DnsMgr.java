package anetwork.channel.dns;

public class DnsMgr {
}
