package mtopsdk.mtop.antiattack;

import java.io.Serializable;

/** A check-code challenge from the gateway: the image to show and where to send the answer. */
public class CheckCodeDO implements Serializable {

    public String imageUrl;
    public String checkPath;
    public String key;
}
