/*
 * Extracts a verification number from incoming SMS and hands it to whichever auth screens are
 * open. For each PDU in an SMS_RECEIVED broadcast, it builds a message, takes the text between the
 * first "(" and the first ")", and logs it. It then passes that text to setAuthNumber on
 * FindIDPWActivity, PhoneAuthDialog and SignupEmailActivity, each only when its static instance is
 * non-null.
 */
package com.mobile.slidetolovecn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import com.mobile.slidetolovecn.dialog.PhoneAuthDialog;
import com.mobile.slidetolovecn.login.SignupEmailActivity;

public class SMSReceiver extends BroadcastReceiver {
	private Context mContext;
	
	static final String logTag = "SmsReceiver";
	
	  static final String ACTION = "android.provider.Telephony.SMS_RECEIVED"; 

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		try {
			// A null action throws here, the outer catch swallows it, and the broadcast is
			// ignored.
			if (intent.getAction().equals(ACTION)) {
				 StringBuilder buff = new StringBuilder(); 
				    Bundle bundle = intent.getExtras(); 
				   
	                SmsMessage[] msgs = null; 
	                if (bundle != null){ 
	                    //---retrieve the SMS message received--- 
	                	Object[] pdus = (Object[]) bundle.get("pdus");
	                	if (pdus != null && pdus.length > 0) { // null check	                		
		                	msgs = new SmsMessage[pdus.length];
		                	// Each PDU is parsed on its own, so every part that contains a
		                	// parenthesised number triggers its own setAuthNumber calls.
		                	for (int i = 0; i < pdus.length; i++) {
		                		try {
			                		msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		        	                String msgBody = msgs[i].getMessageBody(); // 인식번호는 여기서 받아오면 된다!
		        	                // the auth number is the text between the parentheses
		        	                String msgStr = msgBody.substring(msgBody.indexOf("(") + 1, msgBody.indexOf(")"));
		        	                Log.i("receiver", msgStr);
		        	                
		        	                if (FindIDPWActivity.getInstance() != null) {
		        	                	FindIDPWActivity.getInstance().setAuthNumber(msgStr);
		        	                }
		        	                
		        	                if (PhoneAuthDialog.getInstance() != null) {
		        	                	PhoneAuthDialog.getInstance().setAuthNumber(msgStr);
		        	                }
		        	                
		        	                if (SignupEmailActivity.getInstance() != null) {
		        	                	SignupEmailActivity.getInstance().setAuthNumber(msgStr);
		        	                }
		                		}
		                		catch(Exception e) {
		                			e.printStackTrace();
		                		}
		                	}
	                	}
	                }
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
