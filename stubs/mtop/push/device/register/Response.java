package mtop.push.device.register;

public class Response {
}
