package android.taobao.agoo.i;

public interface ILog {
}
