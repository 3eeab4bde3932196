package com.jaltefen.message.bean;
public class ChatMessageResponse {}
