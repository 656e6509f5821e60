/*
 * Because R in this package extends RProxy, a name such as R.drawable.sbt_notification finds the
 * inherited static field drawable and then the static constant on its declared type,
 * com.garveren.R.drawable. The fields are never assigned, and static access through them does not
 * dereference their null value.
 */
package com.garveren.app;

/*
 * Exposes the resource classes of com.garveren.R under this package,
 * so that R in com.garveren.app resolves to them.
 */
@SuppressWarnings("ALL")
public class RProxy {
    public static com.garveren.R.anim anim;
    public static com.garveren.R.array array;
    public static com.garveren.R.attr attr;
    public static com.garveren.R.bool bool;
    public static com.garveren.R.color color;
    public static com.garveren.R.dimen dimen;
    public static com.garveren.R.drawable drawable;
    public static com.garveren.R.id id;
    public static com.garveren.R.integer integer;
    public static com.garveren.R.layout layout;
    public static com.garveren.R.menu menu;
    public static com.garveren.R.plurals plurals;
    public static com.garveren.R.string string;
    public static com.garveren.R.style style;
    public static com.garveren.R.styleable styleable;
    public static com.garveren.R.xml xml;
}
