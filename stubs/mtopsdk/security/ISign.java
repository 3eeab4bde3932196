package mtopsdk.security;

public class ISign {
}
