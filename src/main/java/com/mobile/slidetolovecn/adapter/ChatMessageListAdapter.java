/*
 * Shows the chat history kept in ChatDataObserver's static chatList as ListView rows, where every
 * row inflates one layout that holds a container for each message variant. getView hides all of
 * them through initView, then shows one, chosen by send_type (present, text, photo, call, video
 * call, audio) and by msg_type, with "1" picking the send-side views and any other value the
 * receive-side views. Each row is compared with the row before it to decide whether a date header
 * is shown and whether the avatar and name are repeated. Taps are handed to a
 * ChatMessageListAdapterListener. The page number and the more-history flag are only stored here
 * for the caller, except that the flag also lets row 0 ask for the next page.
 */
package com.mobile.slidetolovecn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.DateUtil;

import unnamed.BlurTransformation;

public class ChatMessageListAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor from the given Context and reused for every row inflation.
	 */
	private LayoutInflater inflater;
	/**
	 * Passed to Glide and to BlurTransformation when profile and photo images are loaded.
	 */
	private Context context;

	private static final int MAX_WIDTHSIZE = 200;
	private static final int MAX_HEIGHTSIZE = 200;

	/**
	 * Stays null until setChatListAdapterListener is called, and every click handler and the
	 * moreLoad trigger call it without a null check.
	 */
	ChatMessageListAdapterListener chatMessageListAdapterListener;

	/**
	 * onClick covers taps on present, photo and received-call rows, onProfile covers avatar taps,
	 * onPlay covers audio rows together with their list position, and moreLoad asks for the older
	 * page.
	 */
	public interface ChatMessageListAdapterListener{
		public void onClick(Chat chat);
		public void onProfile(Chat chat);
		public void onPlay(Chat chat, int position);
		public void moreLoad();
	}
	public void setChatListAdapterListener(ChatMessageListAdapterListener l){
		this.chatMessageListAdapterListener = l;
	}
	
    /**
     * Only the context is kept; the inflater is fetched here once as the layout-inflater system
     * service.
     */
    public ChatMessageListAdapter(Context cxt, int type){
        context = cxt;
        inflater = (LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
 
    }

	@Override
	public int getCount() {
		// The instance that getInstance returns is discarded, and the size is read from the static
		// chatList field.
		ChatDataObserver.getInstance();
		return ChatDataObserver.chatList.size();

	}

	@Override
	public long getItemId(int position) {

		// Always 0 whatever the position, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public Chat getItem(int position) {
		ChatDataObserver.getInstance();
		if (ChatDataObserver.chatList != null) {
			ChatDataObserver.getInstance();
			return ChatDataObserver.chatList.get(position);
		}
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled view without a holder tag is inflated again, so the cast in the else branch
		// only ever sees views built here.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.adapter_chat_message_list, parent, false);

			holder = new ViewHolder();

			holder.notiContainer = convertView.findViewById(R.id.noti_container);
			holder.notiMsg = (TextView) convertView.findViewById(R.id.noti_msg);
			holder.presentContainer = convertView.findViewById(R.id.present_container);
			holder.presentOutLayerContainer = (FrameLayout) convertView.findViewById(R.id.present_out_layer_container);
			holder.presentIcon = (ImageView) convertView.findViewById(R.id.present_iv_icon);
			holder.presentMessage = (TextView) convertView.findViewById(R.id.present_tv_message);
			holder.presentBtn = (Button) convertView.findViewById(R.id.present_btn_send);
			holder.receiveCallContainer = convertView.findViewById(R.id.receive_call_container);
			holder.receiveCallProfileContainer = (RelativeLayout) convertView.findViewById(R.id.receive_call_profile_container);
			holder.receiveCallProfile = (ImageView) convertView.findViewById(R.id.receive_call_profile);
			holder.receiveCallName = (TextView) convertView.findViewById(R.id.receive_call_name);
			holder.receiveCallTime = (TextView) convertView.findViewById(R.id.receive_call_time);
			holder.receiveVideoCallContainer = convertView.findViewById(R.id.receive_video_call_container);
			holder.receiveVideoCallProfileContainer = (RelativeLayout) convertView.findViewById(R.id.receive_video_call_profile_container);
			holder.receiveVideoCallProfile = (ImageView) convertView.findViewById(R.id.receive_video_call_profile);
			holder.receiveVideoCallName = (TextView) convertView.findViewById(R.id.receive_video_call_name);
			holder.receiveVideoCallTime = (TextView) convertView.findViewById(R.id.receive_video_call_time);
			holder.receiveMsgContainer = convertView.findViewById(R.id.receive_msg_container);
			holder.receiveMsgProfileContainer = (RelativeLayout) convertView.findViewById(R.id.receive_msg_profile_container);
			holder.receiveMsgProfile = (ImageView) convertView.findViewById(R.id.receive_msg_profile);
			holder.receiveMsgName = (TextView) convertView.findViewById(R.id.receive_msg_name);
			holder.receiveMsgMsg = (TextView) convertView.findViewById(R.id.receive_msg_msg);
			holder.receiveMsgTime = (TextView) convertView.findViewById(R.id.receive_msg_time);
			holder.receivePhotoContainer = convertView.findViewById(R.id.receive_photo_container);
			holder.receivePhotoProfileContainer = (RelativeLayout) convertView.findViewById(R.id.receive_photo_profile_container);
			holder.receivePhotoProfile = (ImageView) convertView.findViewById(R.id.receive_photo_profile);
			holder.receivePhotoName = (TextView) convertView.findViewById(R.id.receive_photo_name);
			holder.receivePhotoImg = (ImageView) convertView.findViewById(R.id.receive_photo_msg);
			holder.receivePhotoTime = (TextView) convertView.findViewById(R.id.receive_photo_time);
			holder.sendCallContainer = convertView.findViewById(R.id.send_call_container);
			holder.sendCallTime = (TextView) convertView.findViewById(R.id.send_call_time);
			holder.sendVideoCallContainer = convertView.findViewById(R.id.send_video_call_container);
			holder.sendVideoCallTime = (TextView) convertView.findViewById(R.id.send_video_call_time);
			holder.sendMsgContainer = convertView.findViewById(R.id.send_msg_container);
			holder.sendMsgMsg = (TextView) convertView.findViewById(R.id.send_msg_msg);
			holder.sendMsgTime = (TextView) convertView.findViewById(R.id.send_msg_time);
			holder.sendPhotoContainer = convertView.findViewById(R.id.send_photo_container);
			holder.sendPhotoImg = (ImageView) convertView.findViewById(R.id.send_photo_msg);
			holder.sendPhotoTime = (TextView) convertView.findViewById(R.id.send_photo_time);

			holder.receiveAudioContainer =  convertView.findViewById(R.id.receive_audio_container);
			holder.receiveAudioProfileContainer =  (RelativeLayout) convertView.findViewById(R.id.receive_audio_profile_container);
			holder.receiveAudioProfile =  (ImageView) convertView.findViewById(R.id.receive_audio_profile);
			holder.receiveAudioContentContainer = (LinearLayout) convertView.findViewById(R.id.receiveAudioContentContainer);
			holder.receiveAudioName = (TextView) convertView.findViewById(R.id.receive_audio_name);
			holder.receiveAudioPlayIcon = (ImageView) convertView.findViewById(R.id.receiveAudioPlayIcon);
			holder.receiveAudioPlayTime = (TextView) convertView.findViewById(R.id.receiveAudioPlayTime);
			holder.receiveAudioTime = (TextView) convertView.findViewById(R.id.receive_audio_time);
			holder.sendAudioContainer = convertView.findViewById(R.id.send_audio_container);
			holder.sendAudioContentContainer = (LinearLayout) convertView.findViewById(R.id.sendAudioContentContainer);
			holder.sendAudioPlayIcon = (ImageView) convertView.findViewById(R.id.sendAudioPlayIcon);
			holder.sendAudioPlayTime = (TextView) convertView.findViewById(R.id.sendAudioPlayTime);
			holder.sendAudioTime = (TextView) convertView.findViewById(R.id.send_audio_time);

			// The holder is stored on the row, so a reused row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatDataObserver.getInstance();
		// The row is read straight from the shared static list, so it must hold at least
		// position+1 entries when the ListView asks for this row.
		final Chat chat = ChatDataObserver.chatList.get(position);
		final Chat oldChat;
		// The previous row is the neighbour that setVisibleTime and getIsSameUser compare against.
		if (position != 0){
			ChatDataObserver.getInstance();
			oldChat = ChatDataObserver.chatList.get(position-1);
		}else{
			Chat defaultChat = new Chat();
			defaultChat.setSend_type("99");
			defaultChat.setMsg_type("99");
			defaultChat.setReg_date("0000.00.00 00:00:00");
			oldChat = defaultChat;
		}

		// Showing the top row while more history exists asks the listener to load the next page.
		// This fires on every getView of row 0, including rebinds, until the listener clears
		// isExistMore. The listener must be set before any row is shown, or this throws a
		// NullPointerException.
		if (isExistMore && position == 0){
			chatMessageListAdapterListener.moreLoad();
		}

		// A null chat or a null send_type falls to the final else and produces an empty row.
		if (chat != null && chat.getSend_type() != null) {

			// "2" , 선물!
			if ("2".equals(chat.getSend_type())){
				// initView runs before setVisibleTime in every branch, because setVisibleTime only
				// ever turns the date header on and relies on it having been hidden first.
				initView(holder);
				setVisibleTime(holder, chat, oldChat);
				holder.presentContainer.setVisibility(View.VISIBLE);
				// getMsg_type must be non-null here and in each later branch, because equals is
				// called on it directly.
				if (chat.getMsg_type().equals("1")){
					// A sent present has no padding and no button; a received one gets 8dp of
					// bottom padding and a visible button.
					holder.presentOutLayerContainer.setPadding(0,0,0,0);
					holder.presentBtn.setVisibility(View.GONE);
				}else{
					holder.presentOutLayerContainer.setPadding(0,0,0, CommonUtil.dpToPx(8));
					holder.presentBtn.setVisibility(View.VISIBLE);
				}
				// Guards against both a null gift number and the literal text "null"; any other
				// non-numeric value makes Integer.valueOf throw NumberFormatException.
				if (chat.getGift_no() != null &&( !chat.getGift_no().equals("null") )) {
					holder.presentIcon.setImageDrawable(CommonUtil.getPresentNoToResource(Integer.valueOf(chat.getGift_no())));
				}
				holder.presentMessage.setText(chat.getContent());
				// The container and the button both report the same chat through onClick.
				// Listeners are reassigned on each bind so a recycled row never reports the chat
				// it held before.
				holder.presentContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						chatMessageListAdapterListener.onClick(chat);
					}
				});
				holder.presentBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chatMessageListAdapterListener.onClick(chat);
					}
				});

				// "1" , 내용
			} else if ("1".equals(chat.getSend_type())){
				initView(holder);
				setVisibleTime(holder, chat, oldChat);

				if (chat.getMsg_type().equals("1")){
					holder.sendMsgContainer.setVisibility(View.VISIBLE);
					holder.sendMsgMsg.setText(chat.getContent());
					holder.sendMsgTime.setText(DateUtil.getAMPM(chat.getReg_date()));
				}else{
					holder.receiveMsgContainer.setVisibility(View.VISIBLE);
					holder.receiveMsgTime.setText(DateUtil.getAMPM(chat.getReg_date()));
					holder.receiveMsgMsg.setText(chat.getContent());


					// Here and in the other received branches, a message directly after one on the
					// same side and the same day hides the avatar and name, so a run of messages
					// shows them once.
					if (getIsSameUser(chat, oldChat)) {
						holder.receiveMsgProfileContainer.setVisibility(View.GONE);
						holder.receiveMsgName.setVisibility(View.GONE);
					} else {
						holder.receiveMsgProfileContainer.setVisibility(View.VISIBLE);
						holder.receiveMsgName.setVisibility(View.VISIBLE);

						// Only an "A" value loads the avatar as it is; any other value, null
						// aside, loads it blurred with radius 20. Both fall back to no_img_02 when
						// loading fails.
						if (chat.getMem_isphoto().equals("A")) {
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto())
									.error(R.drawable.no_img_02)
									.into(holder.receiveMsgProfile);
						} else {
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto())
									.error(R.drawable.no_img_02)
									.bitmapTransform(new BlurTransformation(context, 20))
									.into(holder.receiveMsgProfile);
						}
						// This listener is set only when the avatar is visible; when it is hidden
						// the old listener on the reused view cannot be tapped.
						holder.receiveMsgProfile.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								chatMessageListAdapterListener.onProfile(chat);
							}
						});
					}
				}

				// "3" , 사진
			} else if ("3".equals(chat.getSend_type())) {
				initView(holder);
				setVisibleTime(holder, chat, oldChat);

				if (chat.getMsg_type().equals("1")){
					holder.sendPhotoContainer.setVisibility(View.VISIBLE);
					// Resizing happens only when both dimensions are known and non-zero; getPhoto
					// must be non-null. The Integer values are unboxed for the != 0 test only
					// after their null checks.
					if ( chat.getPhoto().getPhoto_w() != null && chat.getPhoto().getPhoto_w() != 0
							&& chat.getPhoto().getPhoto_h() != null && chat.getPhoto().getPhoto_h() != 0) {
						// A 200dp bound and the photo's own width and height are passed to
						// CommonUtil.resizeImageView before the image loads.
						CommonUtil.resizeImageView(holder.sendPhotoImg, CommonUtil.dpToPx(200), chat.getPhoto().getPhoto_w(), chat.getPhoto().getPhoto_h());
						// The image is cleared to transparent and a loading background is set, so
						// a reused row does not briefly show the photo it held before while Glide
						// fetches.
						holder.sendPhotoImg.setImageResource(android.R.color.transparent);
						holder.sendPhotoImg.setBackgroundResource(R.drawable.img_loading);
					}
					// The original-size photo is loaded from the Constant.HTTP_IMG base whether or
					// not the view was resized.
					Glide.with(context).load(Constant.HTTP_IMG + chat.getPhoto().getPhoto_org()).into(holder.sendPhotoImg);

					holder.sendPhotoTime.setText(DateUtil.getAMPM(chat.getReg_date()));
					holder.sendPhotoContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							chatMessageListAdapterListener.onClick(chat);
						}
					});
				}else{
					holder.receivePhotoContainer.setVisibility(View.VISIBLE);
					// Same sizing and placeholder steps as on the send side, applied to the
					// received photo view.
					if ( chat.getPhoto().getPhoto_w() != null && chat.getPhoto().getPhoto_w() != 0
							&& chat.getPhoto().getPhoto_h() != null && chat.getPhoto().getPhoto_h() != 0) {
						CommonUtil.resizeImageView(holder.receivePhotoImg, CommonUtil.dpToPx(200), chat.getPhoto().getPhoto_w(), chat.getPhoto().getPhoto_h());
						holder.receivePhotoImg.setImageResource(android.R.color.transparent);
						holder.receivePhotoImg.setBackgroundResource(R.drawable.img_loading);
					}
					Glide.with(context).load(Constant.HTTP_IMG + chat.getPhoto().getPhoto_org()).into(holder.receivePhotoImg);
					holder.receivePhotoTime.setText(DateUtil.getAMPM(chat.getReg_date()));

					// The received photo container reports the tap through onClick, like the sent
					// one.
					holder.receivePhotoContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							chatMessageListAdapterListener.onClick(chat);
						}
					});
					// Avatar grouping is decided after the photo itself is bound; the photo shows
					// in either case.
					if (getIsSameUser(chat, oldChat)){
						holder.receivePhotoProfileContainer.setVisibility(View.GONE);
						holder.receivePhotoName.setVisibility(View.GONE);
					}else{
						holder.receivePhotoProfileContainer.setVisibility(View.VISIBLE);
						holder.receivePhotoName.setVisibility(View.VISIBLE);

						if (chat.getMem_isphoto().equals("A")) {
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto()).error(R.drawable.no_img_02)
									.into(holder.receivePhotoProfile);
						}else{
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto()).error(R.drawable.no_img_02)
									.bitmapTransform(new BlurTransformation(context,20))
									.into(holder.receivePhotoProfile);
						}
						holder.receivePhotoProfile.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								chatMessageListAdapterListener.onProfile(chat);
							}
						});
					}
				}
			}else if ("5".equals(chat.getSend_type())){
				// Type "5" uses the call containers; only the received side gets a click handler,
				// and a sent call row does not respond to taps.
				initView(holder);
				setVisibleTime(holder, chat, oldChat);

				if (chat.getMsg_type().equals("1")){
					holder.sendCallContainer.setVisibility(View.VISIBLE);
					holder.sendCallTime.setText(DateUtil.getAMPM(chat.getReg_date()));
				}else{
					holder.receiveCallContainer.setVisibility(View.VISIBLE);
					holder.receiveCallTime.setText(DateUtil.getAMPM(chat.getReg_date()));
					holder.receiveCallContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							chatMessageListAdapterListener.onClick(chat);
						}
					});
					// The received call row also repeats its avatar only when getIsSameUser is
					// false.
					if (getIsSameUser(chat, oldChat)){
						holder.receiveCallProfileContainer.setVisibility(View.GONE);
						holder.receiveCallName.setVisibility(View.GONE);
					}else{
						holder.receiveCallProfileContainer.setVisibility(View.VISIBLE);
						holder.receiveCallName.setVisibility(View.VISIBLE);
						if (chat.getMem_isphoto().equals("A")) {
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto()).error(R.drawable.no_img_02)
									.into(holder.receiveCallProfile);
						}else{
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto()).error(R.drawable.no_img_02)
									.bitmapTransform(new BlurTransformation(context,20))
									.into(holder.receiveCallProfile);
						}
						holder.receiveCallProfile.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								chatMessageListAdapterListener.onProfile(chat);
							}
						});
					}
				}
			}else if ("4".equals(chat.getSend_type())){
				// Type "4" uses the video call containers; neither side sets a container click
				// handler, only the avatar tap on the received side.
				initView(holder);
				setVisibleTime(holder, chat, oldChat);
				if (chat.getMsg_type().equals("1")){
					holder.sendVideoCallContainer.setVisibility(View.VISIBLE);
					holder.sendVideoCallTime.setText(DateUtil.getAMPM(chat.getReg_date()));
				}else{
					holder.receiveVideoCallContainer.setVisibility(View.VISIBLE);
					holder.receiveVideoCallTime.setText(DateUtil.getAMPM(chat.getReg_date()));

					if (getIsSameUser(chat, oldChat)){
						holder.receiveVideoCallProfileContainer.setVisibility(View.GONE);
						holder.receiveVideoCallName.setVisibility(View.GONE);
					}else{
						holder.receiveVideoCallProfileContainer.setVisibility(View.VISIBLE);
						holder.receiveVideoCallName.setVisibility(View.VISIBLE);
						if (chat.getMem_isphoto().equals("A")) {
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto()).error(R.drawable.no_img_02)
									.into(holder.receiveVideoCallProfile);
						}else{
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto()).error(R.drawable.no_img_02)
									.bitmapTransform(new BlurTransformation(context,20))
									.into(holder.receiveVideoCallProfile);
						}
						holder.receiveVideoCallProfile.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								chatMessageListAdapterListener.onProfile(chat);
							}
						});
					}
				}
			} else if ("6".equals(chat.getSend_type())){
				// Type "6" uses the audio containers; the duration comes from CommonUtil.converMss
				// of the playing time, and the icon shows pause while the chat is marked playing
				// and play otherwise.
				initView(holder);
				setVisibleTime(holder, chat, oldChat);

				if (chat.getMsg_type().equals("1")){
					holder.sendAudioContainer.setVisibility(View.VISIBLE);
					holder.sendAudioTime.setText(DateUtil.getAMPM(chat.getReg_date()));
					holder.sendAudioPlayTime.setText(CommonUtil.converMss(chat.getPlayingTime().intValue()));
					if (chat.getPlaying()){
						holder.sendAudioPlayIcon.setImageResource(R.drawable.pause_icon);
					}else{
						holder.sendAudioPlayIcon.setImageResource(R.drawable.play_icon);
					}

					// onPlay gets the row position as well as the chat, so the caller knows which
					// row to update when the playing state changes.
					holder.sendAudioContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							chatMessageListAdapterListener.onPlay(chat,position);
						}
					});
				}else{
					// The received audio row has the same duration and icon logic as the sent one,
					// plus the avatar grouping.
					holder.receiveAudioContainer.setVisibility(View.VISIBLE);
					holder.receiveAudioTime.setText(DateUtil.getAMPM(chat.getReg_date()));
					holder.receiveAudioPlayTime.setText(CommonUtil.converMss(chat.getPlayingTime().intValue()));
					if (chat.getPlaying()){
						holder.receiveAudioPlayIcon.setImageResource(R.drawable.pause_icon);
					}else{
						holder.receiveAudioPlayIcon.setImageResource(R.drawable.play_icon);
					}
					holder.receiveAudioContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							chatMessageListAdapterListener.onPlay(chat,position);
						}
					});
					if (getIsSameUser(chat, oldChat)){
						holder.receiveAudioProfileContainer.setVisibility(View.GONE);
						holder.receiveAudioName.setVisibility(View.GONE);
					}else{
						holder.receiveAudioProfileContainer.setVisibility(View.VISIBLE);
						holder.receiveAudioName.setVisibility(View.VISIBLE);
						if (chat.getMem_isphoto().equals("A")) {
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto()).error(R.drawable.no_img_02)
									.into(holder.receiveAudioProfile);
						}else{
							Glide.with(context).load(Constant.HTTP_IMG + chat.getMphoto()).error(R.drawable.no_img_02)
									.bitmapTransform(new BlurTransformation(context,20))
									.into(holder.receiveAudioProfile);
						}
						holder.receiveAudioProfile.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								chatMessageListAdapterListener.onProfile(chat);
							}
						});
					}
				}
			}else{
				// An unrecognised send_type leaves every container hidden, including the date
				// header, so the row takes up no visible content.
				initView(holder);
			}
		}else{
			initView(holder);
		}

		return convertView;
	}

	/**
	 * Resets a reused row by hiding the date header and every message container. Inner views such
	 * as profile containers and names are not reset here; each branch sets them itself.
	 */
	private void initView(ViewHolder holder){
		holder.notiContainer.setVisibility(View.GONE);
		holder.presentContainer.setVisibility(View.GONE);

		holder.receiveCallContainer.setVisibility(View.GONE);
		holder.receiveVideoCallContainer.setVisibility(View.GONE);
		holder.receiveMsgContainer.setVisibility(View.GONE);
		holder.receivePhotoContainer.setVisibility(View.GONE);
		holder.sendCallContainer.setVisibility(View.GONE);
		holder.sendVideoCallContainer.setVisibility(View.GONE);
		holder.sendMsgContainer.setVisibility(View.GONE);
		holder.sendPhotoContainer.setVisibility(View.GONE);

		holder.receiveAudioContainer.setVisibility(View.GONE);
		holder.sendAudioContainer.setVisibility(View.GONE);
	}
	private void setVisibleTime(ViewHolder holder, Chat chat, Chat oldChat){
		if (!chat.getReg_date().substring(0,11).equals(oldChat.getReg_date().substring(0,11))){
			holder.notiContainer.setVisibility(View.VISIBLE);
			holder.notiMsg.setText(DateUtil.getYYYYMMdd(chat.getReg_date()));
		}
	}

	/**
	 * True only when the previous row is not a present (type "2"), falls on the same date prefix,
	 * and has the same msg_type. No sender fields are compared, so two received messages from the
	 * same day after a text row give true, but the same pair after a present row gives false and
	 * the avatar shows again.
	 */
	private boolean getIsSameUser(Chat chat, Chat oldChat){
		return !oldChat.getSend_type().equals("2") &&
				chat.getReg_date().substring(0,11).equals(oldChat.getReg_date().substring(0,11)) &&
				oldChat.getMsg_type().equals(chat.getMsg_type());
	}

	/**
	 * Holds the child views of one inflated row, grouped per message variant; all of them exist in
	 * the single row layout, and only the containers are toggled by initView.
	 */
	public static class ViewHolder {
		View notiContainer;
		TextView notiMsg;

		View presentContainer;
		ImageView presentIcon;
		TextView presentMessage;
		Button presentBtn;
		FrameLayout presentOutLayerContainer;

		View receiveCallContainer;
		RelativeLayout receiveCallProfileContainer;
		ImageView receiveCallProfile;
		TextView receiveCallName;
		TextView receiveCallTime;

		View receiveVideoCallContainer;
		RelativeLayout receiveVideoCallProfileContainer;
		ImageView receiveVideoCallProfile;
		TextView receiveVideoCallName;
		TextView receiveVideoCallTime;

		View receiveMsgContainer;
		RelativeLayout receiveMsgProfileContainer;
		ImageView receiveMsgProfile;
		TextView receiveMsgName;
		TextView receiveMsgMsg;
		TextView receiveMsgTime;

		View receivePhotoContainer;
		RelativeLayout receivePhotoProfileContainer;
		ImageView receivePhotoProfile;
		TextView receivePhotoName;
		ImageView receivePhotoImg;
		TextView receivePhotoTime;

		View sendCallContainer;
		TextView sendCallTime;

		View sendVideoCallContainer;
		TextView sendVideoCallTime;

		View sendMsgContainer;
		TextView sendMsgMsg;
		TextView sendMsgTime;

		View sendPhotoContainer;
		ImageView sendPhotoImg;
		TextView sendPhotoTime;

		View receiveAudioContainer;
		RelativeLayout receiveAudioProfileContainer;
		ImageView receiveAudioProfile;
		TextView receiveAudioName;
		LinearLayout receiveAudioContentContainer;
		ImageView receiveAudioPlayIcon;
		TextView receiveAudioPlayTime;
		TextView receiveAudioTime;

		View sendAudioContainer;
		LinearLayout sendAudioContentContainer;
		ImageView sendAudioPlayIcon;
		TextView sendAudioPlayTime;
		TextView sendAudioTime;
	}

	/**
	 * Set by the caller; getView reads it to decide whether showing row 0 triggers moreLoad.
	 */
	private boolean isExistMore = false;
	/**
	 * Starts at 1 and is never changed by the adapter itself, only through setPage.
	 */
	private int page = 1;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isExistMore(){
		return isExistMore;
	}

	/**
	 * Clearing this stops row 0 from calling moreLoad on later binds.
	 */
	public void setExistMore(boolean more){
		isExistMore = more;
	}
}
