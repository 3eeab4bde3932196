package android.databinding;

public class DataBindingUtil {}
