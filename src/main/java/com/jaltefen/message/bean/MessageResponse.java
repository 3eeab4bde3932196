package com.jaltefen.message.bean;
public class MessageResponse<T> {}
