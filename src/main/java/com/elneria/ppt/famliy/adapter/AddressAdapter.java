/*
 * Binds a list of delivery addresses for ManagerAddressActivity and performs row actions against
 * the server. Each row shows the recipient's name, phone and address plus a default marker.
 * Tapping the marker on a non-default row makes that row the default locally, redraws the list and
 * sends an update through PPTApi, with the reply handled by mHandlerEdit. Delete first asks for
 * confirmation in a dialog, then calls PPTApi.deleteAddress with mHandlerDelete. Edit opens
 * AddAddressActivity with the address as a Serializable extra. Both handlers report back to the
 * hosting activity, which decides whether to refresh.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.AddressModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.AddAddressActivity;
import com.elneria.ppt.famliy.activity.ManagerAddressActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressModle> {

    /**
     * This is the same list instance handed to the superclass; it is kept so resetAllModle can
     * clear every item's default flag.
     */
    private List<AddressModle> data;
    private ManagerAddressActivity activity;

    public AddressAdapter(Context _context, List<AddressModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
        this.data = _datas;
        // The context is cast directly, so it must be a ManagerAddressActivity; any other context
        // throws ClassCastException.
        activity = (ManagerAddressActivity) _context;
    }

    @Override
    public void convert(ViewHolder viewHolder, final AddressModle addressModle) {
        viewHolder.setText(R.id.tv_name, addressModle.getReceiveUserName());
        viewHolder.setText(R.id.tv_phone, addressModle.getReceiveUserPhone());
        viewHolder.setText(R.id.tv_address, addressModle.getDeliveryAddress());
        ImageView imageView = viewHolder.getView(R.id.iv_tag_default);
        boolean isDefault = addressModle.isDefault();
        if (isDefault) {
            imageView.setImageResource(R.drawable.btn_recipient_f);
            // The listener is cleared because row views are recycled. A view that earlier showed a
            // non-default row would otherwise keep that row's click handler.
            imageView.setOnClickListener(null);
        } else {
            imageView.setImageResource(R.drawable.btn_recipient);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Only one address should be default, so every flag is cleared before this one
                    // is set. The list is redrawn right away, before the server replies.
                    resetAllModle();
                    addressModle.setDefault(true);
                    notifyDataSetChanged();
                    PPTApi.updateAddress(activity, addressModle.getId(),
                            addressModle.getReceiveUserPhone(), addressModle.getReceiveUserName(),
                            addressModle.getDeliveryAddress(), true, mHandlerEdit);
                }
            });
        }

        TextView tvDelete = viewHolder.getView(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                doSure(addressModle);
            }
        });

        TextView tvEdit = viewHolder.getView(R.id.tv_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(activity, AddAddressActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen receives the whole model under the key AddressModle.
                bundle.putSerializable("AddressModle", addressModle);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    private void doSure(final AddressModle modle) {
        DialogBuilder builder = new DialogBuilder(activity)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override public void onItemClick(MasterDialog dialog, View view, int position) {
                // Only position 1 sends the delete request; the dialog is cancelled in every case.
                if (position == 1) {
                    PPTApi.deleteAddress(modle.getId(), mHandlerDelete);
                }
                dialog.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center).setGravity(Gravity.CENTER);
        AlertMasterDialog dialog = new AlertMasterDialog(builder);
        dialog.setTitle("温馨提示");
        dialog.setButton1("取消");
        dialog.setButton2("删除");
        dialog.setContent("确定要删除该地址吗?");
        dialog.show();
    }

    /**
     * Sets the default flag to false on every item in the adapter's list without notifying. The
     * caller notifies after choosing the new default.
     */
    private void resetAllModle() {
        for (AddressModle modle : data) {
            modle.setDefault(false);
        }
    }

    //编辑;
    private final AsyncHttpResponseHandler mHandlerEdit = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取地址列表:" + responseString);
            // The edit reply refreshes the list only when isGoOn returns false, the reverse of the
            // delete handler. A network failure shows a toast and also calls refresh.
            if (!activity.isGoOn(responseString)) {
                activity.refresh();
            }
        }

        @Override public void onFailure(int statusCode, Header[] headers, String responseString,
                                        Throwable throwable) {
            activity.showShortToast("服务器无响应,请稍后再试!");
            activity.refresh();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    private final AsyncHttpResponseHandler mHandlerDelete = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取地址列表:" + responseString);
            // A delete reply refreshes the list only when isGoOn accepts the response. Failures
            // have an empty handler.
            if (activity.isGoOn(responseString)) {
                activity.refresh();
            }
        }

        @Override public void onFailure(int statusCode, Header[] headers, String responseString,
                                        Throwable throwable) {

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };
}
