package com.alibaba.fastjson.parser;

/** Parser options; the parser here is always lenient about field order and unknown fields. */
public enum Feature {
    AutoCloseSource, AllowComment, AllowUnQuotedFieldNames, AllowSingleQuotes, InternFieldNames,
    AllowISO8601DateFormat, AllowArbitraryCommas, UseBigDecimal, IgnoreNotMatch, SortFeidFastMatch,
    DisableASM, DisableCircularReferenceDetect, InitStringFieldAsEmpty, SupportArrayToBean,
    OrderedField, DisableSpecialKeyDetect, UseObjectArray;

    public final int mask = 1 << ordinal();

    public static int config(int features, Feature feature, boolean state) {
        return state ? features | feature.mask : features & ~feature.mask;
    }
}
