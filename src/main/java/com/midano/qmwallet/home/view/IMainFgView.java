/*
 * Has one callback per channel, so a screen can tell which order a reply belongs to;
 * MainFgPresenter calls exactly one of them for each order.
 */
package com.midano.qmwallet.home.view;

/**
 * A screen that places orders through MainFgPresenter: each method gets the pay gateway's reply
 * (JSON with code, msg, pay_url, ciphertext) for its channel, or null when the order failed.
 */
public interface IMainFgView {
    void getWXInfo(String info);

    void getZFBInfo(String info);

    void getKJInfo(String info);

    void getYlInfo(String info);
}
