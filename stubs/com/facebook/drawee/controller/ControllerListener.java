package com.facebook.drawee.controller;

public class ControllerListener {}
