/*
 * Builds a random string of the given length from uppercase letters, lowercase letters and digits
 * using SecureRandom.
 */
package com.ali.user.mobile.rpc.protocol.encrypt;

import java.security.SecureRandom;

/**
 * 随机字符串
 *
 */
public class RandomUtil {
    public static String getRandomString(int length){
        SecureRandom random  = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++){
            // Each position first picks one of three groups with equal odds, then a member of that
            // group: 65 to 90 give 'A' to 'Z' and 97 to 122 give 'a' to 'z', so a digit appears
            // about a third of the time. A length of zero or less returns "".
            int type = random.nextInt(3);
            switch(type){
                case 0:
                    sb.append(String.valueOf((char)(65+random.nextInt(26))));
                    break;
                case 1:
                    sb.append(String.valueOf((char)(97+random.nextInt(26))));
                    break;
                case 2:
                    sb.append(String.valueOf(random.nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }
}
