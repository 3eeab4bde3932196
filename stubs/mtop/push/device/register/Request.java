package mtop.push.device.register;

public class Request {
}
