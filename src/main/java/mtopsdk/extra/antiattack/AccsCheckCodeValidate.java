/*
 * Adapts the ACCS anti-brush check-code calls to ICheckCodeValidate. parseIntent stores the
 * CheckCodeDO carried under the "checkcode" extra, and the image and validation methods pass it,
 * with the application context, to AntiBrush. parseIntent has to run first: until it finds a
 * CheckCodeDO, no image is returned and every answer is accepted.
 */
package mtopsdk.extra.antiattack;

import android.content.Context;
import android.content.Intent;

import com.taobao.accs.antibrush.AntiBrush;
import com.taobao.accs.antibrush.CheckCodeDO;
import com.taobao.accs.utl.ALog;

public class AccsCheckCodeValidate implements ICheckCodeValidate {

    private Context   mContext      = null;

    private CheckCodeDO mCheckCodeDO = null;

    public AccsCheckCodeValidate(Context context){
        // Keeps the application context rather than the one passed in, so this object holds no
        // reference to a caller such as an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public byte[] parseCheckCodeImageData() {
        return mCheckCodeDO == null ? null :  AntiBrush.parseCheckCodeImageData(mContext,mCheckCodeDO.imageUrl);
    }

    @Override
    public boolean parseCheckCodeValidateResult(String code) {
        return mCheckCodeDO == null ? true : AntiBrush.parseCheckCodeValidateResult(mContext,code,mCheckCodeDO);
    }

    @Override
    public void parseIntent(Intent intent) {
        if(intent != null) {
            try {
                mCheckCodeDO = (CheckCodeDO) intent.getSerializableExtra("checkcode");
            } catch (Exception e) {
                ALog.e("AccsCheckCodeValidate", "parseIntent fail", e);
            }
        }

    }

    @Override
    public void cancel() {
        // Reports a false result to AntiBrush without using the stored check code, so it also runs
        // when parseIntent found none.
        AntiBrush.onResult(mContext,false);
    }
}
