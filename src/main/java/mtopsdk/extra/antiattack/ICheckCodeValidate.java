/*
 * Check-code backend: reads an intent, supplies image bytes, checks answers, handles cancel.
 */
package mtopsdk.extra.antiattack;

import android.content.Intent;

public interface ICheckCodeValidate {

    void parseIntent(Intent intent);

    byte[] parseCheckCodeImageData();

    boolean parseCheckCodeValidateResult(String code);

    void cancel();

}
