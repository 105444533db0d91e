package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the picture with a box blur of the given radius in pixels
 * (one horizontal and one vertical pass).
 */
public class BlurTransformation extends BitmapTransformation {

	private final int radius;

	public BlurTransformation(Context context, int radius) {
		super(context);
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();
		// Each int array holds one pixel per int. A 1000x1000 picture needs two arrays of 4 MB
		// each.
		int[] pixels = new int[width * height];
		toTransform.getPixels(pixels, 0, width, 0, 0, width, height);

		int[] temp = new int[pixels.length];
		// The first pass blurs rows (length width, step 1) into temp. The second blurs columns
		// (length height, step width) back into pixels.
		boxBlur(pixels, temp, width, height, 1, width);
		boxBlur(temp, pixels, height, width, width, 1);

		// outWidth and outHeight are not used; the result keeps the input's size.
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Averages each pixel with its neighbours within radius along one direction: lines of length
	 * len, step apart inside a line, lineStep apart from line to line; edges are clamped.
	 */
	private void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
		// A radius wider than the line would only repeat edge pixels, so it is capped at len - 1.
		int r = Math.min(radius, len - 1);
		int window = r * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, red = 0, green = 0, blue = 0;
			for (int i = -r; i <= r; i++) {
				// The first window is centred on pixel 0. Its clamped indices count the edge pixel
				// r + 1 times.
				int c = src[base + clamp(i, len) * step];
				a += c >>> 24;
				red += (c >> 16) & 0xff;
				green += (c >> 8) & 0xff;
				blue += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Integer division rounds down. With r = 1, values 10, 20 and 31 average to 61 / 3
				// = 20.
				dst[base + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
				// Sliding the window drops pixel i - r and adds pixel i + r + 1, giving the sums
				// for i + 1.
				int out = src[base + clamp(i - r, len) * step];
				int in = src[base + clamp(i + r + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				blue += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	@Override
	public String getId() {
		// The radius is part of the id, so Glide caches each radius separately.
		return "BlurTransformation(radius=" + radius + ")";
	}
}
