package mtop.push.msg.neww;

public class Request {
}
