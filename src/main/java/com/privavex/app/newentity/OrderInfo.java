/*
 * Holds one order's details as string properties, covering the order name and code, user, linked
 * video, amount, state, and payment type and provider. Each getter and setter reads or writes one
 * field directly with no validation, and there is no toString, so logs print the default identity
 * form. It is Serializable with a fixed version so an instance can pass through Java
 * serialization.
 */
package com.privavex.app.newentity;

import java.io.Serializable;

public class OrderInfo implements Serializable{

	/**
	 * Keep this value across field changes only while older serialized orders must still load; a
	 * mismatch throws InvalidClassException.
	 */
	private static final long serialVersionUID = 2016062516061L;
	private String orderName;
	private String createDate;
	private String orderPayBill;
	/**
	 * state is an uninterpreted string; no allowed values or transitions are enforced here.
	 */
	private String state;
	private String userName;
	private String orderRemarks;
	private String userId;
	private String vId;
	private String videosTitle;
	/**
	 * The amount is text, so totals or comparisons need parsing first, and null means it was never
	 * set.
	 */
	private String money;
	private String orderType;
	private String payType;
	private String onlineDotal;
	private String onlinePayCompany;
	private String orderCode;
	public String getCreateDate() {
		return createDate;
	}
	public String getMoney() {
		return money;
	}
	public String getOnlineDotal() {
		return onlineDotal;
	}
	public String getOnlinePayCompany() {
		return onlinePayCompany;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public String getOrderName() {
		return orderName;
	}
	public String getOrderPayBill() {
		return orderPayBill;
	}
	public String getOrderRemarks() {
		return orderRemarks;
	}
	public String getOrderType() {
		return orderType;
	}
	public String getPayType() {
		return payType;
	}
	public String getState() {
		return state;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getvId() {
		return vId;
	}
	public String getVideosTitle() {
		return videosTitle;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setOnlineDotal(String onlineDotal) {
		this.onlineDotal = onlineDotal;
	}
	public void setOnlinePayCompany(String onlinePayCompany) {
		this.onlinePayCompany = onlinePayCompany;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public void setOrderPayBill(String orderPayBill) {
		this.orderPayBill = orderPayBill;
	}
	public void setOrderRemarks(String orderRemarks) {
		this.orderRemarks = orderRemarks;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setvId(String vId) {
		this.vId = vId;
	}
	public void setVideosTitle(String videosTitle) {
		this.videosTitle = videosTitle;
	}
	
}
