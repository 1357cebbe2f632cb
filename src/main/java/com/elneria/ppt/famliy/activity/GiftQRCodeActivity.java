package com.elneria.ppt.famliy.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The redemption QR code of a valid, unused gift; it encodes the gift's id (extra "id").
 */
public class GiftQRCodeActivity extends BaseActivity {

    private static final int SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_qrcode);
        setTitle("礼包二维码");
        String id = String.valueOf(getIntent().getExtras().get("id"));
        try {
            BitMatrix matrix = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, SIZE, SIZE);
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            showShortToast("二维码生成失败");
        }
    }
}
