/*
 * Holds a paged offer-list response with placement metadata, page and offer counts, a status
 * message and code, and the array of offers. isValid accepts the response only when code is "ok"
 * in any letter case and count is above zero. Offer and its nested parts are Parcelable, so a
 * single offer can be handed between Android components, while OfferBean and Information are not.
 */
package com.zentafen.winner.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OfferBean {

    public Information information;
    public int pages;
    public int count;
    public String message;
    public String code;
    public Offer[] offers;

    public static class Information {
        public Boolean virtual_currency_sale_enabled;
        public String appid;
        public String language;
        public String virtual_currency;
        public String placement_id;
        public String country;
        public String support_url;
        public String app_name;
    }

    /**
     * count, not offers.length, decides validity. A null code gives false because equalsIgnoreCase
     * returns false for null. Example: code "OK" with count 3 is valid, while code "ok" with count
     * 0 is not.
     */
    public boolean isValid(){
        return "ok".equalsIgnoreCase(code) && count > 0;
    }

    /**
     * Parcelled in its own order, not field order: title, offer_id, teaser, required_actions,
     * detailed_actions_text, link, offer_types, payout, time_to_payout, thumbnail, store_id. The
     * Parcel constructor must read in exactly this order.
     */
    public static class Offer implements Parcelable {

        public String teaser;
        public String link;
        public String title;
        public int offer_id;
        public String store_id;
        public String detailed_actions_text;
        public String required_actions;
        public int payout;
        public Thumbnail thumbnail;
        public PayoutTime time_to_payout;
        public OfferType[] offer_types;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(offer_id);
            dest.writeString(teaser);
            dest.writeString(required_actions);
            dest.writeString(detailed_actions_text);
            dest.writeString(link);
            // writeTypedArray writes the length and then each element without class names, which
            // is why the reader uses createTypedArray with OfferType.CREATOR. A null array reads
            // back as null.
            dest.writeTypedArray(offer_types,flags);
            dest.writeInt(payout);
            // writeParcelable records the class name, so the reader passes a class loader to
            // readParcelable. Null values are allowed and read back as null.
            dest.writeParcelable(time_to_payout,flags);
            dest.writeParcelable(thumbnail,flags);
            dest.writeString(store_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Offer() {
        }

        /**
         * Protected, so only CREATOR, subclasses and code in the same package build instances from
         * a Parcel.
         */
        protected Offer(Parcel in) {
            title = in.readString();
            offer_id = in.readInt();
            teaser = in.readString();
            required_actions = in.readString();
            detailed_actions_text = in.readString();
            link = in.readString();
            offer_types = in.createTypedArray(OfferType.CREATOR);
            payout = in.readInt();
            time_to_payout = in.readParcelable(PayoutTime.class.getClassLoader());
            thumbnail = in.readParcelable(Thumbnail.class.getClassLoader());
            store_id = in.readString();
        }

        public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
            @Override
            public Offer createFromParcel(Parcel source) {
                return new Offer(source);
            }

            @Override
            public Offer[] newArray(int size) {
                return new Offer[size];
            }
        };
    }

    /**
     * An offer type id and its readable label, parcelled as int then String.
     */
    public static class OfferType implements Parcelable {

        public int offer_type_id;
        public String readable;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.offer_type_id);
            dest.writeString(this.readable);
        }

        public OfferType() {
        }

        protected OfferType(Parcel in) {
            this.offer_type_id = in.readInt();
            this.readable = in.readString();
        }

        public static final Parcelable.Creator<OfferType> CREATOR = new Parcelable.Creator<OfferType>() {
            @Override
            public OfferType createFromParcel(Parcel source) {
                return new OfferType(source);
            }

            @Override
            public OfferType[] newArray(int size) {
                return new OfferType[size];
            }
        };
    }

    /**
     * An int amount and a readable label, parcelled in that order.
     */
    public static class PayoutTime implements Parcelable {

        public int amount;
        public String readable;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.amount);
            dest.writeString(this.readable);
        }

        public PayoutTime() {
        }

        protected PayoutTime(Parcel in) {
            this.amount = in.readInt();
            this.readable = in.readString();
        }

        public static final Parcelable.Creator<PayoutTime> CREATOR = new Parcelable.Creator<PayoutTime>() {
            @Override
            public PayoutTime createFromParcel(Parcel source) {
                return new PayoutTime(source);
            }

            @Override
            public PayoutTime[] newArray(int size) {
                return new PayoutTime[size];
            }
        };
    }

    /**
     * Two strings, lowres then hires, parcelled in that order.
     */
    public static class Thumbnail implements Parcelable {

        public String lowres;
        public String hires;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.lowres);
            dest.writeString(this.hires);
        }

        public Thumbnail() {
        }

        protected Thumbnail(Parcel in) {
            this.lowres = in.readString();
            this.hires = in.readString();
        }

        public static final Parcelable.Creator<Thumbnail> CREATOR = new Parcelable.Creator<Thumbnail>() {
            @Override
            public Thumbnail createFromParcel(Parcel source) {
                return new Thumbnail(source);
            }

            @Override
            public Thumbnail[] newArray(int size) {
                return new Thumbnail[size];
            }
        };
    }
}
