// Stand-in for the backported number picker library: a picker over a list of texts; its value is
// the index of the chosen text.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class TextPicker extends NumberPicker {
    public TextPicker(Context context) {
        super(context);
    }

    public TextPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(List<String> values) {
        setDisplayedValues(null);
        setMinValue(0);
        if (values == null || values.isEmpty()) {
            setMaxValue(0);
            return;
        }
        setMaxValue(values.size() - 1);
        setDisplayedValues(values.toArray(new String[values.size()]));
    }
}
