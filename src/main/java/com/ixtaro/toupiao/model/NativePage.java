/*
 * Parcelable description of an in-app page to open, parsed by Gson. getActionClassName joins a
 * prefix (TOUPIAO_ by default) with className to form an action name. Integer flags say whether to
 * close the previous page and whether login is required, and params carries the page arguments.
 */
package com.ixtaro.toupiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NativePage implements Parcelable {

    public static final String CLASS_ACTION = "TOUPIAO_";
    @SerializedName("closeLastPage")
    public int closeLastPage;

    @SerializedName("className")
    public String className;

    @SerializedName("classNamePre")
    public String classNamePre = CLASS_ACTION;
    @SerializedName("needLogin")
    public int needLogin;
    @SerializedName("params")
    public List<PageParams> params;

    /**
     * For example, className Detail with the default prefix gives TOUPIAO_Detail.
     */
    public String getActionClassName() {
        return classNamePre + className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only 1 means close; 0 or any other value keeps the previous page. isNeedLogin uses the same
     * rule.
     */
    public boolean needClosePage() {
        return closeLastPage == 1;
    }

    public boolean isNeedLogin() {
        return needLogin == 1;
    }


    /**
     * 是否系统浏览器打开页面
     */
    public boolean isSystemWeb() {
        // Returns true only when className is the standard Android VIEW action and params has a
        // non-null first element; any other case returns false.
        if ("android.intent.action.VIEW".equals(className)) {
            if (params != null && !params.isEmpty() && params.get(0) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes className first even though closeLastPage is declared first; what must match is that
     * the Parcel constructor reads in this written order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeString(this.classNamePre);
        dest.writeInt(this.needLogin);
        dest.writeInt(this.closeLastPage);
        dest.writeTypedList(this.params);
    }

    public NativePage() {
    }

    protected NativePage(Parcel in) {
        this.className = in.readString();
        this.classNamePre = in.readString();
        this.needLogin = in.readInt();
        this.closeLastPage = in.readInt();
        // Each element is rebuilt through PageParams.CREATOR, so PageParams has to stay
        // Parcelable.
        this.params = in.createTypedArrayList(PageParams.CREATOR);
    }

    public static final Creator<NativePage> CREATOR = new Creator<NativePage>() {
        @Override
        public NativePage createFromParcel(Parcel source) {
            return new NativePage(source);
        }

        @Override
        public NativePage[] newArray(int size) {
            return new NativePage[size];
        }
    };
}
