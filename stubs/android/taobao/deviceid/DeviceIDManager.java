package android.taobao.deviceid;

public class DeviceIDManager {
}
