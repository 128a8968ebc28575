/*
 * Holds one proxy host-rule setup, an int mode plus three string lists, and carries it across
 * Android process or component boundaries as a Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the four fields in the same order: mode, hostList,
 * remoteDnsList, localDnsList. equals and hashCode cover all four fields and accept null lists.
 */
package com.miderex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc  : 代理中需要做域名拦截的规则配置
 */

public final class ProxyHostConfig implements Parcelable {

  /**
   * Android finds the unmarshalling factory through this public static field named CREATOR, so the
   * name and the static modifier must stay.
   */
  public static final Creator CREATOR = new Creator();

  /**
   * Only copied, compared and printed here; nothing in this class reads or checks its value.
   */
  public int mode;
  public List<String> hostList;
  public List<String> remoteDnsList; //远程dns解析列表
  public List<String> localDnsList; //本地dns解析列表

  /**
   * Stores the given list references directly, so later changes the caller makes to those lists
   * show through this object.
   */
  public ProxyHostConfig(int mode, List<String> hostList, List<String> remoteDnsList, List<String> localDnsList) {
    this.mode = mode;
    this.hostList = hostList;
    this.remoteDnsList = remoteDnsList;
    this.localDnsList = localDnsList;
  }

  /**
   * The write order must match the read order in Creator.createFromParcel, or the lists are read
   * into the wrong fields. A null list is written as a null marker, so it comes back as null and
   * not as an empty list.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    parcel.writeInt(this.mode);
    parcel.writeStringList(this.hostList);
    parcel.writeStringList(this.remoteDnsList);
    parcel.writeStringList(this.localDnsList);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProxyHostConfig)) {
      return false;
    }
    ProxyHostConfig config = (ProxyHostConfig) o;
    // Lists are compared with null-safe equality: two null lists are equal, but a null list and an
    // empty list are not, and element order matters.
    if (this.mode != config.mode) {
      return false;
    }
    if (!Intrinsics.areEqual(this.hostList, config.hostList)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.remoteDnsList, config.remoteDnsList)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.localDnsList, config.localDnsList)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier hash kept in step with equals. For example, mode=2 with all lists
    // null gives ((2*31+0)*31+0)*31+0 = 59582.
    int result = this.mode * 31;
    result = (result + (this.hostList == null ? 0 : this.hostList.hashCode())) * 31;
    result = (result + (this.remoteDnsList == null ? 0 : this.remoteDnsList.hashCode())) * 31;
    return result + (this.localDnsList != null ? this.localDnsList.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "ProxyHostConfig(mode=" + this.mode + ", hostList=" + this.hostList + ", remoteDnsList=" + this.remoteDnsList + ", localDnsList=" + this.localDnsList + ")";
  }

  /**
   * Rebuilds a config from a Parcel and produces typed arrays for the Parcelable framework.
   */
  public static final class Creator
          implements Parcelable.Creator {
    @Override
    public ProxyHostConfig createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      int mode = parcel.readInt();
      // Each list comes back as a new ArrayList, or null if null was written.
      ArrayList<String> hostList = parcel.createStringArrayList();
      ArrayList<String> remoteDnsList = parcel.createStringArrayList();
      ArrayList<String> localDnsList = parcel.createStringArrayList();
      return new ProxyHostConfig(mode, hostList, remoteDnsList, localDnsList);
    }

    @Override
    public Object[] newArray(int size) {
      return new ProxyHostConfig[size];
    }
  }
}
