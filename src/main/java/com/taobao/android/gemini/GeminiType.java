/*
 * Distinguishes A/B test variables (code 1) from switches (code 2).
 */
package com.taobao.android.gemini;

public enum GeminiType {

    Variable(1),

    Switch(2);

    private int value;

    private GeminiType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1 or 2 returns null.
     */
    public static GeminiType generate(int value) {
        GeminiType type = null;
        switch (value) {
            case 1:
                type = Variable;
                break;
            case 2:
                type = Switch;
                break;
        }
        return type;
    }

}
