/*
 * An immutable value that crosses process boundaries as a Parcelable. The parcel constructor reads
 * the two strings in the same order that writeToParcel writes them, and CREATOR is the static hook
 * Android uses to rebuild songs and song arrays.
 */
package com.calnerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of the play list: its title and where its audio is (a file path or a URL).
 */
public class Song implements Parcelable {
    private final String title;
    private final String path;

    public Song(String title, String path) {
        this.title = title;
        this.path = path;
    }

    /**
     * Reading title then path must match writeToParcel; if either side swaps the order, the two
     * fields swap.
     */
    protected Song(Parcel in) {
        title = in.readString();
        path = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
