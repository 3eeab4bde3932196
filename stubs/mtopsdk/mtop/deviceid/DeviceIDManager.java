package mtopsdk.mtop.deviceid;

public class DeviceIDManager {
}
