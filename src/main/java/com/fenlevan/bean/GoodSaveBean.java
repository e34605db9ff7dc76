package com.fenlevan.bean;

/**
 * 保存或收藏的一个样品，与样品信息同一结构
 */
public class GoodSaveBean extends GoodInfoBean {
}
