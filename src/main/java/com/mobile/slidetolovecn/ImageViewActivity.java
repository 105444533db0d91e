/*
 * Shows a swipeable gallery of a member's profile images taken from the launching Intent, with a
 * "current/total" counter, and lets the viewer report any member other than themselves. onCreate
 * reads the "user" and "data" extras and an optional "position", sets up the title bar, and hands
 * the list to ImagePagerAdapter. The adapter reads the shared fileData field to build one zoomable
 * page per image, and the page listener keeps tvCount in step. The report button opens a confirm
 * dialog; when it closes with a yes, callReportUser posts the report and shows a result or error
 * dialog.
 */
package com.mobile.slidetolovecn;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.widget.CustomViewPager;
import com.mobile.slidetolovecn.widget.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import unnamed.BlurTransformation;

public class ImageViewActivity extends BaseActivity {

    CustomViewPager mPager;
    /**
     * Image list from the "data" extra. Both the adapter and the page listener read it, so it must
     * be set before setAdapter.
     */
    ArrayList<ImageFile> fileData;
    TextView tvCount;
    /**
     * Member whose images are shown. It decides whether the report button appears and is the
     * target of the report.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        Intent intent = getIntent();

        // If the Intent has no extras this throws. A missing "user" extra leaves user null, and
        // the member-number comparison below then throws.
        user = (User) intent.getExtras().get("user");

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView left_icon = (ImageView) rl.findViewById(R.id.left_icon);
        ImageView right_icon = (ImageView) rl.findViewById(R.id.right_icon);
        ImageView top_icon = (ImageView) rl.findViewById(R.id.top_icon);
        TextView top_title = (TextView) rl.findViewById(R.id.top_title);
        Button right_button = (Button) rl.findViewById(R.id.right_button);

        left_icon.setVisibility(View.VISIBLE);
        left_icon.setImageResource(R.drawable.top_btn_back_selector);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        right_icon.setVisibility(View.GONE);
        // Members cannot report themselves: the button is hidden when the shown member number
        // equals the logged-in member's. This needs AppData to hold a user.
        if(user.getMem_no().equals(AppData.getInstance().getUser().getMem_no())) {
            right_button.setVisibility(View.GONE);
        } else {
            right_button.setVisibility(View.VISIBLE);
            right_button.setBackgroundResource(R.drawable.btn_04_selector);
            right_button.setText(getString(R.string.button_14));
        }

        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(R.string.profile_image_view));

        top_icon.setVisibility(View.GONE);

        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is read in the dismiss listener and not through button callbacks, so
                // the report is sent only after the dialog has closed with isOk true.
                final CommonAlertDialog dialog = new CommonAlertDialog(ImageViewActivity.this
                        ,getString(R.string.app_name)
                        ,String.format(getString(R.string.dialog_view_73),user.getMem_nick())
                        ,getString(R.string.dialog_button_2)
                        ,getString(R.string.dialog_button_1));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if(dialog.isOk()){
                            callReportUser();
                        }
                    }
                });
                dialog.show();
            }
        });

        //변수 초기화
        tvCount  = (TextView) findViewById(R.id.tv_count);

        // Without a "position" extra the gallery opens on the first page. The value is used as
        // given, both for the counter and for the pager's first page.
        int position = 0;
        if(intent.hasExtra("position")){
            position = intent.getIntExtra("position",0);
        }

        //화면 캡처 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        fileData = (ArrayList<ImageFile>) intent.getExtras().get("data");
        // The counter is 1-based: position 2 in a 5-image list shows "3/5". fileData must be
        // non-null here.
        tvCount.setText((position+1) + "/" + fileData.size());

        ImagePagerAdapter adapter = new ImagePagerAdapter(getLayoutInflater());
        mPager = (CustomViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(adapter);
        // This must follow setAdapter, because before it the pager has no pages. The listener is
        // added afterwards, so this first selection does not reach it, which is why the counter is
        // set by hand above.
        mPager.setCurrentItem(position);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Repeats the 1-based counter for each page the user settles on.
                if(fileData != null && fileData.size() > 0) {
                    tvCount.setText((i + 1) + "/" + fileData.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sends the logged-in member number as reporter and the shown member as target. The first
     * Handler's reply shows an acknowledgement dialog with its cancel button hidden; the second
     * passes its message to showErrorDialog.
     */
    final void callReportUser(){
        API.reportInsert(ImageViewActivity.this, AppData.getInstance().getUser().getMem_no(), user.getMem_no(), new Handler(){
            @Override
            public void handleMessage(Message msg) {
                final CommonAlertDialog dialog = new CommonAlertDialog(ImageViewActivity.this
                        ,getString(R.string.app_name)
                        ,getString(R.string.dialog_view_74)
                        ,getString(R.string.dialog_button_2)
                        ,getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.show();
            }
        }, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    //뷰페이저 어댑터
    public class ImagePagerAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public ImagePagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // One page per image; an empty or null list gives no pages.
            return (fileData!=null)? fileData.size():0;
        }

        @Override
        public Object instantiateItem(ViewGroup pager, int position) {

            // The page is inflated with no parent and added to the pager by hand below. The
            // returned view is the page key that isViewFromObject and destroyItem compare against.
            View view = inflater.inflate(R.layout.layout_imageview, null);
            PhotoView image = (PhotoView)view.findViewById(R.id.iv_img);

            ImageFile imageFile = fileData.get(position);

            try{

                String resizePath = "";

                if(fileData.get(position).getResizePath().contains("http://") || fileData.get(position).getResizePath().contains("https://")){
                    resizePath = fileData.get(position).getResizePath();
                } else {
                    if(fileData.get(position).isGif()) {
                        resizePath = Uri.fromFile(new File(imageFile.getOriginalPath())).toString();
                    } else {
                        resizePath = Uri.fromFile(new File(imageFile.getResizePath())).toString();
                    }
                }

                // Only the exact status "A" is shown sharp. Every other status is blurred with
                // BlurTransformation, and a null status throws and leaves the page empty.
                if(imageFile.getIsPhotoStatus().equals("A")) {
                    Glide.with(ImageViewActivity.this).load(resizePath).into(image);
                } else {
                    Glide.with(ImageViewActivity.this).load(resizePath).bitmapTransform(new BlurTransformation(ImageViewActivity.this, 70)).into(image);
                }

            } catch (Exception e){
                // Load failures are only logged. The page is still added, so the pager keeps one
                // view per item.
                e.printStackTrace();
            }

            //뷰페이저에 추가 및 리턴
            pager.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added when the pager discards that page.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages match by identity because instantiateItem returns the page view itself.
            return view == object;
        }

    }

}
