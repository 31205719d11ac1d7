/*
 * Feeds a vertical scrolling banner with one-line text rows. getView inflates a row, setItem fills
 * it with the title of a ModelAds or NewsBase item, and taps go to an optional listener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.NewsBase;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.widget.verticalbannerview.BaseBannerAdapter;
import com.dordeno.yulin.t4.android.widget.verticalbannerview.VerticalBannerView;
import com.dordeno.yulin.t4.model.ModelAds;

import java.util.List;

public class TopNewsAdapter<T extends NewsBase> extends BaseBannerAdapter {

    private TopNewsOnClickListener listener;
    private int textColorType = 0;  //正常情况是0，为1时文字显示白色
    private Context context;

    /**
     * Leaves context null and textColorType 0, so the white-text branch, which needs context,
     * never runs.
     */
    public TopNewsAdapter(List datas) {
        super(datas);
    }

    public TopNewsAdapter(List<T> datas, int textColorType, Context context) {
        super(datas);
        this.textColorType = textColorType;
        this.context = context;
    }

    public void setListener(TopNewsOnClickListener listener) {
        this.listener = listener;
    }

    public interface TopNewsOnClickListener {
        void onClickTopNewsListener(View item, Object data);
    }

    @Override
    public View getView(VerticalBannerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_news, parent, false);
    }

    @Override
    public void setItem(View view, Object data) {
        TextView textView = (TextView) view;

        // Any item that is not a ModelAds is cast to NewsBase, so other types throw
        // ClassCastException.
        if(data instanceof ModelAds){
            textView.setText(((ModelAds)data).getTitle());
        }else{
            textView.setText(((NewsBase) data).getTitle());
        }
        if (textColorType == 1) {
           textView.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
        }
        // TextView.setTextSize(float) uses sp, so WeiboBean rows are 14sp and all others 12sp.
        textView.setTextSize(data instanceof WeiboBean ? 14 : 12);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so calling setListener after binding still
                // takes effect.
                if (listener != null) {
                    listener.onClickTopNewsListener(v, data);
                }
            }
        });
    }
}
