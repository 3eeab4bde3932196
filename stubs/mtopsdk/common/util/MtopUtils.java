package mtopsdk.common.util;

public class MtopUtils {
}
