package android.taobao.agoo.i;

public interface IDeviceIDManager {
}
