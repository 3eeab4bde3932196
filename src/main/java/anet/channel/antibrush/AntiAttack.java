/*
 * Constants for handling HTTP 419 anti-attack responses: a check-code domain key, header names and
 * an activity action. It also holds a listener type and static state: a volatile listener
 * reference and an atomic checking flag.
 */
package anet.channel.antibrush;

import java.util.concurrent.atomic.AtomicBoolean;

public class AntiAttack {
	
	public static final String SUCCESS = "success";
	
    public static final String CHECK_CODE_DOMAIN_KEY = "checkcode";
    public static final String EXT_LOCATION = "x-location-ext";
    public static final String ANTI_ATTACK_FROM_AWCN = "fromawcn";
    public static final String ANTI_ATTACK_ACTIVITY_ACTION = "mtopsdk.mtop.antiattack.checkcode.validate.activity_action";
    public static final int ANTI_ATTACK_CODE = 419;
    public static final int SC_OK = 200;
    public static final String SET_COOKIE = "Set-Cookie";
    public static final String Location = "Location";
    
    public interface AntiAttackListener {
    	/**
    	 * Receives the outcome of a check and the host it applied to.
    	 */
    	void onAntiAttackResult(boolean result, String host);
    }
    
    private static volatile AntiAttackListener listener = null;
    
    private static AtomicBoolean checking = new AtomicBoolean(false);
}
