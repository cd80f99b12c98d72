package com.almelix.fengbase.pay;

/**
 * 银联支付
 */
public class unionpay {
}
