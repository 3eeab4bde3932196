package android.taobao.agoo.net.mtop;

public class IMtopSynClient {
}
