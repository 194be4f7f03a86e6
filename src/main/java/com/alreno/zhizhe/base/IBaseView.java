/*
 * Callbacks a view implements for loading display, failure messages and starting login.
 */
package com.alreno.zhizhe.base;

public interface IBaseView {

    void showLoading();

    void hideLoading();

    void requestDataFail(String msg);

    void startLogin();
}
