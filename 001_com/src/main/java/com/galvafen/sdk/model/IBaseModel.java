package com.galvafen.sdk.model;

/**
 * A channel plugin component, asked by method name what it supports.
 */
public interface IBaseModel {
    boolean isSupportMethod(String method);
}
