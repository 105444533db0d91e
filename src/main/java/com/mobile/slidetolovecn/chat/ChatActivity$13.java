package com.mobile.slidetolovecn.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.mobile.slidetolovecn.R;

/**
 * Slide-to-send gesture on the record control. Action 0 is down, 1 is up and 2 is move; every
 * event is consumed.
 */
class ChatActivity$13 implements View.OnTouchListener
{
    final ChatActivity this$0;

    ChatActivity$13(ChatActivity activity)
    {
        this.this$0 = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction()) {
            case 0:
                this.this$0.nSliderImgX = 0;
                this.this$0.nSliderImgY = 0;
                // The position is stored as a fraction of the container width, e.g. x=300 on a
                // 1000 px container gives 0.3.
                this.this$0.fSlideRate = (event.getX() / this.this$0.nContainerWidth);
                // Recording starts only when the touch lands strictly inside the start/end band.
                if (((int) event.getX()) < this.this$0.nThouchEndX && ((int) event.getX()) > this.this$0.nThouchStartX) {
                    this.this$0.isTouchStart = true;
                    // The drag origin is the middle of the band, e.g. 200..400 gives 300, so the
                    // icon moves relative to that point.
                    this.this$0.nActionDownX = ((this.this$0.nThouchEndX - this.this$0.nThouchStartX) / 2 + this.this$0.nThouchStartX);
                    this.this$0.viewRecoring();
                } else {
                    this.this$0.isTouchStart = false;
                    this.this$0.nActionDownX = 0;
                }
                break;
            case 1:
                this.this$0.nActionDownX = 0;
                // On release the icon goes back to 0,0 whether or not the recording is sent.
                AbsoluteLayout.LayoutParams resetParams = new AbsoluteLayout.LayoutParams(this.this$0.recordIconContainer.getWidth(), this.this$0.recordIconContainer.getHeight(), 0, 0);
                this.this$0.recordIconContainer.setLayoutParams(resetParams);
                // The recording is sent only if the last move ended beyond 0.7. isRecordSend is
                // then cleared so the next gesture starts unset.
                if (this.this$0.isRecordSend) {
                    this.this$0.recordStop(true);
                } else {
                    this.this$0.recordStop(false);
                }
                this.this$0.isRecordSend = false;
                this.this$0.recordTotalCountContainer.setVisibility(0);
                this.this$0.recordCount.setVisibility(0);
                this.this$0.recordMsg.setVisibility(8);
                this.this$0.recordTvContainer.setBackgroundResource(R.drawable.sec);
                this.this$0.recordArrow.setImageResource(R.drawable.sec_arrow);
                this.this$0.tvRecordCancel.setVisibility(0);
                this.this$0.tvRecordSend.setVisibility(0);
                break;
            // Any other action returns early and still consumes the event.
            default:
                return true;
            case 2:
                // Moves are ignored unless the down event landed inside the band.
                if (this.this$0.isTouchStart) {
                    this.this$0.fSlideRate = (event.getX() / this.this$0.nContainerWidth);
                    // Above 0.7 means release to send. Between 0.3 and 0.7 is neutral. Below 0.3
                    // shows the cancel state.
                    if (this.this$0.fSlideRate > 0.7) {
                        this.this$0.isRecordSend = true;
                        this.this$0.recordTotalCountContainer.setVisibility(8);
                        this.this$0.recordCount.setVisibility(8);
                        this.this$0.recordMsg.setVisibility(0);
                        this.this$0.recordMsg.setText(this.this$0.getString(R.string.button_confirm));
                        this.this$0.recordTvContainer.setBackgroundResource(R.drawable.sec);
                        this.this$0.recordArrow.setImageResource(R.drawable.sec_arrow);
                        this.this$0.tvRecordCancel.setVisibility(0);
                        this.this$0.tvRecordSend.setVisibility(4);
                    } else {
                        if (this.this$0.fSlideRate >= 0.3) {
                            this.this$0.isRecordSend = false;
                            this.this$0.recordTotalCountContainer.setVisibility(0);
                            this.this$0.recordCount.setVisibility(0);
                            this.this$0.recordMsg.setVisibility(8);
                            this.this$0.recordTvContainer.setBackgroundResource(R.drawable.sec);
                            this.this$0.recordArrow.setImageResource(R.drawable.sec_arrow);
                            this.this$0.tvRecordCancel.setVisibility(0);
                            this.this$0.tvRecordSend.setVisibility(0);
                        } else {
                            this.this$0.isRecordSend = false;
                            this.this$0.recordTotalCountContainer.setVisibility(8);
                            this.this$0.recordCount.setVisibility(8);
                            this.this$0.recordMsg.setVisibility(0);
                            this.this$0.recordMsg.setText(this.this$0.getString(R.string.button_cancel));
                            this.this$0.recordTvContainer.setBackgroundResource(R.drawable.sec_cancel);
                            this.this$0.recordArrow.setImageResource(R.drawable.sec_cancel_arrow);
                            this.this$0.tvRecordCancel.setVisibility(4);
                            this.this$0.tvRecordSend.setVisibility(0);
                        }
                    }
                    // The icon follows the finger only while the fraction stays between 0.2 and
                    // 0.8, so it cannot be dragged past either end.
                    if (this.this$0.fSlideRate < 0.8 && this.this$0.fSlideRate > 0.2) {
                        AbsoluteLayout.LayoutParams moveParams = new AbsoluteLayout.LayoutParams(this.this$0.recordIconContainer.getWidth(), this.this$0.recordIconContainer.getHeight(), (this.this$0.nSliderImgX + ((int) event.getX()) - this.this$0.nActionDownX), this.this$0.nSliderImgY);
                        this.this$0.recordIconContainer.setLayoutParams(moveParams);
                    }
                }
                break;
        }
        return true;
    }
}
