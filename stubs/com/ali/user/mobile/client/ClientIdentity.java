package com.ali.user.mobile.client;

public class ClientIdentity {}
