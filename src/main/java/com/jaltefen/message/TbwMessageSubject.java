package com.jaltefen.message;
public class TbwMessageSubject { TbwMessageSubject(TbwMessage m) {} }
