/*
 * Wraps each server endpoint of the app in a static method that builds one HttpRequestSender
 * request and sends it by endpoint name. Every method starts from setDefault, which creates the
 * sender for the caller's Context, sets its loading flag and adds the device, store, server-kind,
 * language and app-type parameters that all these requests share. The method then adds its own
 * parameters, leaving out optional ones that are null, and attaches any bitmap or file. Most
 * methods then register the caller's result and error Handlers and finish with callBackHttp and an
 * endpoint name such as "simple.sign". Nothing is kept between calls: each call builds a fresh
 * sender.
 */
package com.mobile.slidetolovecn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.mobile.slidetolovecn.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.DeviceUtils;
import unnamed.HttpRequestSender;

/**
 * Has no fields and only static methods, so the only thing two calls share is what setDefault adds
 * to each new sender.
 */
public class API
{
	/**
	 * Returns a sender that already carries the common parameters but has not been sent, so
	 * callers add their own parameters and handlers and then call callBackHttp themselves. It is
	 * public, so a request built outside this class can start from the same defaults.
	 */
	public static HttpRequestSender setDefault(Context mContext, boolean loading)
	{
		HttpRequestSender http = new HttpRequestSender(mContext);
		// The flag is passed through unchanged. For example, simpleSign passes true, while
		// simpleLogin, msgSend and setLocation pass false. myProfile, setMainPhoto and itemChk
		// forward whatever their caller chooses.
		http.setLoading(loading);
		// The device identifier comes from DeviceUtils for this Context. It goes on every request
		// built here, including sign-up and login, which have no member number yet.
		http.addParam("device_id", DeviceUtils.getDevicesUUID(mContext));
		http.addParam("store", Constant.getStore());
		http.addParam("upload_kind", Constant.SERVER_KIND);
		// Only the language part of the default locale is sent, not the country: "zh" for a
		// Chinese locale or "ja" for a Japanese one.
		http.addParam("deviceLanguage", Locale.getDefault().getLanguage());
		http.addParam("appType", "1");
		
		return http;
	}
	
	//　すぐ登録
	public static void simpleSign(Context mContext, String mem_id, String mem_pw, String mem_birth, String mem_mobile, String mem_gen, String mem_addr1, String mem_addr2, String rand_num, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_id", mem_id);
		http.addParam("mem_pw", mem_pw);
		http.addParam("mem_birth", mem_birth);
		http.addParam("mem_mobile", mem_mobile);
		http.addParam("mem_gen", mem_gen);
		http.addParam("mem_addr1", mem_addr1);
		http.addParam("mem_addr2", mem_addr2);
		// rand_num is optional. When it is null the parameter is left out entirely, so the request
		// carries the seven member fields plus the defaults.
		if (rand_num != null)
		{
			http.addParam("rand_num", rand_num);
		}
		http.setResultHandler(result);
		http.setErrorHandler(error);
		// The endpoint name alone selects the server action, so the parameter keys added above
		// must match what "simple.sign" reads. A renamed key would silently be sent under the
		// wrong name.
		http.callBackHttp("simple.sign");
	}
	
	//　すぐ登録（認証チェック付き）
	public static void simpleSignCh(Context mContext, String mem_id, String mem_pw, String mem_mobile, String mem_gen, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_id", mem_id);
		http.addParam("mem_pw", mem_pw);
		http.addParam("mem_mobile", mem_mobile);
		http.addParam("mem_gen", mem_gen);
		// chk_auth is fixed at "1" here. simpleSign sends no chk_auth but adds birth date and both
		// address lines, which this variant leaves out.
		http.addParam("chk_auth", "1");
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("simple.sign.ch");
	}
	
