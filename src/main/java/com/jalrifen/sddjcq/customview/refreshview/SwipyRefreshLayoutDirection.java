/*
 * Lists the swipe directions a refresh layout can report, each tied to an int code (0, 1, 2) that
 * getFromInt maps back to a constant.
 */
package com.jalrifen.sddjcq.customview.refreshview;

public enum SwipyRefreshLayoutDirection {

  TOP(0), 
  
  BOTTOM(1), 
  
  BOTH(2);

  private int mValue;

  private SwipyRefreshLayoutDirection(int value) {
    mValue = value;
  }

  /**
   * 通过直接值获取方向，未匹配时返回 BOTH
   */
  public static SwipyRefreshLayoutDirection getFromInt(int value) {
    for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values())
      if (direction.mValue == value) return direction;

    return BOTH;
  }
}
