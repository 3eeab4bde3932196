package org.android.agoo.intent;

public class IntentUtil {
}
