/*
 * Holds a title and an optional icon for one menu entry. The constructors take these directly or
 * resolve them from resource ids through a Context, and the title-only form leaves the icon null.
 */
package com.elritra.ailove.ui.friend.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
	
	public ActionItem(Drawable icon, CharSequence title) {
		mDrawable=icon;
		mTitle = title;
	}
	public ActionItem(CharSequence title){
		mDrawable=null;
		mTitle = title;
	}
	public ActionItem(Context context,int titleId, int  icon) {
	
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(icon);
	}
	
	public ActionItem(Context context2, CharSequence title, int icon2) {
		this.mTitle = title;
		this.mDrawable = context2.getResources().getDrawable(icon2);
	}
	public void setItemTv(CharSequence title){
		this.mTitle=title;
	}
	public   Drawable mDrawable;

	public CharSequence mTitle;

}
