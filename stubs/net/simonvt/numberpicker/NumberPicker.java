package net.simonvt.numberpicker;

public class NumberPicker {}
