package android.taobao.apirequest;

public class MultiTaskAsyncDataListener {
}
