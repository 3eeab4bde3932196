package mtop.push.device.register;

public class Data {
}
