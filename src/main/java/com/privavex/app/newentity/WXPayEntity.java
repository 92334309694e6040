/*
 * Pairs a PayReq payment request with its OrderInfo so both travel as one object; the constructor
 * sets both fields and the setters can replace either one.
 */
package com.privavex.app.newentity;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXPayEntity {
	private PayReq payReq;
	private OrderInfo orderInfo;

	public  WXPayEntity(PayReq payReq, OrderInfo orderInfo) {
		this.payReq = payReq;
		this.orderInfo = orderInfo;
	}
	public PayReq getPayReq() {
		return payReq;
	}
	public void setPayReq(PayReq payReq) {
		this.payReq = payReq;
	}
	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

}
