/*
 * Holds two on/off switches and two counters for retrying after a view failure, one pair labelled
 * "it" and one labelled "rv". The switches are filled from a Flutter MethodCall. The counters
 * start at zero and change only through their setters, because nothing in this class increments
 * them.
 */
package in.mellavo.admon.src.feature.ViewFailRetry;

import androidx.annotation.NonNull;

import java.util.Objects;

import io.flutter.plugin.common.MethodCall;

public class ViewFailRetry {
  private boolean viewFailItRetrySwitch = false;

  private boolean viewFailRvRetrySwitch = false;

  private int itRetryCount, rvRetryCount;

  public ViewFailRetry() {
    itRetryCount = 0;
    rvRetryCount = 0;
  }

  public int getItRetryCount() {
    return itRetryCount;
  }

  public int getRvRetryCount() {
    return rvRetryCount;
  }

  public boolean getViewFailItRetrySwitch() {
    return viewFailItRetrySwitch;
  }

  public boolean getViewFailRvRetrySwitch() {
    return viewFailRvRetrySwitch;
  }

  public void setItRetryCount(int itRetryCount) {
    this.itRetryCount = itRetryCount;
  }

  public void setRvRetryCount(int rvRetryCount) {
    this.rvRetryCount = rvRetryCount;
  }

  public void setViewFailItRetrySwitch(boolean viewFailItRetrySwitch) {
    this.viewFailItRetrySwitch = viewFailItRetrySwitch;
  }

  /**
   * A switch turns on only when its argument is exactly the string "1". An absent argument, or any
   * other value such as "true" or an Integer 1, turns it off.
   */
  public void setViewFailRetryParameters(@NonNull MethodCall params) {
    setViewFailItRetrySwitch(Objects.equals(params.argument("itRetrySwitch"), "1"));
    setViewFailRvRetrySwitch(Objects.equals(params.argument("rvRetrySwitch"), "1"));
  }

  public void setViewFailRvRetrySwitch(boolean viewFailRvRetrySwitch) {
    this.viewFailRvRetrySwitch = viewFailRvRetrySwitch;
  }
}
