package com.dravelin.dafu.alipay;

/**
 * 支付成功时 PayResult.getResult() 那段 JSON 的解析目标；应用不读其中的字段
 */
public class PayResponse {
}
