/*
 * Holds one log record of a refund, as the 操作日志 comment marks it, with nested holders for its
 * note, the refund content, shipping and an address. The outer LogBean carries ids, flags and a
 * Note. Note carries a Content, and Content carries a Note2 and a Shipping, so the data forms a
 * tree read top-down through the getters. Note, Content, Shipping and Note2 are inner (non-static)
 * classes, so each instance is tied to an enclosing LogBean and is built with an expression like
 * log.new Note(...). Every setter stores its argument as given, and only getSeller_note and
 * getMessage in Content change what they return.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 操作日志
 */
public class LogBean implements Serializable {
    /**
     * Flags and codes such as is_first, status and return_type are plain ints; the class gives
     * them no meaning or range, so any int passed in is stored.
     */
    private int refund_log_id;
    private int refund_id;
    private int is_first;
    private int uid;
    private int status;
    private int return_type;
    /**
     * time is a String, not a numeric timestamp, so sorting or comparing entries by it is string
     * comparison unless the caller parses it.
     */
    private String time;
    private String group;
    /**
     * The top of the nested data; it may be null, in which case getNote returns null and toString
     * prints note=null.
     */
    private Note note;

    /**
     * Takes every field in declaration order; swapping two int arguments such as uid and status
     * still compiles because they share a type, so callers must match positions carefully.
     */
    public LogBean(int refund_log_id, int refund_id, int is_first, int uid, int status, int return_type, String time, String group, Note note) {
        this.refund_log_id = refund_log_id;
        this.refund_id = refund_id;
        this.is_first = is_first;
        this.uid = uid;
        this.status = status;
        this.return_type = return_type;
        this.time = time;
        this.group = group;
        this.note = note;
    }

    public int getRefund_log_id() {
        return refund_log_id;
    }

    public void setRefund_log_id(int refund_log_id) {
        this.refund_log_id = refund_log_id;
    }