	//　SNS登録
	public static void simpleSignSns(Context mContext, String sns_token, String mem_nick, String mem_gen, String sns_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("sns_token", sns_token);
		http.addParam("mem_nick", mem_nick);
		// Gender is optional for SNS sign-up, and a null mem_gen drops the key. sns_token,
		// mem_nick and sns_type are added unconditionally.
		if (mem_gen != null)
		{
			http.addParam("mem_gen", mem_gen);
		}
		http.addParam("sns_type", sns_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("simple.sign.sns");
	}
	
	//　SNSバインド
	public static void updateSNS(Context mContext, String mem_no, String sns_type, String sns_token, Handler result, Handler error)
	{
		// Sends an existing mem_no with the SNS type and token to update.sns. simpleSignSns sends
		// a nickname instead of a member number.
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("sns_type", sns_type);
		http.addParam("sns_token", sns_token);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("update.sns");
	}
	
	//　認証番号発送
	public static void sendAuthMobile(Context mContext, String mem_mobile, String auth_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_mobile", mem_mobile);
		http.addParam("auth_type", auth_type);
		// When the build's server kind is "2", the extra chk_lan "ch" is added. For any other kind
		// the request carries only the number and auth type beyond the defaults. SERVER_KIND is
		// also sent as upload_kind by setDefault, so the server receives the same value twice.
		if (Constant.SERVER_KIND.equals("2"))
		{
			http.addParam("chk_lan", "ch");
		}
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("send.auth.mobile");
	}

	//　認証番号確認（登録）
	public static void signAuthMobileConfirm(Context mContext, String mem_mobile, String rand_num, String auth_type, String mem_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_mobile", mem_mobile);
		http.addParam("rand_num", rand_num);
		http.addParam("auth_type", auth_type);
		// mem_no is added only when given, so a caller without a member number passes null and the
		// key is omitted rather than sent.
		if (mem_no != null)
		{
			http.addParam("mem_no", mem_no);	
		}
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("sign.auth.mobile.confirm");
	}
	
	//　バックグラウンドログイン
	public static void simpleLogin(Context mContext, String login_type, String mem_id, String mem_pw, String sns_token, String sns_type, Handler result, Handler error)
	{
		// This login is built with the loading flag off, unlike the sign-up calls above, which all
		// pass true.
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("login_type", login_type);
		// login_type is always sent, and each of the four credentials is added only when non-null.
		// A caller passes id and password, or SNS token and type, and leaves the others null. If
		// all four are non-null, all four are sent.
		if (mem_id != null)
		{
			http.addParam("mem_id", mem_id);	
		}
		if (mem_pw != null)
		{
			http.addParam("mem_pw", mem_pw);	
		}
		if (sns_token != null)
		{
			http.addParam("sns_token", sns_token);
		}
		if (sns_type != null)
		{
			http.addParam("sns_type", sns_type);
		}
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("simple.login");
	}
	
	//　携帯電話本人認証（アカウント取得）
	public static void findIdpwMobileChk(Context mContext, String mem_mobile, String passwd, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_mobile", mem_mobile);
		// Adds chk_auth "1" as simpleSignCh does. The password goes under the key passwd, not
		// mem_pw as in sign-up and login.
		http.addParam("chk_auth", "1");
		http.addParam("passwd", passwd);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("find.idpw.mobile.chk");
	}
	
	//　ID・パスワード更新
	public static void myHomeSetIDPW(Context mContext, String mem_no, String passwd1, String passwd2, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// passwd1 and passwd2 are sent side by side and are not compared here.
		http.addParam("passwd1", passwd1);
		http.addParam("passwd2", passwd2);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("myhome.set.idpw");
	}
	
	//　認証番号照合（パスワード再発行）
	public static void findIdpwAuthMobileConfirm(Context mContext, String mem_mobile, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		// Only the mobile number is sent. findIdpw2AuthMobileConfirm is the separate variant that
		// adds mem_id and rand_num and uses another endpoint.
		http.addParam("mem_mobile", mem_mobile);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("find.idpw.auth.mobile.confirm");
	}
	
	//　認証番号照合（パスワード再発行、ID・認証番号付き）
	public static void findIdpw2AuthMobileConfirm(Context mContext, String mem_id, String mem_mobile, String rand_num, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_id", mem_id);
		http.addParam("mem_mobile", mem_mobile);
		http.addParam("rand_num", rand_num);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("find.idpw2.auth.mobile.confirm");
	}
	
	//　マイプロフィール
	public static void myProfile(Context mContext, String mem_no, boolean loading, Handler result, Handler error)
	{
		// The caller chooses the loading flag, so the same profile fetch can run with it on or
		// off.
		HttpRequestSender http = setDefault(mContext, loading);
		http.addParam("mem_no", mem_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("my.profile");
	}
	
	//　プロフィール設定
	public static void setProfile
	(
		Context mContext, String mem_no, String mem_mobile, String mem_nick, String mem_comment, Integer mem_comment_status,
		String mem_birthdate, Integer mem_lcode1, Integer mem_lcode2, String mem_gen, String pf_height, String pf_body,
		String pf_btype, String pf_zodiac, String pf_income, String pf_property, String pf_car, String pf_job, String pf_jobtype,
		String pf_academic, String pf_relationship, String pf_idealtype, String pf_charm, String pf_food, String pf_movie,
		String pf_music, String pf_sports, Handler result, Handler error
	)
	{
		// Sends the whole profile form in one request. Each pf_ field is added as given, with no
		// null check, unlike the mobile number and location codes.
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// mem_mobile is left out when null or empty: both null and "" skip the key, while any
		// non-empty number is sent.
		if (mem_mobile != null && mem_mobile.length() > 0)
		{
			http.addParam("mem_mobile", mem_mobile);	
		}
		http.addParam("mem_nick", mem_nick);
		http.addParam("mem_comment", mem_comment);
		// String.valueOf turns the boxed status into its decimal text, so 1 becomes "1".
		http.addParam("mem_comment_status", String.valueOf(mem_comment_status));
		http.addParam("mem_birthdate", mem_birthdate);
		// A null location code is omitted, and a set one is sent as decimal text, so 11 becomes
		// "11". The two codes are checked independently, so mem_lcode1 can be sent without
		// mem_lcode2.
		if (mem_lcode1 != null)
		{
			http.addParam("mem_lcode1", String.valueOf(mem_lcode1));	
		}
		if (mem_lcode2 != null)
		{
			http.addParam("mem_lcode2", String.valueOf(mem_lcode2));	
		}
		http.addParam("mem_gen", mem_gen);
		http.addParam("pf_height", pf_height);
		http.addParam("pf_body", pf_body);
		http.addParam("pf_btype", pf_btype);
		http.addParam("pf_zodiac", pf_zodiac);
		http.addParam("pf_income", pf_income);
		http.addParam("pf_property", pf_property);
		http.addParam("pf_car", pf_car);
		http.addParam("pf_job", pf_job);
		http.addParam("pf_jobtype", pf_jobtype);
		http.addParam("pf_academic", pf_academic);
		http.addParam("pf_relationship", pf_relationship);
		http.addParam("pf_idealtype", pf_idealtype);
		http.addParam("pf_charm", pf_charm);
		http.addParam("pf_food", pf_food);
		http.addParam("pf_movie", pf_movie);
		http.addParam("pf_music", pf_music);
		http.addParam("pf_sports", pf_sports);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("set.profile");
	}
	
	//　詳細プロフィール取得
	public static void getDetailProfile(Context mContext, String mem_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("get.detail.profile");
	}
	
	//　詳細プロフィール
	public static void dstProfile(Context mContext, String mem_no, String dst_no, Handler result, Handler error)
	{
		// Sends the own member number together with dst_no to dst.profile. dstMyProfile reaches
		// the same endpoint whenever it is given a dst_no.
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("dst_no", dst_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("dst.profile");
	}
	
	//　相手のプロフィール（dst_noがなければマイプロフィール）
	public static void dstMyProfile(Context mContext, String mem_no, String dst_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// A non-null dst_no is added and selects dst.profile. A null one selects my.profile with
		// only mem_no, so a dst_no of "42" goes to dst.profile and null goes to my.profile.
		if (dst_no != null)
		{
			http.addParam("dst_no", dst_no);
			http.callBackHttp("dst.profile");
		}
		else
		{
			http.callBackHttp("my.profile");
		}
		
		http.setResultHandler(result);
		http.setErrorHandler(error);
	}
	
	//　脱退
	public static void memberExit(Context mContext, String mem_no, String reason, String passwd, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// The reason and password travel in the same single request as mem_no.
		http.addParam("reason", reason);
		http.addParam("passwd", passwd);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("member.exit");
	}
	
	//　住所更新
	public static void updateMemberAddr(Context mContext, String mem_no, Integer lcode1, Integer lcode2, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// Uses the same null rules and the same mem_lcode1/mem_lcode2 keys as setProfile, although
		// the arguments here are named lcode1 and lcode2.
		if (lcode1 != null)
		{
			http.addParam("mem_lcode1", String.valueOf(lcode1));
		}
		if (lcode2 != null)
		{
			http.addParam("mem_lcode2", String.valueOf(lcode2));	
		}
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("update.member.addr");
	}
	
	//　自分紹介更新
	public static void updateMemberComment(Context mContext, String mem_no, String mem_comment, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("mem_comment", mem_comment);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("update.member.comment");
	}
	
	//　受け取ったギフトリスト
	public static void recvGiftList(Context mContext, String mem_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("recv.gift.list");
	}
	
	//　写真アップロード
	public static void setMainPhoto(Context mContext, String mem_no, Bitmap photo, boolean loading, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, loading);
		http.addParam("mem_no", mem_no);								// ユーザ番号
		// The main photo goes in bitmap slot 0. updateMainPhoto uses the same slot, and
		// setSubPhoto numbers its slots from 2.
		http.setBitmap(photo, 0);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		// Main and sub photos share the set.photo endpoint; only the bitmap slot numbers differ.
		http.callBackHttp("set.photo");
	}
	
	
	/**
	 * Uploads several photos in one set.photo request, giving each its own bitmap slot from 2
	 * upward.
	 */
	public static void setSubPhoto(Context mContext, String mem_no, ArrayList<Bitmap> photos, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		
		// Each photo's slot is its list index plus 2, so a list of three goes to slots 2, 3 and 4.
		// An empty list sends the request with no bitmap. A null list throws NullPointerException
		// at size() before anything is sent.
		for (int i = 0; i < photos.size(); i++)
		{
			http.setBitmap(photos.get(i), i + 2);		
		}
		
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("set.photo");
	}
	
	/**
	 * Sends idx with the new bitmap in slot 0, the same slot setMainPhoto uses, to update.photo.
	 */
	public static void updateMainPhoto(Context mContext, String mem_no, String idx, Bitmap photo, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);								// ユーザ番号
		http.addParam("idx", idx);
		http.setBitmap(photo, 0);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("update.photo");
	}
	
	/**
	 * Identical to updateMainPhoto except the bitmap goes to slot 2, the first slot setSubPhoto
	 * uses.
	 */
	public static void updateSubPhoto(Context mContext, String mem_no, String idx, Bitmap photo, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);								// ユーザ番号
		http.addParam("idx", idx);
		http.setBitmap(photo, 2);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("update.photo");
	}
	
