package mtopsdk.mtop.antiattack;

public class CheckCodeDO {
}