    public int getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(int refund_id) {
        this.refund_id = refund_id;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReturn_type() {
        return return_type;
    }

    public void setReturn_type(int return_type) {
        this.return_type = return_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // String concatenation calls note.toString(), and through it the Content and Note2
        // toString methods, so one call prints the whole tree; null fields print as null instead
        // of throwing.
        return "LogBean{" +
                "refund_log_id=" + refund_log_id +
                ", refund_id=" + refund_id +
                ", is_first=" + is_first +
                ", uid=" + uid +
                ", status=" + status +
                ", return_type=" + return_type +
                ", time='" + time + '\'' +
                ", group='" + group + '\'' +
                ", note=" + note +
                '}';
    }

    /**
     * Inner class, so each Note keeps a hidden reference to the LogBean that created it; Java
     * serialization of a Note therefore also writes that enclosing LogBean.
     */
    public class Note implements Serializable {
        private String msg;
        /**
         * Link to the refund details; it may be null, and the constructor and setter store
         * whatever reference is passed.
         */
        private Content content;
        private String mark_time;
        private String mark_str;
        /**
         * message here is a separate field from Content.message, and neither copies the other.
         */
        private String message;

        public Note(String msg, Content content, String mark_time, String mark_str, String message) {
            this.msg = msg;
            this.content = content;
            this.mark_time = mark_time;
            this.mark_str = mark_str;
            this.message = message;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public String getMark_time() {
            return mark_time;
        }

        public void setMark_time(String mark_time) {
            this.mark_time = mark_time;
        }

        public String getMark_str() {
            return mark_str;
        }

        public void setMark_str(String mark_str) {
            this.mark_str = mark_str;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            // Quotes the String fields but not content, whose own toString output follows; a null
            // String appears as 'null' inside the quotes.
            return "Note{" +
                    "msg='" + msg + '\'' +
                    ", content=" + content +
                    ", mark_time='" + mark_time + '\'' +
                    ", mark_str='" + mark_str + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    /**
     * Inner class like Note, so creating one needs an enclosing LogBean instance, as in log.new
     * Content(...).
     */
    public class Content implements Serializable {
        //退款状态
        private int is_result;
        //退款操作带的参数
        private double refund_amount;//退款金额
        /**
         * Separate from LogBean.return_type; the two can hold different values, and nothing here
         * keeps them equal.
         */
        private int return_type; //退货类型
        private String buyer_note;//退款说明
        /**
         * Stored by reference: getAttachInfo returns this same list, so adding to the returned
         * list changes this Content.
         */
        private ArrayList<AttachInfoBean> attachInfo;//退款图片
        //同意退款时的参数
        private String seller_note;//退款说明
        /**
         * seller_address_id and the Note2 in note are set independently; the id is not used to
         * fill the address, so the two can disagree.
         */
        private int seller_address_id;//退款退货地址卖家地址id
        private String real_name;//退款退货地址卖家-真实姓名
        private String mobile;//退款退货地址卖家-手机
        /**
         * Typed Note2, not the outer Note class, even though the field and its accessors share the
         * name note with LogBean.
         */
        private Note2 note;//退款退货地址卖家-备注
        private int shipping_type;//退款退货地址卖家-物流方式
        /**
         * A String here, while LogisticalInfoBean keeps shipping_express_id as an int, so values
         * passed between the two need converting.
         */
        private String shipping_express_id;//退款退货地址卖家-物流公司
        private String shipping_code;//退款退货地址卖家-运单号
        private String shipping_mobile;//退款退货地址卖家-公司电话
        private String message;//退货说明
        //同意退款时的物流信息
        private Shipping shipping;

        /**
         * Takes fourteen values. is_result and shipping are not parameters, so after construction
         * is_result is 0 and shipping is null until setIs_result and setShipping are called.
         */
        public Content(double refund_amount, int return_type, String buyer_note, ArrayList<AttachInfoBean> attachInfo, String seller_note, int seller_address_id, String real_name, String mobile, Note2 note, int shipping_type, String shipping_express_id, String shipping_code, String shipping_mobile, String message) {
            this.refund_amount = refund_amount;
            this.return_type = return_type;
            this.buyer_note = buyer_note;
            this.attachInfo = attachInfo;
            this.seller_note = seller_note;
            this.seller_address_id = seller_address_id;
            this.real_name = real_name;
            this.mobile = mobile;
            this.note = note;
            this.shipping_type = shipping_type;
            this.shipping_express_id = shipping_express_id;
            this.shipping_code = shipping_code;
            this.shipping_mobile = shipping_mobile;
            this.message = message;
        }

        /**
         * refund_amount is a binary double, so a value such as 19.9 may not be held exactly; round
         * or format it before showing or comparing amounts.
         */
        public double getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(double refund_amount) {
            this.refund_amount = refund_amount;
        }

        public int getReturn_type() {
            return return_type;
        }

        public void setReturn_type(int return_type) {
            this.return_type = return_type;
        }

        public String getBuyer_note() {
            return buyer_note;
        }

        public void setBuyer_note(String buyer_note) {
            this.buyer_note = buyer_note;
        }

        public ArrayList<AttachInfoBean> getAttachInfo() {
            return attachInfo;
        }

        public Shipping getShipping() {
            return shipping;
        }

        public void setShipping(Shipping shipping) {
            this.shipping = shipping;
        }

        public void setAttachInfo(ArrayList<AttachInfoBean> attachInfo) {
            this.attachInfo = attachInfo;
        }

        /**
         * Reads 0 both when the field was never set and when it was set to 0, since the
         * constructor leaves it at its default.
         */
        public int getIs_result() {
            return is_result;
        }

        public void setIs_result(int is_result) {
            this.is_result = is_result;
        }

        /**
         * Returns "" in place of null, so callers can show or measure the result without a null
         * check; getBuyer_note and the other String getters return null as stored.
         */
        public String getSeller_note() {
            return seller_note == null ? "" : seller_note;
        }

        public void setSeller_note(String seller_note) {
            this.seller_note = seller_note;
        }

        public int getSeller_address_id() {
            return seller_address_id;
        }

        public void setSeller_address_id(int seller_address_id) {
            this.seller_address_id = seller_address_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Note2 getNote() {
            return note;
        }

        public void setNote(Note2 note) {
            this.note = note;
        }

        public int getShipping_type() {
            return shipping_type;
        }

        public void setShipping_type(int shipping_type) {
            this.shipping_type = shipping_type;
        }

        public String getShipping_express_id() {
            return shipping_express_id;
        }

        public void setShipping_express_id(String shipping_express_id) {
            this.shipping_express_id = shipping_express_id;
        }

        public String getShipping_code() {
            return shipping_code;
        }

        public void setShipping_code(String shipping_code) {
            this.shipping_code = shipping_code;
        }

        public String getShipping_mobile() {
            return shipping_mobile;
        }

        public void setShipping_mobile(String shipping_mobile) {
            this.shipping_mobile = shipping_mobile;
        }

        /**
         * Same null-to-empty rule as getSeller_note; toString reads the field directly, so it
         * still prints 'null' when the field is unset.
         */
        public String getMessage() {
            return message == null ? "" : message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            // Reads fields directly rather than through the getters, so seller_note and message
            // print as 'null' when unset. is_result and shipping are not part of the text.
            // refund_amount is wrapped in quotes even though it is a double.
            return "Content{" +
                    "refund_amount='" + refund_amount + '\'' +
                    ", return_type=" + return_type +
                    ", buyer_note='" + buyer_note + '\'' +
                    ", attachInfo=" + attachInfo +
                    ", seller_note='" + seller_note + '\'' +
                    ", seller_address_id=" + seller_address_id +
                    ", real_name='" + real_name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", note=" + note +
                    ", shipping_type=" + shipping_type +
                    ", shipping_express_id='" + shipping_express_id + '\'' +
                    ", shipping_code='" + shipping_code + '\'' +
                    ", shipping_mobile='" + shipping_mobile + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    /**
     * Inner class with only the implicit constructor, so an instance is made with log.new
     * Shipping() and e_name is set afterwards.
     */
    public class Shipping implements Serializable {
        /**
         * Package-private, not private, so other classes in com.dordeno.yulin.model can read and
         * write it without the accessors.
         */
        String e_name;

        public String getE_name() {
            return e_name;
        }

        public void setE_name(String e_name) {
            this.e_name = e_name;
        }
    }

    /**
     * Inner class like Note, holding one address record: two int ids, a name, four area title
     * levels, a postcode, the street address and two phone Strings.
     */
    public class Note2 implements Serializable {
        private int add_id;
        private int uid;
        private String real_name;
        private String area_title_0;
        private String area_title_1;
        private String area_title_2;
        private String area_title_3;
        private String postcode;
        private String address;
        private String phone;
        private String mobile;

        /**
         * Eleven parameters in declaration order; several adjacent Strings, such as the area
         * titles or phone and mobile, share a type, so a swapped argument compiles without error.
         */
        public Note2(int add_id, int uid, String real_name, String area_title_0, String area_title_1, String area_title_2, String area_title_3, String postcode, String address, String phone, String mobile) {
            this.add_id = add_id;
            this.uid = uid;
            this.real_name = real_name;
            this.area_title_0 = area_title_0;
            this.area_title_1 = area_title_1;
            this.area_title_2 = area_title_2;
            this.area_title_3 = area_title_3;
            this.postcode = postcode;
            this.address = address;
            this.phone = phone;
            this.mobile = mobile;
        }

        public int getAdd_id() {
            return add_id;
        }

        public void setAdd_id(int add_id) {
            this.add_id = add_id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getArea_title_0() {
            return area_title_0;
        }

        public void setArea_title_0(String area_title_0) {
            this.area_title_0 = area_title_0;
        }

        public String getArea_title_1() {
            return area_title_1;
        }

        public void setArea_title_1(String area_title_1) {
            this.area_title_1 = area_title_1;
        }

        public String getArea_title_2() {
            return area_title_2;
        }

        public void setArea_title_2(String area_title_2) {
            this.area_title_2 = area_title_2;
        }

        public String getArea_title_3() {
            return area_title_3;
        }

        public void setArea_title_3(String area_title_3) {
            this.area_title_3 = area_title_3;
        }

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public String toString() {
            // Prints every field, quoting the Strings; it is the innermost toString reached when a
            // LogBean is printed.
            return "Note2{" +
                    "add_id=" + add_id +
                    ", uid=" + uid +
                    ", real_name='" + real_name + '\'' +
                    ", area_title_0='" + area_title_0 + '\'' +
                    ", area_title_1='" + area_title_1 + '\'' +
                    ", area_title_2='" + area_title_2 + '\'' +
                    ", area_title_3='" + area_title_3 + '\'' +
                    ", postcode='" + postcode + '\'' +
                    ", address='" + address + '\'' +
                    ", phone='" + phone + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }
}
