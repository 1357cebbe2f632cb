/*
 * Lists PublishModle notices: each row shows the title, the formatted time and an underlined read
 * count, and tapping the count opens ReadStatusActivity. The context is kept in a field because
 * the click listener needs it to start that activity.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.libs.bean.PublishModle;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.ReadStatusActivity;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

public class MyPublishAdapter extends CommonAdapter<PublishModle> {


    public MyPublishAdapter(Context _context, List<PublishModle> _datas, int _layoutId) {
        super(_context, _datas, _layoutId);
        context = _context;
    }

    Context context;

    @Override
    public void convert(ViewHolder viewHolder, PublishModle publishModle) {
        viewHolder
                .setText(R.id.tv_title, publishModle.getNoticeTitle())
                .setText(R.id.tv_time, publishModle.getFormatTime());
        TextView textView = viewHolder.getView(R.id.tv_read_times);
        // Html.fromHtml renders the u tag, so the count appears underlined as a tappable link. For
        // example, readTimes 5 gives the label text followed by 5.
        textView.setText(Html.fromHtml("<u>阅读数" + publishModle.getReadTimes() + "</u>"));
        // A new listener is set on every bind, replacing whatever a previously shown item attached
        // to this view.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReadStatusActivity.class);
                context.startActivity(intent);
            }
        });


    }


}
