/*
 * Holder for one stream entry: a viewer count as an int, plus preview, status, name and display
 * name as strings, each read and written directly.
 */
package com.solnerel.livedota.models;

public class LiveStream
{
  /**
   * As a primitive int, viewers is 0 when never set rather than null. An unset count and a real
   * count of zero therefore look the same.
   */
  private int viewers;
  private String preview;
  private String status;
  private String name;
  private String display_name;

  public int getViewers() {
    return viewers;
  }

  public String getPreview() {
    return preview;
  }

  public String getStatus() {
    return status;
  }

  public String getName() {
    return name;
  }

  public String getDisplay_name() {
    return display_name;
  }

  public void setViewers(int viewers) {
    this.viewers = viewers;
  }

  public void setPreview(String preview) {
    this.preview = preview;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDisplay_name(String display_name) {
    this.display_name = display_name;
  }

}
