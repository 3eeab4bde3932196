package com.facebook.imagepipeline.core;

public class ImagePipelineFactory {}
