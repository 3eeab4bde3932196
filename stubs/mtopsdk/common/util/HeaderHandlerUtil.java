package mtopsdk.common.util;

public class HeaderHandlerUtil {
}
