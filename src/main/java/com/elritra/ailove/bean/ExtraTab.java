package com.elritra.ailove.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The optional extra home tab, read with Gson from getJnPageV2: the tab's name and its list of
 * pages (title, url). The pages are Parcelable so they can travel in the fragment's arguments.
 */
public class ExtraTab {
    private String name;
    private ArrayList<ExtraTabUrl> list;

    public String getName() {
        return name;
    }

    public ArrayList<ExtraTabUrl> getList() {
        return list;
    }

    public static class ExtraTabUrl implements Parcelable {
        private String title;
        private String url;

        protected ExtraTabUrl(Parcel in) {
            title = in.readString();
            url = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ExtraTabUrl> CREATOR = new Creator<ExtraTabUrl>() {
            @Override
            public ExtraTabUrl createFromParcel(Parcel in) {
                return new ExtraTabUrl(in);
            }

            @Override
            public ExtraTabUrl[] newArray(int size) {
                return new ExtraTabUrl[size];
            }
        };
    }
}
