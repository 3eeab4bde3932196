package android.databinding;

public class ObservableInt {}
