package android.taobao.agoo.i;

public interface IMtopRequest {
}
