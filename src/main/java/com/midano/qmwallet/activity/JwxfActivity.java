package com.midano.qmwallet.activity;

/**
 * 境外消费: the overseas shop's entry screen (merchants, then order and pay).
 */
public class JwxfActivity extends JwxfTebdActivity {
}
