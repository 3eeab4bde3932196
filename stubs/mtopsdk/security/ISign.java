package mtopsdk.security;

import java.util.HashMap;

/** Signs gateway parameters for an app key. */
public interface ISign {

    String getMtopSignApi4(HashMap<String, String> params, String appKey);
}
