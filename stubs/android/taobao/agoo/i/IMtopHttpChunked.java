package android.taobao.agoo.i;

public interface IMtopHttpChunked {
}
