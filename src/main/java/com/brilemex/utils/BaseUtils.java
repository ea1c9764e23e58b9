/*
 * Stateless helpers used across the app: starting activities, including the goods detail screen
 * with the entity passed under StringTags.entity; showing and hiding the soft keyboard; bounded
 * random numbers; dropping already shown goods from a new page; and building share images. The
 * image helpers take and return Bitmaps, so their results can feed one another, for example
 * generateQRCode into addLogo, addbg and add2Bitmap, then saveFile and shareMsg. The Random field
 * is the only state, shared by all callers.
 */
package com.brilemex.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.brilemex.GoodsDetailActivity;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.parser.StringTags;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 常用工具：打开界面、软键盘、随机数、二维码与分享图片
 */
public class BaseUtils {
    /**
     * One Random is shared by all getRandom calls; java.util.Random is thread-safe, so concurrent
     * callers only share its sequence.
     */
    private static final Random random = new Random();

    public static void openActivity(Activity activity, Class<?> cls) {
        openActivity(activity, cls, null);
    }

    /** bundle 里的值直接放进 Intent 的 extras */
    public static void openActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /** 商品详情，商品放在 StringTags.entity 下 */
    public static void openGoodsDetailActivity(Activity activity, GoodsEntity entity) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra(StringTags.entity, entity);
        activity.startActivity(intent);
    }

    /** 从点击的 View 放大打开商品详情 */
    public static void openGoodsDetailActivity(Activity activity, GoodsEntity entity, View view) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra(StringTags.entity, entity);
        // The new screen grows out of the clicked view's bounds, from its top-left corner over its
        // full width and height; the animation travels in the options bundle, not in the intent
        // extras.
        Bundle options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
        activity.startActivity(intent, options);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is requested first so the input method has a focused view to attach to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so it acts on whatever window the EditText sits
        // in.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** min 到 max 之间的随机数，包含两端 */
    public static int getRandom(int min, int max) {
        // nextInt excludes its bound, hence the +1: getRandom(3, 5) draws nextInt(3), giving 0 to
        // 2, so 3 to 5. max must be at least min, or nextInt gets a bound of zero or less and
        // throws.
        return min + random.nextInt(max - min + 1);
    }

    /** 返回新一页里还没有显示过的商品（按 goodsid） */
    public static ArrayList<GoodsEntity> mergeList(ArrayList<GoodsEntity> shown, ArrayList<GoodsEntity> page) {
        // Seeded with the ids already shown; Set.add returns false for a known id, so the second
        // loop drops both goods already shown and repeats within the page itself. Example: shown
        // ids {1, 2} and page ids [2, 3, 3] give [3].
        Set<Integer> ids = new HashSet<Integer>();
        for (GoodsEntity e : shown) {
            ids.add(e.getGoodsid());
        }
        ArrayList<GoodsEntity> list = new ArrayList<GoodsEntity>();
        for (GoodsEntity e : page) {
            if (ids.add(e.getGoodsid())) {
                list.add(e);
            }
        }
        return list;
    }

    /** 生成二维码，失败返回 null */
    public static Bitmap generateQRCode(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 so non-ASCII content encodes correctly; MARGIN 1 keeps a one-module quiet zone
        // instead of the writer's wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // 最高纠错级别：中间盖上 logo 后仍能扫出
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The matrix can be larger than requested when width or height is too small for the
            // code, so the bitmap size comes from the matrix, not the arguments.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are row-major, index y * w + x, the order createBitmap reads them in.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            SDKLog.e("generateQRCode:" + e.getMessage());
            return null;
        }
    }

    /** 在二维码中间画上 logo（二维码宽度的 1/5） */
    public static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        if (qr == null || logo == null) {
            return qr;
        }
        // The logo is scaled into a centred square one fifth of the QR width: a 500 by 500 QR gets
        // a 100-pixel logo drawn from (200, 200).
        int size = qr.getWidth() / 5;
        // Drawing happens on a mutable copy, so the QR bitmap passed in stays unchanged.
        Bitmap bitmap = qr.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        int left = (qr.getWidth() - size) / 2;
        int top = (qr.getHeight() - size) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        return bitmap;
    }

    /**
     * ScrollView 内容的截图，从 top 开始，去掉 cutHeight 的高度
     */
    public static Bitmap getScrollViewBitmap(ScrollView scrollView, int top, int cutHeight) {
        View content = scrollView.getChildAt(0);
        // Height is the content height minus the skipped top and the cut; if that is zero or less
        // the cut is ignored. Example: content 2000, top 100, cut 300 gives 1600; cut 2000 gives
        // 1900.
        int height = content.getHeight() - top - cutHeight;
        if (height <= 0) {
            height = content.getHeight() - top;
        }
        // Math.max(1, ...) keeps createBitmap from failing on a zero or negative size, as when the
        // content is not laid out or top exceeds its height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Shifting the canvas up by top puts the content row at top onto the bitmap's first row;
        // the white fill shows through transparent parts.
        canvas.translate(0, -top);
        content.draw(canvas);
        return bitmap;
    }

    /** Bitmap 转成 Base64 字符串（PNG） */
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality of 100; Base64.DEFAULT wraps lines, unlike
        // Base64Utils.encode, and convertStringToIcon decodes with the same flag.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap convertStringToIcon(String str) {
        byte[] bytes = Base64.decode(str, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image; text that is not Base64
        // throws IllegalArgumentException before that.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void clearBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** 把（.9）图画成屏幕宽、宽一半高的 Bitmap */
    public static Bitmap getNineBitmap(Context context, Drawable drawable) {
        int width = ScreenUtil.getScreenWidth(context);
        // The bitmap is screen width by half of it: a 1080-pixel screen gives 1080 by 540, and the
        // drawable is stretched to fill it.
        Bitmap bitmap = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, width / 2);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 二维码放到背景中间，宽度和 view 一样 */
    public static Bitmap addbg(Bitmap qr, Bitmap bg, View view) {
        // Padding is a tenth of the QR height; the width is at least the view's and at least the
        // padded QR, and bg is stretched over the whole result. Example: a 400-pixel QR in a
        // 1080-wide view gives 1080 by 480 with the QR at x 340, y 40.
        int padding = qr.getHeight() / 10;
        int width = Math.max(view.getWidth(), qr.getWidth() + padding * 2);
        int height = qr.getHeight() + padding * 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bg, null, new Rect(0, 0, width, height), null);
        canvas.drawBitmap(qr, (width - qr.getWidth()) / 2, padding, null);
        return bitmap;
    }

    /** 上下拼接两张图 */
    public static Bitmap add2Bitmap(Bitmap top, Bitmap bottom) {
        // The result is as wide as the wider image with both centred, so the narrower one leaves
        // white bands at its sides.
        int width = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, (width - top.getWidth()) / 2, 0, null);
        canvas.drawBitmap(bottom, (width - bottom.getWidth()) / 2, top.getHeight(), null);
        return bitmap;
    }

    /** 保存为 JPEG，返回文件路径 */
    public static String saveFile(Bitmap bitmap, String fileName, String dir) throws IOException {
        File folder = new File(dir);
        // If the folder cannot be made, the FileOutputStream constructor throws
        // FileNotFoundException, an IOException, to the caller; an existing file of the same name
        // is overwritten.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // close runs even when compress or flush throws, so the file handle is released.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** 系统分享，有图片时分享图片 */
    public static void shareMsg(Activity activity, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An empty path, or one that is not an existing regular file, falls back to a plain-text
        // share; subject and text are added either way.
        File f = TextUtils.isEmpty(imgPath) ? null : new File(imgPath);
        if (f != null && f.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        activity.startActivity(Intent.createChooser(intent, activityTitle));
    }

    public static boolean hasTaoBaoAPP(Context context) {
        try {
            // The lookup itself is the check: an installed package returns normally, a missing one
            // throws NameNotFoundException.
            context.getPackageManager().getPackageInfo("com.taobao.taobao", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 图片按 width 等比缩放后的高度 */
    public static int get_Image_heigth(int width, Bitmap bitmap) {
        // Keeps the aspect ratio: width 300 for a 600 by 400 image gives 200, with any fraction
        // cut off by the int cast.
        return (int) ((float) width * bitmap.getHeight() / bitmap.getWidth());
    }
}
