/*
 * Maps the numeric order status sent by the server to named states and back through getValue and
 * getType.
 */
package com.tordalor.yue.order;

/**
 * Order status codes as delivered by the server.
 */
public enum OrderType {
	NotPay(0), Progressing(1), OverPay(2), OverComplete(3), CancelPay(4), OverSettle(5);

	int value = 0;

	private OrderType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Any code outside 0 to 5, such as 7 or -1, becomes NotPay, which
	 * InvitationOrderActivity.initView handles as an unpaid order.
	 */
	public static OrderType getType(int value) {
		OrderType type;
		switch (value) {
		case 0:
			type = NotPay;
			break;
		case 1:
			type = Progressing;
			break;
		case 2:
			type = OverPay;
			break;
		case 3:
			type = OverComplete;
			break;
		case 4:
			type = CancelPay;
			break;
		case 5:
			type = OverSettle;
			break;
		default:
			type = NotPay;
			break;
		}
		return type;
	}
}
