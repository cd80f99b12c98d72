package com.almelix.fengbase.pay;

/**
 * 支付宝支付
 */
public class alipay {
}
