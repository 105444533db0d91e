package com.mobile.slidetolovecn.response;

import com.mobile.slidetolovecn.model.Payment;

import java.util.ArrayList;

/**
 * Page of coin purchases or uses.
 */
public class PaymentResponse {
	/**
	 * Null when the reply has no list.
	 */
	private ArrayList<Payment> list;

	/**
	 * Check for null before iterating or calling size().
	 */
	public ArrayList<Payment> getList() {
		return list;
	}
}
