package com.facebook.imagepipeline.producers;

public class FetchState {}
