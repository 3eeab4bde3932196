package com.taobao.fleamarket.datamanage.service;

/**
 * IDMBaseService 为 各种 Service 的父类，一般情况下不需要在此类中声明变量，主要为了declare 业务Service 归属类
 */
public interface IDMBaseService {
}
