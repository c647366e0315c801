/*
 * Holds the saved login credentials (account, password, third-party openId, auto-login flag, last
 * user id, auth type) and stores them as one Parcelable under a single MMKV key. getAuthUser
 * returns the stored copy or a blank instance. Callers change it through setters, and nothing is
 * written until save is called. clearUserToken follows that same read, change and save order to
 * drop credentials. MMKV stores this object through writeToParcel and the CREATOR constructor, so
 * those two must read and write the fields in the same order.
 */
package com.elritra.ailove.moe.network.v1;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.tencent.mmkv.MMKV;

public class AuthUser implements Parcelable {
    private String account;
    private String password;
    /**
     * When this is non-empty, isAutoLogin and ImClient.login do not need account or password.
     */
    private String openId;// qq wx

    private boolean autoLogin;

    private String lastUserid;

    public static final String AUTH_USER = "auth_user";

    private AuthType authType;


    /**
     * The blank instance returned when nothing is stored is not persisted until save is called on
     * it.
     */
    public static AuthUser getAuthUser() {
        AuthUser user = MMKV.defaultMMKV().decodeParcelable(AUTH_USER, AuthUser.class);
        if (user == null) {
            return new AuthUser();
        } else {
            return user;
        }
    }

    //清除用户登录凭证
    public static void clearUserToken() {
        // Account and lastUserid are left as they were; only the auto-login flag, auth type,
        // openId and password are reset.
        AuthUser authUser = getAuthUser();
        authUser.setAutoLogin(false);
        authUser.setAuthType(AuthType.ACCOUNT);
        authUser.setOpenId("");
        authUser.setPassword("");
        authUser.save();
    }

    public String getLastUserid() {
        return lastUserid;
    }

    public void setLastUserid(String lastUserid) {
        this.lastUserid = lastUserid;
    }

    public void save() {
        MMKV.defaultMMKV().encode(AUTH_USER, AuthUser.this);
    }


    public boolean isAutoLogin() {
        // True only if the flag is set and either openId is non-empty or both account and password
        // are. After clearUserToken the flag is false, so this returns false.
        if (autoLogin) {
            if (!TextUtils.isEmpty(openId)) {
                return true;
            }

            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                return true;
            }
        }
        return false;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }


    /**
     * @return true 如果是手机号, false如果是账号
     */
    public boolean isPhone() {
        // A null or empty account returns false without running the mobile-number regex.
        if (TextUtils.isEmpty(account)) {
            return false;
        } else {
            return RegexUtils.isMobileExact(account);
        }
    }


    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }


    public boolean isAccount() {
        return !TextUtils.isEmpty(account);
    }

    public String getAccount() {
        // Never returns null, unlike getPassword and getOpenId.
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        return account;
    }

    public void setAccount(String account) {
        // Also copies the account into UserInfoBean's id, which PingThread.check reads before
        // sending any ping.
        UserInfoBean.setId(account);
        this.account = account;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * The ordinal of this enum is stored, so reordering or inserting constants changes what saved
     * data decodes to.
     */
    public enum AuthType {
        ACCOUNT, PHONE, WX, QQ
    }

    public AuthUser() {
    }


    @Override
    public String toString() {
        // The password is shown as *** when set; ImClient.login logs this string.
        return "AuthUser{" +
                "account='" + account + '\'' +
                ", password='" + (TextUtils.isEmpty(password) ? "" : "***") + '\'' +
                ", openId='" + openId + '\'' +
                ", autoLogin=" + autoLogin +
                ", lastUserid='" + lastUserid + '\'' +
                ", authType=" + authType +
                '}';
    }

    public static final Creator<AuthUser> CREATOR = new Creator<AuthUser>() {
        @Override
        public AuthUser createFromParcel(Parcel source) {
            return new AuthUser(source);
        }

        @Override
        public AuthUser[] newArray(int size) {
            return new AuthUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.password);
        dest.writeString(this.openId);
        dest.writeByte(this.autoLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastUserid);
        // A null authType is written as -1, which the reading constructor maps back to null.
        dest.writeInt(this.authType == null ? -1 : this.authType.ordinal());
    }

    protected AuthUser(Parcel in) {
        this.account = in.readString();
        this.password = in.readString();
        this.openId = in.readString();
        this.autoLogin = in.readByte() != 0;
        this.lastUserid = in.readString();
        int tmpAuthType = in.readInt();
        // A stored ordinal outside the range of values() throws here.
        this.authType = tmpAuthType == -1 ? null : AuthType.values()[tmpAuthType];
    }
}
