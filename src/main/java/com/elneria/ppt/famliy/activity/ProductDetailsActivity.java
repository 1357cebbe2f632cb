/*
 * Shows one product passed as the serializable intent extra "ProductModle": its name, its price in
 * both the top and the bottom bar, its stock, its sold count, its recommendation text and its
 * thumbnail. When the extra is missing, every view keeps its layout default.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.ProductModle;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductDetailsActivity extends BaseActivity {
    private ImageView imgPic;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvBottomPrice;
    private TextView tvLeft;
    private TextView tvSealNum;
    private TextView tvInfo;
    private TextView tvBuy;
    private ProductModle modle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        setTitle("商品详情");
        imgPic = (ImageView)findViewById(R.id.iv_pic);
        tvTitle = (TextView) findViewById(R.id.tv_product_name);
        tvPrice = (TextView) findViewById(R.id.tv_product_price);
        tvBottomPrice = (TextView) findViewById(R.id.tv_bottom_product_price);
        tvLeft = (TextView) findViewById(R.id.tv_left_num);
        tvSealNum = (TextView) findViewById(R.id.tv_has_seal);
        tvInfo = (TextView) findViewById(R.id.tv_recommend_info);
        tvBuy = (TextView) findViewById(R.id.btn_buy);
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Caches in memory only, unlike PicViewActivity, which also caches on disk.
        DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_square_default)
                .showImageForEmptyUri(R.drawable.pic_square_default)
                .showImageOnFail(R.drawable.pic_square_default)
                .cacheInMemory(true)
                .build();

        // A missing extra gives null, and the block below is then skipped entirely.
        modle = (ProductModle) getIntent().getSerializableExtra("ProductModle");
        if(modle!=null){
            tvTitle.setText(modle.getProductName());
            // The price follows a yuan sign and a space, so a price of 20 shows as "¥ 20"; the
            // bottom bar shows the same text.
            tvPrice.setText("¥ "+modle.getPrice());
            tvBottomPrice.setText("¥ "+modle.getPrice());
            tvLeft.setText("库存"+modle.getInventory().toString());
            tvSealNum.setText("已售"+modle.getSalesCount());
            tvInfo.setText(modle.getRecommendedReason());
            // The thumbnail path is always joined to the server base, with no check for a full
            // address as PicViewActivity makes.
            String url = "http://school-app.example:81"+modle.getProductThumbnailUrl();
            imageLoader.displayImage(url, imgPic, imgLoaderOptions);
        }


    }
}
