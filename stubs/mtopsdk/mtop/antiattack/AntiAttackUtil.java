package mtopsdk.mtop.antiattack;

public class AntiAttackUtil {
}
