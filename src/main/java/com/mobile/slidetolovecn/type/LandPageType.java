package com.mobile.slidetolovecn.type;

/*
    msg.list	메시지 페이지
    choice.me.list :	봤다아요 페이지
    get.introduce.list :	핵심인증 페이지
    my.profile :	내 프로필 페이지
 */
public class LandPageType {
    /**
     * Landing page keys, matched exactly against the incoming strings listed in the comment above.
     */
    public static final String MSG_LIST = "msg.list";
    public static final String CHOICE_ME_LIST = "choice.me.list";
    public static final String GET_INTRODUCE_LIST = "get.introduce.list";
    public static final String MY_PROFILE = "my.profile";
}
