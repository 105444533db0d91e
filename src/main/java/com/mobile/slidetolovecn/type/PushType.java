package com.mobile.slidetolovecn.type;

/*
 *  alarm.recv	          알림
 *  msg.recv	          메시지
 *  gift.recv	          선물 받음(대화상대에게)+
 *  gift.jls.recv	      선물 받음(사랑에게)+
 *  choice.good	          관심표현 받음(사랑에게)+
 *
 *
 */

public class PushType {
    /**
     * Push type keys, compared against the type string that arrives with a push message.
     */
    public static final String ALARM = "alarm.recv";
    public static final String MESSAGE = "msg.recv";
    public static final String PRESENT = "gift.recv";
    /**
     * PRESENT and PRESENT_OTHER share the prefix "gift." and the suffix ".recv", so an exact match
     * is needed to tell them apart.
     */
    public static final String PRESENT_OTHER = "gift.jls.recv";
    public static final String GOOD = "choice.good";
}
