/*
 * Empty type for a conference participant; it carries no data.
 */
package com.huawei.rcs.call;

public class ConfParticipant {
}
