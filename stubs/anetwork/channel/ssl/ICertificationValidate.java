package anetwork.channel.ssl;

public class ICertificationValidate {
}
