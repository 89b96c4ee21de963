/*
 * Callback that the list adapters invoke when they bind their last data row.
 */
package com.selvora.adapter;

/**
 * 滚动到底部监听
 */
public interface ScrollFootListener {
    public void onFoot();
}
