package android.taobao.agoo.i;

public class IMtopRequestCallback {
}
