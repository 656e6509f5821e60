/* Stand-in for the RCS SDK's vCard record. */
package com.huawei.rcs.message;

import java.util.ArrayList;
import java.util.List;

/**
 * Public fields; the three phone lists start empty.
 */
public class VCardEntry {
    public String vcardName;
    public String firstName;
    public String familyName;
    public String middleName;
    public List<String> homeTelList = new ArrayList<String>();
    public List<String> mobileTelList = new ArrayList<String>();
    public List<String> workTelList = new ArrayList<String>();
}
