/*
 * A mutable result holder filled through setters. order_state, serial_number, order_time and type
 * have setters but no getters here, so only the result code, order number, price, name, product
 * and device details can be read back.
 */
package com.mivadex.longtiku.bean;

/**
 * An order for a tiku as the order service returns it. run_number is the server's result code,
 * 1 meaning success.
 */
public class OrderBean {

	/**
	 * run_number is an int, so it reads 0 until setRun_number is called, and a bean that was never
	 * filled does not pass a check for 1.
	 */
	private int run_number;
	private String order_state;
	private String serial_number;
	private String order_number;
	private String order_price;
	private String order_time;
	private String type;
	private String name;
	private String product_info;
	private String device_info;

	public int getRun_number() {
		return run_number;
	}

	public void setRun_number(int run_number) {
		this.run_number = run_number;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProduct_info(String product_info) {
		this.product_info = product_info;
	}

	public void setDevice_info(String device_info) {
		this.device_info = device_info;
	}

	public String getName() {
		return name;
	}

	public String getProduct_info() {
		return product_info;
	}

	public String getDevice_info() {
		return device_info;
	}
}
