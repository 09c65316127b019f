/*
 * Tests the QR scanner screen by drawing a code into a bitmap and handing it to the
 * CaptureFragment's decodeFrame, as a camera frame would reach it. frame renders the text with
 * ZXing onto a white 240x240 bitmap, or leaves it blank for null, and scan builds Captures and
 * feeds it that bitmap. Every scan finishes the screen: only a text of the expected shape starts
 * ShopDetail, and the others end in a toast that names the failure.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;

/** The QR scan (Captures): a camera frame handed to its CaptureFragment. */
public class CapturesTest extends ShopScreenTest {

    private static Bitmap frame(String text) throws WriterException {
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        if (text != null) {
            // The matrix is asked for at the bitmap's own 240 by 240 size, so matrix cells map one
            // to one onto pixels, and only set cells are painted black on the white ground.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    if (code.get(x, y)) {
                        frame.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        return frame;
    }

    /** Opens the scanner and shows its camera this frame. */
    private static Captures scan(String text) throws WriterException {
        Captures captures = Robolectric.buildActivity(Captures.class).setup().get();
        ((CaptureFragment) captures.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).decodeFrame(frame(text));
        return captures;
    }

    @Test
    public void aShopsCodeOpensItsDetail() throws WriterException {
        // The prefix followed by two ampersand-separated fields is accepted; the ShopBean handed
        // to ShopDetail has the last field, 7, as its id. The detail screen built from that intent
        // then loads that shop's name and album count.
        Captures captures = scan("ybs399bysbosn&0&7");
        assertTrue(captures.isFinishing());
        Intent intent = started(captures);
        assertEquals(ShopDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, ((ShopBean) intent.getSerializableExtra("shop_detail_bean")).getSuppId());
        ShopDetail detail = Robolectric.buildActivity(ShopDetail.class, intent).setup().get();
        await(() -> "邻里便利店".equals(text(detail, R.id.tv_shop_detail_name)));
        assertEquals("相册(3张)", text(detail, R.id.tv_img_number));
    }

    @Test
    public void otherTextsAndFramesWithoutACodeShowTheToast() throws WriterException {
        // A text without the prefix gives the no-content toast and starts nothing.
        Captures captures = scan("https://example.com/pay?id=7");
        assertEquals("扫描失败，无内容。。。", ShadowToast.getTextOfLatestToast());
        assertTrue(captures.isFinishing());
        assertEquals(null, started(captures));

        // One field after the prefix gives the shop-missing toast, while two non-numeric fields
        // give the plain failure toast.
        scan("ybs399bysbosn&7");
        assertEquals("扫描失败，商家不存在。。。", ShadowToast.getTextOfLatestToast());
        scan("ybs399bysbosn&a&b");
        assertEquals("扫描失败。。。", ShadowToast.getTextOfLatestToast());
        // The blank frame's toast has the same text as the one before it, so the toasts are
        // cleared to make the last check come from the blank scan alone.
        ShadowToast.reset();
        scan(null);
        assertEquals("扫描失败。。。", ShadowToast.getTextOfLatestToast());
    }
}
