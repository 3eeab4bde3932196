package android.databinding.adapters;

public class TextViewBindingAdapter {}
