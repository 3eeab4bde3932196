package com.ali.user.mobile.security;

public class ClientIdentity {}
