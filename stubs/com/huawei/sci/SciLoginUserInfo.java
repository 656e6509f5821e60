/* Stand-in for the RCS native engine's SciLoginUserInfo (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class SciLoginUserInfo {
    public String countryCode;
    public String areaCode;
    public String passWord;
    public String userName;
    public String authName;
}