	/**
	 * Sends only mem_no and idx to delete.photo, with no bitmap attached.
	 */
	public static void deletePhoto(Context mContext, String mem_no, String idx, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);								// ユーザ番号
		http.addParam("idx", idx);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("delete.photo");
	}
	
	//　スタートメッセージ送信
	public static void sendStartMsg(Context mContext, String mem_no, int send_cnt, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// The int count is converted with String.valueOf, so 5 becomes "5", because every
		// parameter here is passed as text.
		http.addParam("send_cnt", String.valueOf(send_cnt));
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("send.start.msg");
	}
	
	//　推薦リスト取得
	public static void getIntroduceList(Context mContext, String mem_no, String mem_gen, Handler result, Handler error)
	{
		// Runs with the loading flag off, while setIntroduce below, which adds need_type, runs
		// with it on.
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		http.addParam("mem_gen", mem_gen);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("get.introduce.list");
	}
	
	//　推薦設定
	public static void setIntroduce(Context mContext, String mem_no, String mem_gen, String need_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("mem_gen", mem_gen);
		http.addParam("need_type", need_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("set.introduce");
	}
	
	//　選択グループ保存
	public static void choiceUpdate(Context mContext, String mem_no, String dst_no, String choice, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		http.addParam("dst_no", dst_no);
		http.addParam("choice", choice);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("choice.update");
	}
	
	//　選択リスト取得
	public static void choiceList(Context mContext, String mem_no, String choice, String page, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("page", page);
		// The page size is fixed at 30 here and in every other paged call in this class. The
		// caller supplies only the page number, as text.
		http.addParam("limit", "30");
		http.addParam("choice", choice);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("choice.list");
	}
	
	//　選択された人取得
	public static void choiceMeList(Context mContext, String mem_no, String page, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("page", page);
		http.addParam("limit", "30");
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("choice.me.list");
	}
	
	//　選択設定
	public static void choiceChange(Context mContext, String mem_no, String dst_no, String choice, String need_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("dst_no", dst_no);
		http.addParam("choice", choice);
		http.addParam("need_type", need_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("choice.change");
	}
	
	//　通報
	public static void reportInsert(Context mContext, String mem_no, String dst_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("dst_no", dst_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("report.insert");
	}
	
	//　推薦設定更新
	public static void updateIntroduceSet(Context mContext, String mem_no, String set_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		http.addParam("set_type", set_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("update.introduce.set");
	}
	
	//　自動接続更新
	public static void updateConnectSet(Context mContext, String mem_no, String yn_connect, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		http.addParam("yn_connect", yn_connect);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("update.connect.set");
	}
	
	//　チャット相手リスト取得
	public static void chatmemList(Context mContext, String mem_no, String mem_age, String mem_lcode1, String distanceMin, String distanceMax, String mem_lat, String mem_long, String page, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// list_type is fixed at "2" and is not a parameter of this method.
		http.addParam("list_type", "2");
		// Each filter is added only when non-null, so passing only the coordinates and distance
		// bounds sends a distance search without age or area. page and limit are always sent.
		if (mem_age != null)
		{
			http.addParam("mem_age", mem_age);
		}
		
		if (mem_lcode1 != null)
		{
			http.addParam("mem_lcode1", mem_lcode1);
		}
		
		if (distanceMin != null)
		{
			http.addParam("distanceMin", distanceMin);
		}
		
		if (distanceMax != null)
		{
			http.addParam("distanceMax", distanceMax);
		}
		
		if (mem_lat != null)
		{
			http.addParam("mem_lat", mem_lat);
		}
		
		if (mem_long != null)
		{
			http.addParam("mem_long", mem_long);
		}
		
		http.addParam("page", page);
		http.addParam("limit", "30");
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("chat.mem.list");
	}
	
	//　チャットリスト
	public static void msgList(Context mContext, String mem_no, String page, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// msg_kind is "2" in this and every chat, gift, photo, voice, safety and video call
		// request in this class. msgDelete is the one message call that leaves it out.
		http.addParam("msg_kind", "2");
		http.addParam("page", page);
		http.addParam("limit", "30");
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("msg.list");
	}
	
	//　チャット内容取得
	public static void msgView(Context mContext, String own_no, String dst_no, String page, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		// The requesting member goes under own_no rather than mem_no, as in the send and call
		// requests below.
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		http.addParam("msg_kind", "2");
		http.addParam("page", page);
		http.addParam("limit", "30");
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("msg.view");
	}
	
	//　メッセージ送信
	public static void msgSend(Context mContext, String own_no, String dst_no, String content, String room_type, Handler result, Handler error)
	{
		// Built with the loading flag off, whereas giftSend and photoSend pass true.
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		http.addParam("content", content);
		http.addParam("msg_kind", "2");
		http.addParam("room_type", room_type);
		// dst_byname is the fixed text "slidechat" and is not taken from any argument.
		http.addParam("dst_byname", "slidechat");
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("msg.send");
	}
	
	//　ギフト送信
	public static void giftSend(Context mContext, String own_no, String dst_no, String gift_no, String gift_coin, String gift_type, String room_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		http.addParam("msg_kind", "2");
		http.addParam("gift_no", gift_no);
		// gift_coin and gift_type are forwarded as the caller gives them; nothing is computed
		// locally.
		http.addParam("gift_coin", gift_coin);
		http.addParam("gift_type", gift_type);
		http.addParam("room_type", room_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("gift.send");
	}
	
	//　メッセージ削除
	public static void msgDelete(Context mContext, String mem_no, String info_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// The message is identified by info_no, and the member goes under mem_no, not own_no.
		http.addParam("info_no", info_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("msg.delete");
	}
	
	//　写真送信
	public static void photoSend(Context mContext, String own_no, String dst_no, Bitmap photo, String room_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		// Width and height are read from the bitmap before sending, so a 640 by 480 image sends
		// "640" and "480". A null photo throws NullPointerException here, before the request goes
		// out.
		http.addParam("photo_w", String.valueOf(photo.getWidth()));
		http.addParam("photo_h", String.valueOf(photo.getHeight()));
		
		http.addParam("msg_kind", "2");
		http.addParam("room_type", room_type);
		// addBitmap takes no slot number. It is used here and in setQna, while the profile photo
		// methods use setBitmap with an explicit slot.
		http.addBitmap(photo);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("photo.send");
	}
	
	//　音声送信
	public static void voiceSend(Context mContext, String own_no, String dst_no, File m_file, String play_time, String room_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		
		// The voice note and the member numbers go over TLS.
		http.setSSL(true);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		http.addParam("msg_kind", "2");
		http.addParam("room_type", room_type);
		http.addParam("play_time", play_time);
		// The audio file is attached in file slot 0. play_time is sent exactly as the caller
		// formats it.
		http.setFile(m_file, 0);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("voice.send");
	}
	
	//　緊急通報送信
	public static void safetyCallSend(Context mContext, String own_no, String dst_no, String room_type, Handler result, Handler error)
	{
		// Carries no message body: own_no, dst_no and room_type sent to safety.call.send make up
		// the whole request.
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		http.addParam("msg_kind", "2");
		http.addParam("room_type", room_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("safety.call.send");
	}
	
	//　ビデオ通話リクエスト
	public static void videoCallSend(Context mContext, String own_no, String dst_no, String call_no, String room_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		// call_no comes from the caller. The cancel, start and end requests identify the call by
		// video_idx instead.
		http.addParam("call_no", call_no);
		http.addParam("msg_kind", "2");
		http.addParam("room_type", room_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("video.call.send");
	}
	
	//　通話キャンセル
	public static void videoCallCancel(Context mContext, String own_no, String dst_no, String video_idx, String room_type, Handler result, Handler error)
	{
		// Cancel is the only one of the four video call requests built with the loading flag off.
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		http.addParam("video_idx", video_idx);
		http.addParam("msg_kind", "2");
		http.addParam("room_type", room_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("video.call.cancel");
	}
	//　通話スタート
	public static void videoCallStart(Context mContext, String own_no, String dst_no, String video_idx, String room_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		http.addParam("video_idx", video_idx);
		http.addParam("msg_kind", "2");
		http.addParam("room_type", room_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("video.call.start");
	}
	
	//　通話終了
	public static void videoCallEnd(Context mContext, String own_no, String dst_no, String video_idx, String room_type, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("own_no", own_no);
		http.addParam("dst_no", dst_no);
		http.addParam("video_idx", video_idx);
		http.addParam("msg_kind", "2");
		http.addParam("room_type", room_type);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("video.call.end");
	}
	
	//　アイテム確認
	public static void itemChk(Context mContext, String mem_no, boolean loading, Handler result, Handler error)
	{
		// The caller chooses the loading flag, as in myProfile.
		HttpRequestSender http = setDefault(mContext, loading);
		http.addParam("mem_no", mem_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("item.chk");
	}
	
	//　アイテムリスト
	public static void itemList(Context mContext, String mem_no, String cate_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		http.addParam("cate_no", cate_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("item.list");
	}
	
	//　アイテム購入
	public static void buyItem(Context mContext, String mem_no, String item_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// Only the member and item numbers are sent; no price or coin amount goes from here.
		http.addParam("item_no", item_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("buy.item");
	}
	
	//　コイン履歴
	public static void coinLog(Context mContext, String mem_no, String coin_type, String page, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		// coin_type is sent alongside the fixed page size of 30.
		http.addParam("coin_type", coin_type);
		http.addParam("page", page);
		http.addParam("limit", "30");
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("coin.log");
	}
	
	//　お知らせリスト
	public static void listNotice(Context mContext, String page, Handler result, Handler error)
	{
		// The only paged call without mem_no: notices are requested by page alone.
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("page", page);
		http.addParam("limit", "30");
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("list.notice");
	}
	
	//　Q&A設定
	public static void setQna(Context mContext, String mem_email, String mem_no, String type_no, String content, Bitmap photo, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.addParam("mem_email", mem_email);
		http.addParam("type_no", type_no);
		http.addParam("content", content);
		
		// The picture is optional. When photo is null the request has only the text fields;
		// otherwise addBitmap attaches it.
		if (photo != null)
		{
			http.addBitmap(photo);
		}
		
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("set.qna");
	}
	
	//　Q&A履歴
	public static void getQna(Context mContext, String mem_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, true);
		http.addParam("mem_no", mem_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("get.qna");
	}
	
	//　プッシュ情報更新
	public static void setGcm(Context mContext, String mem_no, String key)
	{
		// Takes no Handlers and sets none on the sender before callBackHttp, unlike most methods
		// in this class. It runs with the loading flag off.
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		http.addParam("key", key);
		http.callBackHttp("set.gcm");
	}
	
	//　アリペイ支払確認
	public static void aliPayBillingCheck(Context mContext, String mem_no, String signData, String item_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		// signData is forwarded unchanged with item_no. All four payment calls here run with the
		// loading flag off.
		http.addParam("signData", signData);
		http.addParam("item_no", item_no);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("aliPayBillingCheck");
	}
	
	//　銀聯署名
	public static void unionPaySign(Context mContext, String version, String encoding, String txnType, String txnSubType, String bizType, String backUrl, String signMethod, String channelType, String accessType, String currencyCode, String merId, String orderId, String txnTime, String txnAmt, Handler result, Handler error)
	{
		// Each transaction field is forwarded under a key equal to its argument name. Nothing is
		// computed or signed locally.
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("version", version);
		http.addParam("encoding", encoding);
		http.addParam("txnType", txnType);
		http.addParam("txnSubType", txnSubType);
		http.addParam("bizType", bizType);
		http.addParam("backUrl", backUrl);
		http.addParam("signMethod", signMethod);
		http.addParam("channelType", channelType);
		http.addParam("accessType", accessType);
		http.addParam("currencyCode", currencyCode);
		http.addParam("merId", merId);
		http.addParam("orderId", orderId);
		http.addParam("txnTime", txnTime);
		http.addParam("txnAmt", txnAmt);
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("unionPaySign");
	}
	
	//　銀聯支払確認
	public static void unionPayBillingCheck(Context mContext, String mem_no, String orderId, String merId, Integer item_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		http.addParam("orderId", orderId);
		http.addParam("merId", merId);
		// item_no is an Integer here but a String in aliPayBillingCheck. String.valueOf gives its
		// decimal text, so 7 becomes "7".
		http.addParam("item_no", String.valueOf(item_no));
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("unionPayBillingCheck");
	}
	
	//　ウィーチャット支払確認
	public static void wechatBillingCheck(Context mContext, String mem_no, String out_trade_no, Integer item_no, Handler result, Handler error)
	{
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		// Identifies the payment by out_trade_no alone, with item_no converted to text as in
		// unionPayBillingCheck.
		http.addParam("out_trade_no", out_trade_no);
		http.addParam("item_no", String.valueOf(item_no));
		http.setResultHandler(result);
		http.setErrorHandler(error);
		http.callBackHttp("wechatBillingCheck");
	}
	
	//　位置アップロード
	public static void setLocation(Context mContext, String mem_no, String mem_lat, String mem_long)
	{
		// Like setGcm, it takes no Handlers and runs with the loading flag off. The coordinates
		// are sent as the caller's strings under the same mem_lat and mem_long keys that
		// chatmemList uses.
		HttpRequestSender http = setDefault(mContext, false);
		http.addParam("mem_no", mem_no);
		http.addParam("mem_lat", mem_lat);
		http.addParam("mem_long", mem_long);
		http.callBackHttp("set.location");
	}
	
	
}
