package com.facebook.imagepipeline.image;

public class ImageInfo {}
