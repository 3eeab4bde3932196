/*
 * Backs the check-code screen with the mtop AntiAttackUtil helpers, using the CheckCodeDO read
 * from the intent's "checkcode" extra. Without that object it returns no image and accepts every
 * answer.
 */
package mtopsdk.extra.antiattack;

import android.content.Intent;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.antiattack.AntiAttackUtil;
import mtopsdk.mtop.antiattack.CheckCodeDO;
import mtopsdk.mtop.util.Result;

public class MtopCheckCodeValidate implements ICheckCodeValidate {

    private static final String TAG = "MtopCheckCodeValidate";

    private CheckCodeDO checkCodeDO = null;

    @Override
    public void parseIntent(Intent intent) {
        if (intent != null) {
            try {
                checkCodeDO = (CheckCodeDO) intent.getSerializableExtra("checkcode");
            } catch (Exception e) {
                // A cast failure lands here and leaves checkCodeDO null, so later calls act as if
                // no check code was sent.
                TBSdkLog.e(TAG, "parse CheckCodeDO from intent bundle error");
            }
        }
    }

    @Override
    public byte[] parseCheckCodeImageData() {
        if (checkCodeDO != null) {
            Result<byte[]> result = AntiAttackUtil.parseCheckCodeImageData(checkCodeDO.imageUrl);
            // Any unsuccessful Result becomes null, which the activity treats as no image to show.
            return result.isSuccess() ? result.getModel() : null;
        }
        return null;
    }

    @Override
    public boolean parseCheckCodeValidateResult(String code) {
        boolean result = true;
        if (checkCodeDO != null) {
            Result<Boolean> r = AntiAttackUtil.parseCheckCodeValidateResult(code, checkCodeDO);
            // A failed Result counts as a wrong answer; only a successful one passes its model
            // through.
            result = r.isSuccess() ? r.getModel() : false;
        }
        return result;
    }

    @Override
    public void cancel() {
        // Cancelling clears AntiAttackUtil's loaded flag and reports no validation result.
        AntiAttackUtil.removeLoadedFlag();
    }
}
