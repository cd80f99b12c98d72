package com.almelix.fengbase.pay;

/**
 * 微信支付
 */
public class wxpay {
}
