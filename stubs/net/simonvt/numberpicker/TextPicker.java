package net.simonvt.numberpicker;

public class TextPicker {}
