package android.databinding;

public class BaseObservable {}
