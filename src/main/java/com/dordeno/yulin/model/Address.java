/*
 * Holds one address entry as a Parcelable so it can be passed between Android components: a name,
 * four area id fields, four area title fields, contact strings and a default flag. writeToParcel
 * writes the fields in a fixed order. The protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so the two methods must always change together.
 */
package com.dordeno.yulin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class Address extends SociaxItem implements Parcelable {

    /**
     * Android finds this public static field by name to rebuild an Address from a Parcel.
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Sets only add_id. Every other int field stays 0 and every String field stays null.
     */
    public Address(int add_id) {
        this.add_id = add_id;
    }

    private int add_id;
    private int uid;

    private String real_name;
    /**
     * Four numbered id fields and four numbered title fields are kept as separate members. Nothing
     * here checks that they agree.
     */
    private int area_id_0, area_id_1, area_id_2, area_id_3;
    private String area_title_0, area_title_1, area_title_2, area_title_3;
    private String postcode, address, phone, mobile;
    private int is_default;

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

    public int getArea_id_0() {
        return area_id_0;
    }

    public void setArea_id_0(int area_id_0) {
        this.area_id_0 = area_id_0;
    }

    public int getArea_id_1() {
        return area_id_1;
    }

    public void setArea_id_1(int area_id_1) {
        this.area_id_1 = area_id_1;
    }

    public int getArea_id_2() {
        return area_id_2;
    }

    public void setArea_id_2(int area_id_2) {
        this.area_id_2 = area_id_2;
    }

    public int getArea_id_3() {
        return area_id_3;
    }

    public void setArea_id_3(int area_id_3) {
        this.area_id_3 = area_id_3;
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

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.add_id);
        dest.writeInt(this.uid);
        dest.writeString(this.real_name);
        dest.writeInt(this.area_id_0);
        dest.writeInt(this.area_id_1);
        dest.writeInt(this.area_id_2);
        dest.writeInt(this.area_id_3);
        dest.writeString(this.area_title_0);
        dest.writeString(this.area_title_1);
        dest.writeString(this.area_title_2);
        dest.writeString(this.area_title_3);
        dest.writeString(this.postcode);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.mobile);
        dest.writeInt(this.is_default);
    }

    /**
     * Leaves every field at its default: 0 for the ints and null for the Strings.
     */
    public Address() {
    }

    /**
     * Must read exactly what writeToParcel wrote, type by type and in the same order. A null
     * String written by writeString comes back as null from readString.
     */
    protected Address(Parcel in) {
        this.add_id = in.readInt();
        this.uid = in.readInt();
        this.real_name = in.readString();
        this.area_id_0 = in.readInt();
        this.area_id_1 = in.readInt();
        this.area_id_2 = in.readInt();
        this.area_id_3 = in.readInt();
        this.area_title_0 = in.readString();
        this.area_title_1 = in.readString();
        this.area_title_2 = in.readString();
        this.area_title_3 = in.readString();
        this.postcode = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.mobile = in.readString();
        this.is_default = in.readInt();
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
