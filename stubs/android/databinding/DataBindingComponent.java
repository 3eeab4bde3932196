package android.databinding;

public class DataBindingComponent {}
