/*
 * Binds a live-room chat message list to a ListView, choosing one of seven row layouts per message
 * from its action code and building styled, clickable text for user messages and bids. After each
 * data change it measures the newest rows to size the ListView, capped at a maximum pixel height
 * and a row count, and scrolls to the end if the list was already at the bottom. A parallel set of
 * fade-out animations tracks one creation timestamp per message, so a recycled row can resume its
 * fade at the right alpha. A scroll flag set by the scroll listener switches fading off while the
 * user drags.
 */
package com.dordeno.yulin.t4.android.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TCChatMsgListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Log tag shared by every log call in the adapter.
     */
    private static String TAG = TCChatMsgListAdapter.class.getSimpleName();

    /**
     * Holds the caller's list by reference, so clearMessage empties the caller's list too.
     */
    private List<TCChatEntity> listMessage = null;
    private ListView mListView;
    /**
     * Entries already seen by the per-row animation path, compared with contains (equals); each
     * first sighting adds one AnimatorInfo, so the two lists grow in step.
     */
    private ArrayList<TCChatEntity> myArray=new ArrayList<TCChatEntity>();

    private Context context;

    /**
     * Last measured list height; once it reaches MAXLISTVIEWHEIGHT, redrawListViewHeight returns
     * at once, and nothing here lowers it again.
     */
    private int mTotalHeight;
    /**
     * Row view types must stay in 0..ITEMCOUNT-1 because getViewTypeCount returns ITEMCOUNT and
     * ListView recycles views per type.
     */
    private static final int SYSTEM_MSG = 1;
    private static final int TEXT_MSG = 0;
    private static final int OFFER_PRICE_MSG = 2;
    private static final int AUCTION_SYSTEM_MSG = 3;
    private static final int IMCMD_DANMU = 4;
    private static final int IMCMD_ANN = 5;
    private static final int GIFT_MESSAGE = 6;
    /**
     * Also caps how many newest rows redrawListViewHeight measures.
     */
    private static final int ITEMCOUNT = 7;
    private static final int MAXITEMCOUNT = 50;
    /**
     * Fade length in milliseconds; continueAnimator scales the remaining alpha against it.
     */
    private static final int ANIMATORDURING = 8000;
    /**
     * Only the newest MAXANIMATORCOUNT messages get their fade resumed in continueAnimator.
     */
    private static final int MAXANIMATORCOUNT = 8;
    /**
     * Pixel cap for the list height; the constructor replaces this default with 132 dp converted
     * to pixels.
     */
    private int MAXLISTVIEWHEIGHT = 420;

    private LinkedList<AnimatorSet> mAnimatorSetList;
    private LinkedList<AnimatorInfo> mAnimatorInfoList;
    private boolean mScrolling = false;

    /**
     * Caches child views of a row under tag_first; each layout fills only the fields it uses, and
     * the others stay null.
     */
    static class ViewHolder {
        public TextView  tv_content;
        public TextView  sendContext;
        public TextView  tv_gift_content;
        public ImageView iv_level;
        public ImageView iv_admin;
        public ImageView iv_vip_level;
        public LinearLayout ll_fans_join_grade;
        public ImageView iv_fans_join_grade;
        public TextView tv_fans_join_grade;
    }

    /**
     * Stores the list by reference and sets the height cap from the context's density before any
     * row is measured.
     */
    public TCChatMsgListAdapter(Context context, ListView listView, List<TCChatEntity> list) {
        this.context = context;
        mListView = listView;
        listMessage = list;
        mAnimatorSetList = new LinkedList<>();
        mAnimatorInfoList = new LinkedList<>();
        MAXLISTVIEWHEIGHT = TCUtils.dp2pxConvertInt(context, 132);

    }

    /**
     * A new cap applies on the next redraw only while mTotalHeight is still below it.
     */
    public void setMaxlistViewHeight(int tvHeight) {
        MAXLISTVIEWHEIGHT = tvHeight;
    }

    /**
     * Reads whether the last row is visible before super.notifyDataSetChanged, since the count
     * changes once the adapter reports the new data; the scroll to the end is posted so it runs
     * after the list has laid out the new rows.
     */
    public void notifyDataSetChanged() {
        Log.v(TAG, "notifyDataSetChanged->scroll: " + mScrolling);
        boolean atBottom = mListView.getLastVisiblePosition() == mListView.getCount() - 1;
        super.notifyDataSetChanged();
        redrawListViewHeight();
        if (atBottom) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(mListView.getCount() - 1);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // FLING is not handled, so mScrolling keeps its touch-scroll value until the list goes
        // idle.
        switch (scrollState) {
            case SCROLL_STATE_IDLE: {
                mScrolling = false;
                break;
            }
            case SCROLL_STATE_TOUCH_SCROLL: {
                mScrolling = true;
                break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public int getCount() {
        // Follows the shared list directly; callers must call notifyDataSetChanged after changing
        // it.
        return listMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return listMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across removals at the front.
        return position;
    }

    /**
     * Receives the user id of the sender whose name span was clicked.
     */
    public interface OnUserClickListener {
        void onClickUser(String id);
    }

    private OnUserClickListener onUserClickListener;

    /**
     * XORs every byte of the name (default charset) and uses the low three bits to pick one of
     * eight colors; for "ab", 0x61 ^ 0x62 = 0x03 gives colorSendName3. A null name returns 0, an
     * int with zero alpha.
     */
    private int calcNameColor(String name) {
        if (name == null) {
            return 0;
        }
        byte mask = 0;
        byte[] bytes = name.getBytes();
        for (int i = 0; i < bytes.length; ++i) {
            mask ^= bytes[i];
        }
        switch (mask & 0x07) {
            case 0:
            default:
                return context.getResources().getColor(R.color.colorSendName);
            case 1:
                return context.getResources().getColor(R.color.colorSendName1);
            case 2:
                return context.getResources().getColor(R.color.colorSendName2);
            case 3:
                return context.getResources().getColor(R.color.colorSendName3);
            case 4:
                return context.getResources().getColor(R.color.colorSendName4);
            case 5:
                return context.getResources().getColor(R.color.colorSendName5);
            case 6:
                return context.getResources().getColor(R.color.colorSendName6);
            case 7:
                return context.getResources().getColor(R.color.colorSendName7);
        }
    }

    /**
     * Each branch inflates its own layout when convertView is null, otherwise reuses the holder
     * from tag_first; reuse is safe only because ListView hands back views of the same view type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int type = getItemViewType(position);

        // TEXT_MSG and IMCMD_DANMU share one layout and one binding path; only the level icon
        // differs.
        switch (type) {
            case IMCMD_DANMU:
            case TEXT_MSG:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.live_chatlistview_item, null);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.iv_admin = (ImageView) convertView.findViewById(R.id.iv_admin);
                    holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
                    holder.iv_vip_level = (ImageView) convertView.findViewById(R.id.iv_vip_level);
                    holder.ll_fans_join_grade = (LinearLayout) convertView.findViewById(R.id.ll_fans_join_grade);
                    holder.iv_fans_join_grade = (ImageView) convertView.findViewById(R.id.iv_fans_join_grade);
                    holder.tv_fans_join_grade = (TextView) convertView.findViewById(R.id.tv_fans_join_grade);
                    convertView.setTag(R.id.tag_first, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tag_first);
                }
                final TCChatEntity item = listMessage.get(position);

                if (type == IMCMD_DANMU){
                    holder.iv_level.setImageResource(R.drawable.ic_dan_mu_yellow);
                }else{
                    // The level icon is looked up by drawable name built from the message's level.
                    holder.iv_level.setImageResource(UnitSociax.getResId(convertView.getContext(),"icon_level"+item.getLevel(),"drawable"));
                }

                // result collects fixed label strings in display order (admin label, level label,
                // nameplate, VIP label, sender name); spans later locate them with indexOf, so the
                // order and exact labels must stay in sync with the span code below.
                String result = "";
                if (item.getIs_room_admin() == 1) {
                    holder.iv_admin.setVisibility(View.VISIBLE);
                    result += "房管啊";
                } else {
                    holder.iv_admin.setVisibility(View.GONE);
                }

                result += "等级啊";
                // The nameplate shows only when both its text and level are non-empty; the text
                // plus a two-character suffix goes into the message string.
                if(!NullUtil.isStringEmpty(item.getWearNameplateText()) && !NullUtil.isStringEmpty(item.getWearNameplateLevel())){
                    result += item.getWearNameplateText()+"铭牌";
                    holder.ll_fans_join_grade.setVisibility(View.VISIBLE);
                    holder.tv_fans_join_grade.setText(item.getWearNameplateText());
                    // The level must be a decimal string; Integer.valueOf throws
                    // NumberFormatException otherwise.
                    int i = Integer.valueOf(item.getWearNameplateLevel());
                    holder.iv_fans_join_grade.setImageResource(UnitSociax.getResId(convertView.getContext(),"ic_fans_club"+i,"drawable"));
                    // Backgrounds step every five levels, 1–5 to bg_fans_club1 up to 56–60 to
                    // bg_fans_club12; levels of 61 or more leave the background as it was.
                    if (i < 6)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club1);
                    else if (i < 11)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club2);
                    else if (i < 16)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club3);
                    else if (i < 21)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club4);
                    else if (i < 26)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club5);
                    else if (i < 31)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club6);
                    else if (i < 36)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club7);
                    else if (i < 41)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club8);
                    else if (i < 46)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club9);
                    else if (i < 51)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club10);
                    else if (i < 56)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club11);
                    else if (i < 61)
                        holder.ll_fans_join_grade.setBackgroundResource(R.drawable.bg_fans_club12);
                }else{
                    // Hidden on rows without a nameplate so a recycled row does not keep a
                    // previous sender's badge.
                    holder.ll_fans_join_grade.setVisibility(View.GONE);
                }

                // The VIP label is appended whenever status and level are non-null, non-"0" and
                // the status is non-empty; status "1" and "2" pick the normal or super icon set,
                // and any other status hides the icon while the label text stays in the string.
                if(item.getLdVipStatus() != null && item.getLdVipLevel() != null){
                    if(!NullUtil.isStringEmpty(item.getLdVipStatus()) && !item.getLdVipStatus().equals("0") && !item.getLdVipLevel().equals("0")){
                        result += "会员等级啊";
                        holder.iv_vip_level.setVisibility(View.VISIBLE);
                        if(item.getLdVipStatus().equals("1"))
                            holder.iv_vip_level.setImageResource(UnitSociax.getResId(convertView.getContext(),"vip_small"+item.getLdVipLevel(),"drawable"));
                        else if(item.getLdVipStatus().equals("2"))
                            holder.iv_vip_level.setImageResource(UnitSociax.getResId(convertView.getContext(),"super_vip_small"+item.getLdVipLevel(),"drawable"));
                        else
                            holder.iv_vip_level.setVisibility(View.GONE);
                    }else{
                        holder.iv_vip_level.setVisibility(View.GONE);
                    }
                }else{
                    holder.iv_vip_level.setVisibility(View.GONE);
                }

                // Uses a full-width colon after the name; the clickable span below covers the name
                // and this colon.
                String user_name = item.getSenderName()+"：";
                result += user_name;
                String name_and_msg = result + item.getContext();

                SpannableStringBuilder msgSpanStr = new SpannableStringBuilder(name_and_msg);
                // 0x000000 has zero alpha, so the three-character level label is drawn invisibly
                // at 10 dp while still taking width. With no admin, nameplate or VIP, "等级啊Tom：hi"
                // gets this span on 0..3 and the name span on 3..7.
                msgSpanStr.setSpan(new ForegroundColorSpan(0x000000), name_and_msg.indexOf("等级"), name_and_msg.indexOf("等级")+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgSpanStr.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(context, 10)), name_and_msg.indexOf("等级"), name_and_msg.indexOf("等级") + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(item.getIs_room_admin() == 1){
                    // Same invisible 10 dp styling for the three-character admin label, only when
                    // it was appended.
                    msgSpanStr.setSpan(new ForegroundColorSpan(0x000000), name_and_msg.indexOf("房管"), name_and_msg.indexOf("房管")+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msgSpanStr.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(context, 10)), name_and_msg.indexOf("房管"), name_and_msg.indexOf("房管") + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if(item.getLdVipStatus() != null && item.getLdVipLevel() != null){
                    // Repeats the condition used when the VIP label was appended, so indexOf finds
                    // the five-character label here.
                    if(!NullUtil.isStringEmpty(item.getLdVipStatus()) && !item.getLdVipStatus().equals("0") && !item.getLdVipLevel().equals("0")){
                        msgSpanStr.setSpan(new ForegroundColorSpan(0x000000), name_and_msg.indexOf("会员等级啊"), name_and_msg.indexOf("会员等级啊")+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msgSpanStr.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(context, 10)), name_and_msg.indexOf("会员等级啊"), name_and_msg.indexOf("会员等级啊") + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if(!NullUtil.isStringEmpty(item.getWearNameplateText()) && !NullUtil.isStringEmpty(item.getWearNameplateLevel())){
                    // Spans the nameplate text plus its two-character suffix; text "AB" covers
                    // four characters from its first occurrence.
                    msgSpanStr.setSpan(new ForegroundColorSpan(0x000000), name_and_msg.indexOf(item.getWearNameplateText()), name_and_msg.indexOf(item.getWearNameplateText())+item.getWearNameplateText().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msgSpanStr.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(context, 10)), name_and_msg.indexOf(item.getWearNameplateText()), name_and_msg.indexOf(item.getWearNameplateText()) + item.getWearNameplateText().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The span runs from the first occurrence of the name-plus-colon string, so a
                // message body that repeats it earlier would not move it because the name precedes
                // the body.
                msgSpanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Log.d(TAG, "onClick: 用户名被点击了");
                        // A missing listener or empty user id makes the click a no-op.
                        if(onUserClickListener != null && !NullUtil.isStringEmpty(item.getUserId()))
                            onUserClickListener.onClickUser(item.getUserId());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the name in a fixed blue with no underline, overriding
                        // ClickableSpan's default link look.
                        ds.setColor(Color.parseColor("#308FCE"));
                        ds.setUnderlineText(false);
                    }
                }, name_and_msg.indexOf(user_name), name_and_msg.indexOf(user_name) + user_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_content.setText(msgSpanStr);
                // LinkMovementMethod is what lets ClickableSpan receive taps inside the TextView.
                holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case AUCTION_SYSTEM_MSG:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.live_chatlistview_item_auction_systemmsg, null);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    convertView.setTag(R.id.tag_first, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tag_first);
                }
                final TCChatEntity auction = listMessage.get(position);
                String s = auction.getContext();
                // Html.fromHtml collapses ordinary whitespace, so the indent is written as
                // non-breaking spaces; the content itself is parsed as HTML.
                String html = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + s;
                holder.tv_content.setText(Html.fromHtml(html));
                break;
            case IMCMD_ANN:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.live_chatlistview_item_announcement_systemmsg, null);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    convertView.setTag(R.id.tag_first, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tag_first);
                }
                final TCChatEntity announce = listMessage.get(position);
                String sendContext = announce.getContext();
                String sendName = announce.getSenderName();
                // The sender name is wrapped in a colored font tag and the content follows as
                // HTML.
                holder.tv_content.setText(Html.fromHtml("<font color='#FF4D6B'>" + sendName + "</font>" + sendContext));
                break;
            case SYSTEM_MSG:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.live_chatlistview_item_systemmsg, null);
                    holder.sendContext = (TextView) convertView.findViewById(R.id.tv_system_msg);
                    convertView.setTag(R.id.tag_first, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tag_first);
                }
                final TCChatEntity entity = listMessage.get(position);
                String senderName = entity.getSenderName();
                // Plain text with no spans; the layout binds sendContext rather than tv_content.
                holder.sendContext.setText(senderName + ":  " + entity.getContext());

                break;
            // Uses the same layout as text messages but binds only tv_content and iv_level.
            case OFFER_PRICE_MSG:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.live_chatlistview_item, null);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
                    convertView.setTag(R.id.tag_first, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tag_first);
                }
                final TCChatEntity item1 = listMessage.get(position);

                holder.iv_level.setImageResource(UnitSociax.getResId(convertView.getContext(),"icon_level"+item1.getLevel(),"drawable"));
                String level1 = "等级啊";
                String sender_name1 = item1.getSenderName()+"：";
                String offer_price1 = "出价";
                String offer_price_num = item1.getContext();
                String offer_price_unit = "元";
                // For name "Tom" and price "100" this gives "等级啊Tom：出价100元", with the label at
                // 0..3 and the name span at 3..7.
                String all1 = level1 + sender_name1 + offer_price1 + offer_price_num + offer_price_unit;

                SpannableStringBuilder spannableString = new SpannableStringBuilder(all1);
                spannableString.setSpan(new ForegroundColorSpan(0x000000), all1.indexOf("等级"), all1.indexOf("等级")+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(UnitSociax.dip2px(context, 10)), all1.indexOf("等级"), all1.indexOf("等级") + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Unlike the text branch, this click does not check for an empty user id.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Log.d(TAG, "onClick: 用户名被点击了");
                        if(onUserClickListener != null)
                            onUserClickListener.onClickUser(item1.getUserId());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#308FCE"));
                        ds.setUnderlineText(false);
                    }
                }, all1.indexOf(sender_name1), all1.indexOf(sender_name1) + sender_name1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Starts two characters after the bid label and covers the price plus one unit
                // character; in the example, indexOf gives 7, so the red span runs 9..13 over
                // "100元".
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E72600")), all1.indexOf(offer_price1+item1.getContext()+offer_price_unit)+2, all1.indexOf(offer_price1+item1.getContext()+offer_price_unit)+2+item1.getContext().length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_content.setText(spannableString);
                holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case GIFT_MESSAGE:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.live_chatlistview_item_gift_systemmsg, null);
                    holder.tv_gift_content = (TextView) convertView.findViewById(R.id.tv_gift_content);
                    convertView.setTag(R.id.tag_first, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tag_first);
                }
                final TCChatEntity gift_messgae = listMessage.get(position);
                String gift_s = gift_messgae.getContext();
                // A plain-space indent; no HTML parsing happens here, so spaces are kept as is.
                String gift_name = "                    " + gift_s;

                holder.tv_gift_content.setText(gift_name);
                break;

        }

        // An unmatched type would return convertView unchanged, possibly null, but getItemViewType
        // only yields the seven handled types.
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return ITEMCOUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or a position past the end falls back to SYSTEM_MSG instead of throwing.
        if (listMessage != null && listMessage.size() > 0 && position < listMessage.size() ) {
            if (listMessage.get(position).getAction() == TCConstants.IMCMD_PAILN_TEXT) {
                return TEXT_MSG;
            } else if (listMessage.get(position).getAction() == TCConstants.IMCMD_DANMU) {
                return IMCMD_DANMU;
            } else if (listMessage.get(position).getAction() == TCConstants.IMCMD_OFFER_PRICE) {
                return OFFER_PRICE_MSG;
            } else if(listMessage.get(position).getAction() == TCConstants.IMCMD_AUCTION_BEGIN
                    || listMessage.get(position).getAction() == TCConstants.IMCMD_DEAL_BY_HOST
                    || listMessage.get(position).getAction() == TCConstants.IMCMD_DEAL_AUTO
                    || listMessage.get(position).getAction() == TCConstants.IMCMD_DEAL_SUCCESS
                    || listMessage.get(position).getAction() == TCConstants.IMCMD_DEAL_FAILED) {
                return AUCTION_SYSTEM_MSG;
            } else if(listMessage.get(position).getAction() == TCConstants.IMCMD_ANNOUNCEMENT) {
                return IMCMD_ANN;
            } else if(listMessage.get(position).getAction() == TCConstants.IMCMD_GIFT) {
                return GIFT_MESSAGE;
            }else {
                return SYSTEM_MSG;
            }
        }else {
            return SYSTEM_MSG;
        }
    }


    /**
     * Cancels the fade stored on the view under tag_second and drops it from the active list; a
     * view with no stored fade is left alone.
     */
    private void stopViewAnimator(View convertView) {
        AnimatorSet animator = (AnimatorSet)convertView.getTag(R.id.tag_second);
        if(animator == null) {
            return;
        }
        animator.cancel();
        mAnimatorSetList.remove(animator);
    }

    /**
     * Fades alpha from the given value to 0 over the given milliseconds, records the set for bulk
     * cancel and tags the view so a later stopViewAnimator can find it.
     */
    private void playViewAnimator(View convertView, float alpha, long during) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(convertView, "alpha", alpha, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(during);
        animatorSet.play(animator);
        animatorSet.start();
        mAnimatorSetList.add(animatorSet);
        convertView.setTag(R.id.tag_second, animatorSet);
    }

    /**
     * Starts a full-length fade only if position is at or after the first visible position;
     * earlier positions are just logged.
     */
    public void playDisappearAnimator(final int position, final View convertView) {
        int lastPos = mListView.getFirstVisiblePosition();
        if(lastPos <= position) {
            playViewAnimator(convertView, 1.0f, ANIMATORDURING);
        } else {
            Log.d(TAG, "playDisappearAnimator->unexpect pos: " + position + "/" + lastPos);
        }

    }


    /**
     * Resumes a fade only for the newest MAXANIMATORCOUNT messages: with 20 messages, position 12
     * (20-1-12 = 7) qualifies and position 11 (8) does not.
     */
    private void continueAnimator(View convertView, int position, TCChatEntity entry) {
        if(listMessage.size() - 1 - position < MAXANIMATORCOUNT) {
            float alpha;
            long during;
            // Cancels any fade left on a recycled view before starting the one for this position.
            stopViewAnimator(convertView);
            // With no timestamp for this position the row starts a fresh full fade.
            if(position >= mAnimatorInfoList.size()) {
                alpha = 1.0f;
                during = ANIMATORDURING;
            } else {
                AnimatorInfo info = mAnimatorInfoList.get(position);
                long lastTime = info.getCreateTime();
                // Remaining time is the fade length minus elapsed time; created 2000 ms ago gives
                // 6000 ms at alpha 0.75.
                during = ANIMATORDURING - (System.currentTimeMillis() - lastTime);
                alpha = ((float)during) / ANIMATORDURING;
                // A fade already past its end leaves the row fully transparent and starts nothing.
                if(during < 0) {
                    convertView.setAlpha(0);
                    Log.v(TAG, "continueAnimator->already end animator:" + position + "/" + entry.getContext()+ "-" + during);
                    return;
                }

            }
            Log.v(TAG, "continueAnimator->pos: " + position + "/" +listMessage.size() + ", alpha:" + alpha + ", dur:" + during);
            playViewAnimator(convertView, alpha, during);
        } else {
            Log.v(TAG, "continueAnimator->ignore pos: " + position + "/" +listMessage.size());
           return;
        }

    }

    /**
     * Restarts the full fade on every attached child and resets the matching timestamp, mapping
     * child i to position firstVisible + i; a null child stops the loop.
     */
    private void playDisappearAnimator() {
        int count = mListView.getChildCount();
        for(int i = 0; i < count; i++) {
            View view=mListView.getChildAt(i);
            if(view == null) {
                Log.w(TAG, "playDisappearAnimator->view not found: " + i + "/"+mListView.getCount());
                break;
            } else {
                int pos = mListView.getFirstVisiblePosition()+i;
                if(pos < mAnimatorInfoList.size()) {
                    mAnimatorInfoList.get(pos).setCreateTime(System.currentTimeMillis());

                } else {
                    Log.e(TAG, "playDisappearAnimator->error: " + pos+"/"+mAnimatorInfoList.size());
                }
                playViewAnimator(view, 1.0f, ANIMATORDURING);
            }


        }

    }

    /**
     * Relies on entries being seen in list order so that the nth recorded entry matches the nth
     * AnimatorInfo and thus its position.
     */
    private void playViewAnimator(View convertView, int position, TCChatEntity entry) {
        // Record the creation time the first time an entry is seen
        if(!myArray.contains(entry)) {
            myArray.add(entry);
            mAnimatorInfoList.add(new AnimatorInfo(System.currentTimeMillis()));
        }
        // While the user drags, rows are shown fully opaque instead of fading.
        if(mScrolling) {
            convertView.setAlpha(1.0f);
        } else {
            continueAnimator(convertView, position, entry);
        }
    }

    private void continueAllAnimator() {
    }

    /**
     * Cancels every recorded fade and empties the list, so no stale set is cancelled twice.
     */
    private void stopAnimator() {
        for(AnimatorSet set : mAnimatorSetList) {
            set.cancel();
        }
        mAnimatorSetList.clear();
    }

    /**
     * Makes every attached row fully opaque again.
     */
    private void resetAlpha() {
        int count = mListView.getChildCount();
        for(int i = 0; i < count; i++) {
            mListView.getChildAt(i).setAlpha(1.0f);
        }

    }

    /**
     * Clears the caller's list and refreshes; redrawListViewHeight returns early on an empty list.
     */
    public void clearMessage() {
        listMessage.clear();
        notifyDataSetChanged();
    }


    /**
     * Measures rows from newest to oldest until the summed height exceeds the cap or ITEMCOUNT
     * rows are counted, then sets the ListView height; calling getView with a null convertView
     * inflates fresh views so attached rows are untouched.
     */
    private void redrawListViewHeight() {
        if (listMessage.size()<=0){
            return;
        }
        if(mTotalHeight>=MAXLISTVIEWHEIGHT){
            return;
        }
        int itemHeightSum = 0;
        int count = 0;
        for(int i = listMessage.size() - 1; i >= 0; i--) {
            View complexView = getView(i, null, mListView);
            // Before layout the list width is 0, so the cap value stands in as the AT_MOST width.
            int listWidth = mListView.getWidth() - mListView.getPaddingLeft() - mListView.getPaddingRight();
            complexView.measure(View.MeasureSpec.makeMeasureSpec(listWidth > 0 ? listWidth : MAXLISTVIEWHEIGHT, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeightSum += complexView.getMeasuredHeight();
            // The row that overflows is not counted, so count holds only rows that fit fully.
            if(itemHeightSum > MAXLISTVIEWHEIGHT) {
                itemHeightSum = MAXLISTVIEWHEIGHT;
                break;
            }
            count++;
            if(count >= ITEMCOUNT) {
                break;
            }
        }
        mTotalHeight = itemHeightSum;
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Pre-decrementing gives one divider between each pair of rows; with heights 40, 50 and 60
        // and a cap of 132, the sum clamps to 132 with count 2, giving 132 plus one divider.
        params.height = itemHeightSum +mListView.getDividerHeight() * --count;
        mListView.setLayoutParams(params);
    }

    /**
     * Trims messages to MAXITEMCOUNT from the front, dropping the matching timestamp each time,
     * and caps the seen-entry list at twice that.
     */
    private void clearFinishItem() {
        while (listMessage.size() > MAXITEMCOUNT) {
            listMessage.remove(0);
            if(mAnimatorInfoList.size() > 0) {
                mAnimatorInfoList.remove(0);
            }
        }

        while (myArray.size() > MAXITEMCOUNT*2) {
            myArray.remove(0);
        }

        // Keeps timestamps strictly fewer than messages: 50 messages with 50 timestamps drops one
        // to 49; an empty message list removes all timestamps and then stops at zero.
        while(mAnimatorInfoList.size() >= listMessage.size()) {
            Log.e(TAG, "clearFinishItem->error size: " + mAnimatorInfoList.size() + "/" +listMessage.size());
            int sz = mAnimatorInfoList.size();
            if(sz > 0) {
                mAnimatorInfoList.remove(0);
            } else {
                break;
            }

        }
    }

    /**
     * Wraps text in a yellow font tag meant for Html.fromHtml.
     */
    private String getYellowText(String s) {
        return String.format("<font color=\"#FACB38\">%s</font>",s);
    }

    /**
     * The click spans read this field when tapped, so a listener set later also applies to rows
     * already bound.
     */
    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    /**
     * Wall-clock start time of one message's fade, in milliseconds, indexed by message position.
     */
    class AnimatorInfo {
        long createTime;

        public AnimatorInfo(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
