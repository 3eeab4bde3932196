package com.ali.user.mobile.history;

public class HistoryManager {}
