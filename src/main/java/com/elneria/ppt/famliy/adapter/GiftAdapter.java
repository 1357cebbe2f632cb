package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.app.libs.bean.VipOwnGiftModle;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.GiftQRCodeActivity;
import com.elneria.ppt.famliy.activity.WebPageActivity;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

/**
 * Binds the gifts a member owns into rows showing title, price (as "worth N yuan") and expiry
 * text. Only a gift with status 1 and isUsed 0 gets the active background and opens
 * GiftQRCodeActivity with its id when tapped. Any other gift shows the invalid background and does
 * nothing when tapped. On every row, tapping the left part opens WebPageActivity on the detail
 * page for the gift's giftId, titled with the gift title.
 */
public class GiftAdapter extends CommonAdapter<VipOwnGiftModle> {
    /**
     * Kept so the click listeners can build and start intents.
     */
    Context context;
    public GiftAdapter(Context _context, List<VipOwnGiftModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
        context=_context;
    }

    @Override
    public void convert(ViewHolder viewHolder, final VipOwnGiftModle giftModle) {
        viewHolder.setText(R.id.tv_gift_title,giftModle.getTitle());
        viewHolder.setText(R.id.tv_gift_price,"价值"+giftModle.getPrice()+"元");
        viewHolder.setText(R.id.tv_gift_validity,giftModle.getExpireTimeStr());
        View view=viewHolder.getView(R.id.layout_bg);
        int status=giftModle.getStatus();
        int isUsed=giftModle.getIsUsed();
        // Both conditions must hold. For example, status 1 with isUsed 1 falls to the invalid
        // branch.
        if(status==1&&isUsed==0){
            view.setBackgroundResource(R.drawable.bg_gift);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, GiftQRCodeActivity.class);
                    // The extra comes from getId, while the detail page below uses getGiftId;
                    // these are two different fields.
                    intent.putExtra("id",giftModle.getId());
                    context.startActivity(intent);
                }
            });
        }else{
            view.setBackgroundResource(R.drawable.bg_gift_invalid);
            // Clearing the listener matters because rows are recycled: a view that earlier showed
            // a valid gift would otherwise keep opening that gift's QR code.
            view.setOnClickListener(null);
        }
        View leftView=viewHolder.getView(R.id.layout_left);
        // Set on every row whatever the gift's status; it replaces any listener left from an
        // earlier binding.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, WebPageActivity.class);

                intent.putExtra("Url", "http://app.example:5000/koala/website/h5/gift/giftDetail.html?id="+giftModle.getGiftId());
                intent.putExtra("Title", giftModle.getTitle());
               context.startActivity(intent);
            }
        });

    }
}
