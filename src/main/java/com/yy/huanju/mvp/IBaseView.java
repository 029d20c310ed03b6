/*
 * Empty marker interface bounding the view type that presenters hold.
 */
package com.yy.huanju.mvp;

@Deprecated
public interface IBaseView{
}
