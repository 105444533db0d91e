package com.mobile.slidetolovecn;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** An incoming SMS as the phone hands it to the app: SMS_RECEIVED with one GSM deliver PDU. */
public final class Sms {
	/**
	 * Builds the intent from a digits-only sender: each digit is read as hex. The text's octet
	 * count goes into one byte, so it must fit in 255 bytes, which is 127 UTF-16 units.
	 */
	public static Intent received(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not octets, as GSM deliver PDUs require.
		pdu.write(from.length());
		pdu.write(0x81); // national number
		// Digits go in swapped pairs, with F padding an odd count: "13800" becomes "13800F" and
		// then the bytes 0x31, 0x08, 0xF0.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2 text
		byte[] time = {0x62, 0x21, 0x21, 0x11, 0x00, 0x00, 0x00}; // 26-12-12 11:00:00 +0
		pdu.write(time, 0, time.length);
		// UCS-2 here is big-endian UTF-16 without a byte-order mark, matching the 0x08 coding
		// scheme above.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		intent.putExtra("format", "3gpp");
		return intent;
	}
}
