package android.databinding;

public class ViewDataBinding {}
