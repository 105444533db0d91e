package com.mobile.slidetolovecn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for decoding, downscaling, rotating, rounding, cropping and saving bitmaps.
 */
public class BitmapUtil {
    /**
     * 
     *  최대이미지크기
     */
	private final static int MAX_IMAGESIZE = 1000;
	/**
	 *  블러반경
	 */

    private static final float BLUR_RADIUS = 24f;
    /**
     * 비율
     */
    private static final float BITMAP_SCALE = 0.4f;
	
	/**
	 *  사진 파일을 읽어 최대 크기에 맞게 줄이고 EXIF 각도 정보에 따라 회전시킨다.
	 * @param filePath 리사이징하려는 사진의 전체 경로
	 * @return 리사이징 ok , null or not null
	 */
	public static Bitmap compressImage(String filePath, int compressQuality, boolean rotateAfterScale) {

		Bitmap mBitmap = null;
		Bitmap mNewBitmap = null;
		int degree = 0;
		int width = 0;
		int height = 0;
		int nResizeWidth = 0;
		int nResizeHeight = 0;
		float resizePercent = 0;

		try {
            BitmapFactory.Options options = new BitmapFactory.Options();

			// A bounds-only decode reads outWidth and outHeight without allocating pixels, so very
			// large photos can be measured cheaply before the real decode.
			options.inJustDecodeBounds = true;
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
			Bitmap bit = BitmapFactory.decodeStream(bis, null, options);
			if (bit != null) { bit.recycle(); }
			bis.close();
			
			// 비트맵 가로 세로 사이즈 구한다
			width = options.outWidth;
			height = options.outHeight;

			// 비트맵에 각도 정보가 있는지 확인하고 정보가 있을 경우 각도를 가져온다
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// 비트맵 이미지에 각도 정보가 있을경우 이를 보정시켜주기 위해서 이미지를 회전시켜준다
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				// A 270 degree EXIF rotation is applied as -90, which gives the same final
				// orientation.
				degree = -90;
				break;

			default:
				degree = 0;
				break;
			}

			// 이미지 가로 세로 중에 더 큰쪽의 크기가 설정해준 max_imagesize가 되도록 이미지 사이즈를 조절한다
			int big = 0;
			if (width > height) {
				big = width;
			} else {
				big = height;
			}

			// 큰쪽의 크기가 max_imagesize보다 큰 경우 이를 max_imagesize크기로 만들기 위해서 option객체를 만들어기 위한 변수
			options = new BitmapFactory.Options();

			// 줄이기 위한 비율을 설정한다
			// 변수의 값 만큼 width/sampleSize 의 크기로 비트맵 크기를 줄인다
			options.inSampleSize = big / MAX_IMAGESIZE + 1;
			// Coarse first shrink during decode. The decoder rounds inSampleSize down to a power
			// of two. For example, a 2500 px long side gives 2500/1000+1 = 3, which is used as 2
			// and yields 1250 px. A long side of 999 gives 1, which means no subsampling.
			options.inJustDecodeBounds = false;

			// 옵션을 적용하여 비트맵을 가져온다
			bis = new BufferedInputStream(new FileInputStream(filePath));
			mBitmap = BitmapFactory.decodeStream(bis, null, options);
			width = mBitmap.getWidth();
			height = mBitmap.getHeight();

			// 이미지 최대 사이즈를 max_imagesize로 맞추기 위해 한번 더 줄여야할 비율을 구한다
			if (height < width) {
				// 세로 길이가 더 작은 경우로 가로 길이가 MAX_IMAGESIZE가 되게 하기 위한 작업
				if (MAX_IMAGESIZE < width) {
					// Exact second shrink so the long side is exactly MAX_IMAGESIZE. For example,
					// 1250x900 gives a factor of 0.8, so the result is 1000x720.
					resizePercent = (float) MAX_IMAGESIZE / width;
					nResizeHeight = (int) (height * resizePercent);
					nResizeWidth = MAX_IMAGESIZE;
				} else {
					// Images already within MAX_IMAGESIZE keep their decoded size.
					nResizeHeight = height;
					nResizeWidth = width;
				}
			} else {
				// 가로 길이가 더 작은 경우로 세로 길이가 MAX_IMAGESIZE가 되게 하기 위한 작업
				if (MAX_IMAGESIZE < height) {
					resizePercent = (float) MAX_IMAGESIZE / height;
					nResizeWidth = (int) (width * resizePercent);
					nResizeHeight = MAX_IMAGESIZE;
				} else {
					nResizeHeight = height;
					nResizeWidth = width;
				}
			}

			bis.close();

			// 이미지를 회전 시켜야 할 경우에만 회전행렬 생성
			if (0 != degree) {
				// 이미지 회전을 위한 매트릭스 생성
				// 이미지가 회전될 각도 적용
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);
				// 회전 각도가 있다면 이미지 사이즈를 먼저 지정해 줌과 동시에 회전을 시키고
				// 만들어진 비트맵을 리턴

				if (rotateAfterScale) {

					// In this branch the scale target is nResizeHeight by nResizeWidth, in that
					// order, before the rotation is applied.
					mBitmap = Bitmap.createScaledBitmap(mBitmap, nResizeHeight, nResizeWidth, false);
					mNewBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix,
							false);

				} else {

					mBitmap = Bitmap.createScaledBitmap(mBitmap, nResizeWidth, nResizeHeight, false);
					mNewBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix,
							false);
				}

			} else {
				// 회전값이 0으로 들어오면 이미지 회전이 필요 없기 때문에 크기만 수정된 비트맵을 리턴

				mBitmap = Bitmap.createScaledBitmap(mBitmap, nResizeWidth, nResizeHeight, false);
				// Called with a null matrix, this makes a same-size copy of the scaled bitmap.
				mNewBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), null, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mNewBitmap;
	}

    /**
     * fileString을 bitmap으로 변환시킨다.
     * @param fileString
     */
    public static Bitmap getFiletoBitmap(String fileString) {
    	Bitmap mBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A full-resolution decode with no subsampling, so memory grows with the image
            // dimensions. Returns null if the file can't be opened or decoded.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;

            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileString));
            mBitmap = BitmapFactory.decodeStream(bis, null, options);
            bis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

	/**
	 *  회전각 angle만큼 비트맵이미지를 회전한다.
	 * @param bitmap 비트맵
	 * @param degrees 각
	 * @return 회전된 비트맵
	 */
	public static Bitmap rotateImage(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering is on, so rotations other than multiples of 90 degrees come out smoothed. The
		// output size grows to fit the rotated bounds.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}


	/**
     * 비트맵을 좌우상하 모두 둥근비트맵으로 처리한다.
     * @param bitmap 비트맵
     * @return 처리된 비트맵
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.GRAY);
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps the photo's pixels only where the oval was drawn. The gray color matters
        // only for its opaque alpha, and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The input bitmap is recycled here, so callers must not draw or reuse it after this call.
        bitmap.recycle();

        return output;
    }


    /**
     * bitmap객체를 전송받아서 width와 height값으로 변경후에 closebitmap처리한다.
     * @param bitmap 비트맵
     * @param width 넓이
     * @param height 높이
     * @return 비트맵객체
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int width, int height) {
        // Unlike the one-argument overload, the input is scaled to width x height first and is
        // left un-recycled.
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.GRAY);
        canvas.drawOval(rectF, paint);
        

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, rect, rect, paint);

        return output;
    }


	/**
	 * 정해진 비율로 가운데 부분만 크롭한다.
	 */
	public static Bitmap cropCenterBitmap(Bitmap src) {

        int offsetY = 0;
		int w = src.getWidth();
		int h = src.getHeight();
		int newWidth = w;
		int newHeight = h;


        // Wide or square images are cut to a 3:4 upright frame of full height. For example,
        // 1600x1200 becomes 900x1200 with offsetX 350. Tall images are cut to a w x w square.
        if(w >= h) {
            newHeight = h;
            newWidth = (int)(h * 0.75);
        } else {
            newHeight = w;
            newWidth = w;
        }


        int offsetX = 0;
		if (w > newWidth)
			offsetX = (w - newWidth) / 2;
        
        if(h > newHeight)
            offsetY = (h - newWidth) / 2;

		// The results are clamped so the crop rectangle never exceeds the source bounds, which
		// createBitmap requires.
		if (newWidth > w) {
			newWidth = w;
        }

        if (newHeight > h) {
            newHeight = h;
        }

		return Bitmap.createBitmap(src, offsetX, offsetY, newWidth, newHeight);
	}


    /**
     * 비트맵을 파일로 저장한다.
     * @param bitmap 비트맵
     * @return 저장된 파일경로
     */
    public static String saveImage(Bitmap bitmap) {
        String url = null;
        try {
            String dir = Constant.getPictureDir();
            // The file name comes from the current time in milliseconds, so it is unique only
            // between saves in different milliseconds.
            File file = new File(dir + "/IMG" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            FileOutputStream mFileOutputStream = new FileOutputStream(file);
            // Quality 100 gives the largest JPEG. A failure to create or write the file makes the
            // method return null instead of a path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
            mFileOutputStream.close();
            url = file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } catch (Exception ex) {
            return null;
        }
        return url;
    }
}
