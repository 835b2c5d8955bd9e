/*
 * Names the CMS base data for one user. The Updater can fetch it through getPath, match it by
 * equality and hashing, and pass it inside intents as a Parcelable. Equality, hashing and the
 * parcel form all depend on userId alone.
 */
package net.fenrozo.racedata.base;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenrozo.racedata.Resource;

public class CmsBaseDataResource implements Resource<CmsBaseData>
{
    public final String userId;

    public CmsBaseDataResource(String userId) {
        this.userId = userId;
    }

    @Override
    public int hashCode() {
        // userId must be non-null, or hashCode and equals throw NullPointerException.
        return this.userId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) { return true; }
        if (!(obj instanceof CmsBaseDataResource)) { return false; }
        // Two instances with equal userIds are the same resource, even if they are different
        // objects.
        return this.userId.equals(((CmsBaseDataResource)obj).userId);

    }

    @Override
    public String getPath() {
        // For userId "abc" this gives "/apps/abc/cms/base".
        return String.format("/apps/%s/cms/base", this.userId);
    }

    @Override
    public String toString()
    {
        return "[CmsBaseDataResource: " + this.userId + "]";
    }

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // userId is the whole parcel form; createFromParcel reads back this one string.
        dest.writeString(this.userId);
    }

    public static final Parcelable.Creator<CmsBaseDataResource> CREATOR = new Parcelable.Creator<CmsBaseDataResource>() {
        @Override
        public CmsBaseDataResource createFromParcel(Parcel in) {
            String userId = in.readString();
            // Builds a new instance, equal to the written one but not the same object.
            return new CmsBaseDataResource(userId);
        }

        @Override
        public CmsBaseDataResource[] newArray(int size) {
            return new CmsBaseDataResource[size];
        }
    };
}
