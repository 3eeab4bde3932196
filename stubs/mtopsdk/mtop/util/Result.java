package mtopsdk.mtop.util;

public class Result {
}
