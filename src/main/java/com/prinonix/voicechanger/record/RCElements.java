/*
 * Mutable row data. mSize and mDate are preformatted strings, and mID is a drawable id in RCItems.
 */
package com.prinonix.voicechanger.record;

public class RCElements {
    public boolean mIsRecord;
    public String mDetail;
    public int mID;
    public String mTitle;
    public String mPath;
    public String mSize;
    public String mDate;
}
