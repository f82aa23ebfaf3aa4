/*
 * Plain data holder pairing a description string with a list of child strings.
 */
package com.dravelin.dafu.ui.dropdownmenu.entity;

import java.util.List;

public class FilterType {
  public List<String> child;
  public String desc;
}
