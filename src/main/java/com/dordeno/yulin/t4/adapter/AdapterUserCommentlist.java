/*
 * Binds WeiboBean posts, each with the user's own comment on it, into rows of a
 * RefreshLoadMoreRecyclerView. It overrides hooks of RecyclerViewBaseAdapter and reads that
 * class's mData and mContext fields. Each bind fills the author header, an optional clickable
 * source line that opens a circle detail screen, the title, the content and the comment text, a
 * status stamp, and image or video previews. The bound bean is stored as the row's tag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.CustomMovementMethod;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterUserCommentlist extends RecyclerViewBaseAdapter {
    int type;
    Context mcontext;

    public AdapterUserCommentlist(Context context, RefreshLoadMoreRecyclerView recyclerView, List<WeiboBean> weiboList) {
        super(context, weiboList, recyclerView);
        mcontext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets RecyclerView layout
        // params without being added to the parent here.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_comment_list, parent, false);
        return new ContentViewHolder(contentView);
    }

    /**
     * Fills the empty-state views with a no-data message and image; tv_loading is not touched.
     */
    @Override
    protected void setEmptyImage(ImageView img, TextView tv, TextView tv_loading) {
                   tv.setText("暂无数据～");
                img.setImageResource(R.drawable.img_no_comment);
         img.setVisibility(View.VISIBLE);
    }

    /**
     * Caches every row view once, when the holder is created. The ids come from this app's R,
     * except tv_title, which is looked up in the tschat module's R.
     */
    private final static class ContentViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_headwear;
        public ImageView iv_user_head;
        private SimpleDraweeView iv_video;
        private SimpleDraweeView iv_img;
        public TextView tv_user_name;
        private TextView tv_time;
        public LinearLayout ll_title,ll_uname_adn;
        private TextView tv_title;
        public ImageView img_level;
        private TextView tv_content;
        private TextView tv_comment;
        private TextView tv_weibo_from;
        private TextView tv_img_count;
        private RelativeLayout rl_img;
        private RelativeLayout rl_video;
        private TextView tv_title_stamp;

        public ContentViewHolder(View contentView) {
            super(contentView);
            iv_headwear = (SimpleDraweeView) contentView.findViewById(R.id.iv_headwear);
            iv_user_head = (ImageView) contentView.findViewById(R.id.iv_user_head);
            img_level = contentView.findViewById(R.id.img_level);
            ll_uname_adn=contentView.findViewById(R.id.ll_uname_adn);
            tv_user_name = (TextView) contentView.findViewById(R.id.tv_user_name);
            tv_time = (TextView) contentView.findViewById(R.id.tv_time);
            tv_comment = (TextView) contentView.findViewById(R.id.tv_comment);
            tv_title = (TextView) contentView.findViewById(com.dordeno.tschat.R.id.tv_title);
            tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            tv_weibo_from=(TextView) contentView.findViewById(R.id.tv_weibo_from);
            tv_img_count=(TextView) contentView.findViewById(R.id.tv_img_count);
            rl_img=(RelativeLayout) contentView.findViewById(R.id.rl_img);
            rl_video=(RelativeLayout) contentView.findViewById(R.id.rl_video);
            iv_video=(SimpleDraweeView)contentView.findViewById(R.id.iv_video);
            iv_img=(SimpleDraweeView)contentView.findViewById(R.id.iv_img);
            ll_title=(LinearLayout) contentView.findViewById(R.id.ll_title);
            tv_title_stamp=(TextView) contentView.findViewById(R.id.tv_title_stamp);
        }
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Returns without binding when there is no data or the slot holds null; the row then keeps
        // whatever it showed before.
        if (NullUtil.isListEmpty(mData)) return;
        final WeiboBean weibo = (WeiboBean) mData.get(position);
        if (weibo == null) return;
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // The level icon is resolved by resource name, so level 3 looks up the drawable
            // icon_level3. A level of 0 or below hides the icon.
            if (weibo.getUser_info().getLevel().getLevel() > 0) {
                viewHolder.img_level.setVisibility(View.VISIBLE);
                viewHolder.img_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + weibo.getUser_info().getLevel().getLevel(), "drawable"));
            } else {
                viewHolder.img_level.setVisibility(View.GONE);
            }
            GlideUtils.getInstance().glideLoadWithCircle(mContext,weibo.getUser_info().getAvatar().getAvatar_middle(),viewHolder.iv_user_head,com.dordeno.tschat.R.drawable.default_user);
                viewHolder.tv_user_name.setText(weibo.getUser_info().getUname());

                // ll_uname_adn is null-checked because findViewById returns null when the layout
                // lacks that id. Badges are added when the user has groups; otherwise the
                // container is cleared so a recycled row drops its old badges.
                if (viewHolder.ll_uname_adn != null && weibo.getUser_info().getUser_group() != null && weibo.getUser_info().getUser_group().size() > 0) {
                    UnitSociax.addUserGroup(mContext, weibo.getUser_info().getUser_group(), viewHolder.ll_uname_adn, 14);
                } else {
                    if(viewHolder.ll_uname_adn!=null) {
                        viewHolder.ll_uname_adn.removeAllViews();
                    }
                }

            // Source text is shown only when it is longer than two characters. Characters from
            // index 2 to the end get the blue colour and the click span, and the first two stay
            // plain; for a 6-character string that is indices 2 to 5.
            if (!NullUtil.isStringEmpty(weibo.getFrom())&&weibo.getFrom().length()>2) {
                viewHolder.tv_weibo_from.setVisibility(View.VISIBLE);
                SpannableString spanRedBook= new SpannableString(weibo.getFrom());
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                spanRedBook.setSpan(span, 2,weibo.getFrom().length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens a circle only when its info exists and weiba_id is positive. A cid
                        // of 3 goes to the brand circle screen, and any other cid goes to the
                        // interest circle screen.
                        if (weibo.getWeiba_info() != null && weibo.getWeiba_id() > 0) {
                            Intent intent ;
                            if (weibo.getWeiba_info().getCid() == 3) {
                                intent = new Intent(mContext, ActivityBrandQuanDetail.class);
                            }else {
                                intent = new Intent(mContext, ActivityInterestQuanDetail.class);
                            }
                            intent.putExtra("weiba_id", weibo.getWeiba_id());
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false); //去除超链接的下划线
                    }
                };
                spanRedBook.setSpan(clickableSpan, 2, weibo.getFrom().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // A movement method is needed for taps on the TextView to reach the ClickableSpan.
                viewHolder.tv_weibo_from.setMovementMethod(CustomMovementMethod.getInstance());
                viewHolder.tv_weibo_from.setText(spanRedBook);
            }else{
                viewHolder.tv_weibo_from.setVisibility(View.GONE);
            }

            viewHolder.tv_user_name.setText(weibo.getUser_info().getUname());
            viewHolder.tv_time.setText(TimeHelper.friendlyTime(weibo.getPublish_time() + ""));

            // The title row is hidden when the title is empty, but the text is set either way.
            viewHolder.ll_title.setVisibility(!NullUtil.isStringEmpty(weibo.getTitle()) ? View.VISIBLE : View.GONE);
            viewHolder.tv_title.setText(weibo.getTitle());

            UnitSociax unitSociax = new UnitSociax(true);
            // HTML tags are stripped from the short content before showContentLink applies the
            // rich spans.
            String content=unitSociax.htmlRemoveTag(weibo.getShort_content());
            UnitSociax.showContentLink(mContext,weibo.getContent_rich_span(),null,content,viewHolder.tv_content);
            // The comment text is shown only when the post carries the user's comment object.
            if (weibo.getUser_commont()!=null){
                viewHolder.tv_comment.setVisibility(View.VISIBLE);
                String textcontent=weibo.getUser_commont().getContent();
                UnitSociax.showContentLink(mContext,weibo.getUser_commont().getContent_rich_span(),null,textcontent,viewHolder.tv_comment);
            }else{
                viewHolder.tv_comment.setVisibility(View.GONE);
            }

            // The stamp is hidden only when there is no stamp info and is_audit is not "0". An
            // is_audit of "0" replaces the bean's stamp with the in-review label in #FF4f41. That
            // changes the bean itself, so later binds of the same item see this stamp.
            if(weibo.getStamp_info()==null && (NullUtil.isStringEmpty(weibo.getIs_audit())||!"0".equals(weibo.getIs_audit()))){
                viewHolder.tv_title_stamp.setVisibility(View.GONE);
            }else{
                viewHolder.tv_title_stamp.setVisibility(View.VISIBLE);
                if(!NullUtil.isStringEmpty(weibo.getIs_audit()) && "0".equals(weibo.getIs_audit())){
                    weibo.setStamp_info(new ModelStamp("审核中","#FF4f41"));
                }
                viewHolder.tv_title_stamp.setText(weibo.getStamp_info().getStamp_title());
                viewHolder.tv_title_stamp.setTextColor(Color.parseColor(weibo.getStamp_info().getStamp_color()));
                // mutate() gives this view its own drawable state, so changing the stroke does not
                // alter other views that share the same background. The stroke is 2 px in the
                // stamp colour.
                GradientDrawable drawable = (GradientDrawable) viewHolder.tv_title_stamp.getBackground().mutate();
                drawable.setStroke(2, Color.parseColor(weibo.getStamp_info().getStamp_color()));// 设置边框宽度和颜色

            }

            // Attach_info takes precedence over img. The count text shows the chosen list's size,
            // so 3 attachments give 共3张, and only the first item's middle-size image is loaded.
            if(NullUtil.isListEmpty(weibo.getImg())&&NullUtil.isListEmpty(weibo.getAttach_info())) {
                viewHolder.rl_img.setVisibility(View.GONE);
            }else{
                viewHolder.rl_img.setVisibility(View.VISIBLE);
                List<ModelImageAttach> modellist=new ArrayList<>();
                if(!NullUtil.isListEmpty(weibo.getAttach_info())){
                    modellist=weibo.getAttach_info();
                } else if(NullUtil.isListEmpty(weibo.getAttach_info())){
                    modellist=weibo.getImg();
                }
                viewHolder.tv_img_count.setText("共" + modellist.size() + "张");
                FrescoUtils.getInstance().setImageUri(viewHolder.iv_img,modellist.get(0).getAttach_middle(),R.drawable.default_yulin);
            }

            // The video block shows the video's thumbnail whenever video info exists, independent
            // of the image block.
            if(weibo.getVideo_info()!=null){
                viewHolder.rl_video.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(viewHolder.iv_video,weibo.getVideo_info().getFlashimg(),R.drawable.default_yulin_video);
            }else{
                viewHolder.rl_video.setVisibility(View.GONE);
            }

            // Stores the bound bean on the row view, so code holding the view can read the item
            // back.
            holder.itemView.setTag(weibo);
        }
    }
}
