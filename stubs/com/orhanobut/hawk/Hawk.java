package com.orhanobut.hawk;

public class Hawk {}
