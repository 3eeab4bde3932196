package net.simonvt.datepicker;

public class DatePicker {}
