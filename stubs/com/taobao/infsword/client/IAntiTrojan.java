package com.taobao.infsword.client;

public class IAntiTrojan {
}
